/*
 * Shows the topics of the current summary table as a two-column grid. preparaTopicos reads one row
 * per title from the local database, skipping rows marked 'versao' and references listed in
 * naoexibidos. For each title it counts the subtitles and how many are marked read in shared
 * preferences, then builds a Topico. The list is built in onCreateView and rebuilt in onResume,
 * and it can raise telaPrincipal.nivelAtual when a topic's stored level reaches 14.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class telaTopicos extends Fragment{
    public SharedPreferences prefs;

    private RecyclerView recyclerView;
    private adaptador_recycler adaptadorRec;

    /**
     * The same instance is handed to the adapter, so clearing and refilling it followed by
     * notifyDataSetChanged updates the grid.
     */
    private List<Topico> topicoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_tela_topicos, container, false);

        prefs = getContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);

        topicoList = new ArrayList<>();
        adaptadorRec = new adaptador_recycler(getContext(), topicoList);

        recyclerView = (RecyclerView)v.findViewById(R.id.recyclerTopicos);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adaptadorRec);

        preparaTopicos();


        return v;
    }

    private void preparaTopicos(){
        controladorBD controladorBD = new controladorBD(getContext());
        // Columns are 0 novoID, 1 titulo and 2 referencia; GROUP BY titulo yields one row per
        // title, ordered by referencia.
        Cursor cursor = controladorBD.consultaDireta("SELECT novoID, titulo, referencia FROM "+ gerenciador.tipoResumo +" WHERE conteudo<>'versao' AND referencia NOT IN (select refBarrada from naoexibidos) GROUP BY titulo ORDER BY referencia");
        if(cursor.getCount()>0) {
            // Zero-based title index, used for the p<cad> preference key and passed on as a
            // 1-based number after the increment.
            int cad = 0;
            do {
                int leituraMarcadosBD=0;
                int totalMarcadosBD=0;

                // Looks up the drawable named t, then the first character of referencia, then
                // penal; getIdentifier returns 0 when no such drawable exists.
                int capa = this.getResources().getIdentifier("com.fensaLin.DirPenalLite:drawable/t" + cursor.getString(2).charAt(0) + "penal", null, null);

                // aspas simples escapadas para o literal SQL
                Cursor numTotalCursor = controladorBD.consultaDireta("SELECT novoID, subtitulo, titulo, referencia ID FROM `" + gerenciador.tipoResumo + "` WHERE titulo='" + cursor.getString(1).replace("'", "''") + "' AND referencia NOT IN (select refBarrada from naoexibidos) and conteudo<>'versao' GROUP BY subtitulo ORDER BY referencia");
                if (numTotalCursor.getCount() > 0) {
                    do {
                        // Read references are stored wrapped in parentheses, so "(12)" does not
                        // match inside "(112)"; column 3 is referencia under the alias ID.
                        if (getCheckboxDA().contains("(" + numTotalCursor.getString(3) + ")")) {
                            leituraMarcadosBD++;
                        }
                        totalMarcadosBD++;
                    } while (numTotalCursor.moveToNext());
                }
                numTotalCursor.close();

                int nivel = prefs.getInt("p"+(cad), 0);

                // Unless nivelAtual is 999, reaching level 14 on title index cad sets nivelAtual
                // to the next topic's number, for example index 0 gives 2; a later qualifying
                // title overwrites an earlier one.
                if(nivel>=14 && telaPrincipal.nivelAtual!=999){
                    telaPrincipal.nivelAtual = cad+2;
                    prefs.edit().putInt("nivelAtual",telaPrincipal.nivelAtual).apply();
                    Log.e("SHARED", "preparaTopicos: setou o nivelAtual");
                }

                cad++;
                Topico m = new Topico(cursor.getString(1), cad, cursor.getCount(),capa, nivel, leituraMarcadosBD, totalMarcadosBD);
                topicoList.add(m);
            } while (cursor.moveToNext());
            adaptadorRec.notifyDataSetChanged();
        }
        cursor.close();
    }

    /**
     * Returns an empty string when nothing is stored, so no subtitle counts as read.
     */
    public String getCheckboxDA(){
        SharedPreferences shared = getActivity().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return shared.getString("marcados", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // limpando e carregando o conteudo
        topicoList.clear();
        preparaTopicos();
    }

}
