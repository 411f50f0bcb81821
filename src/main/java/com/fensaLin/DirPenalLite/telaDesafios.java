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

/**
 * Shows Desafio entries in a RecyclerView.
 */
public class telaDesafios extends Fragment{
    private List<Desafio> topicoList;
    private RecyclerView recyclerView;
    public desafio_recycler adaptadorRec;
    public telaPrincipal teste = new telaPrincipal();
    public SharedPreferences prefs;

    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_desafios, container, false);

        topicoList = new ArrayList<>();
        adaptadorRec = new desafio_recycler(getContext(), topicoList);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.desafiorecycler);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 gives a single column, so the grid lays out like a plain list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        recyclerView.setAdapter(adaptadorRec);

        preparaTopicos();

        return rootView;
    }

    private void preparaTopicos(){

        // Always adds exactly three entries: c = 0, 1, 2, with c passed as both numeric arguments.
        for (int c = 0; c < 3; c++){
            Desafio topicos = new Desafio("porra"+c,c,c, "é isso aih");
            topicoList.add(topicos);
        }

        adaptadorRec.notifyDataSetChanged();

    }

    public String getCheckboxDA() {
        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        // Returns "" when nothing has been stored under "marcados".
        String selecionados = sharedpreferences.getString("marcados", new String());
        return selecionados;

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared before it is rebuilt, so each resume shows three entries instead of
        // adding three more. The first resume rebuilds what onCreateView already added.
        topicoList.clear();
        preparaTopicos();
    }


}
