/*
 * Shows a one-column RecyclerView of Desafio items through desafio_recycler. The items are three
 * placeholder entries built in a loop, and onResume clears and rebuilds them so the list never
 * grows past three.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class telaDesafios extends Fragment{
    private List<Desafio> desafioList;
    private RecyclerView recyclerView;
    public desafio_recycler adaptadorRec;
    public SharedPreferences prefs;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_desafios, container, false);

        desafioList = new ArrayList<>();
        adaptadorRec = new desafio_recycler(getContext(), desafioList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.desafiorecycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        recyclerView.setAdapter(adaptadorRec);

        preparaDesafios();

        return rootView;
    }

    private void preparaDesafios(){

        // Each pass uses its index c, from 0 to 2, for both numeric fields.
        for (int c = 0; c < 3; c++){
            Desafio desafio = new Desafio("porra"+c,c,c, "é isso aih");
            desafioList.add(desafio);
        }

        adaptadorRec.notifyDataSetChanged();

    }

    /**
     * Reads the same "marcados" string of "(id)" pieces that subtopicos writes.
     */
    public String getCheckboxDA() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return sharedpreferences.getString("marcados", "");

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps this rebuild, which follows the one in onCreateView, from doubling
        // the list.
        desafioList.clear();
        preparaDesafios();
    }


}
