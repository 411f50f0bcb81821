/*
 * Runs a simple question-search screen as a Fragment with five list filters (banca, assuntos,
 * orgao, ano, cargos) and six switches. The list filters are edited in multi-choice dialogs that
 * flip each filter's marcados flags. Each switch writes one slot of marcadosTipo. Every change
 * resets contadorfiltros and calls acertaContadores, which rebuilds the removable chip grid and
 * the per-filter counts, then runs aplicaFiltros(true) to show how many rows match. The search
 * card runs aplicaFiltros(false), which collects the matching IDs and opens telaQuestoesGerenc
 * with them. The filter state is static, so it outlives the fragment's view and is re-applied when
 * the view is rebuilt.
 */
package com.fensaLin.DirPenalLite;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class telaQuestoesBuscaSimples extends Fragment {
    /**
     * Holds the IDs found by the last count or search; it is cleared each time and, for a search,
     * sent whole as the "listaQuest" extra.
     */
    public static  ArrayList<String> listaQuestoesParaResolver = new ArrayList<String>();
    /**
     * Set to the row count of the last non-empty search and sent as an extra alongside the list.
     */
    public static int numeroQuestoesFiltro = 0;

    //Filtros
    public static ArrayList<filtro> todosFiltros = new ArrayList<filtro>();
    public static int contadorfiltros = 0;
    /**
     * Slots 0 to 5 mirror certoouerrado, multipla, acertei, errei, resolvi and naoresolvi; the
     * other six entries are never read here.
     */
    static boolean[] marcadosTipo = {false,false,false,false,false,false,false,false,false,false,false,false};
    /**
     * False only until the first carregaFiltros call in the process.
     */
    static boolean carregado = false;
    public GridLayout seguraFiltros;
    public View view;
    /**
     * Each owns a rotulos list of labels and a parallel marcados array, read by the chips, the
     * dialogs and the query.
     */
    public static filtroBusca banca, assuntos, orgao, ano, cargos;
    public Switch certoouerrado, multipla, acertei, errei, resolvi, naoresolvi;
    public ArrayAdapter<String> adaptador;


    /**
     * On the first call it only sets carregado. On later calls, when the view is recreated, it
     * rebuilds the chips, counts and switches from the static state.
     */
    private void carregaFiltros() {
        if(!carregado) {
            carregado = true;
        }
        else{
            contadorfiltros =0;
            acertaContadores();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.layout_tela_buscasimples, container, false);
        seguraFiltros = (GridLayout) view.findViewById(R.id.filtrosselecionados);
        // With two rows in vertical orientation, chips fill a column of two and then start a new
        // column.
        seguraFiltros.setRowCount(2);
        seguraFiltros.setOrientation(GridLayout.VERTICAL);
        //carregando os controles show funcionando com os clicks
        banca = new filtroBusca(getContext(), R.id.filtroBanca, "banca");
        setLayoutFiltro(banca);
        assuntos = new filtroBusca(getContext(), R.id.filtroAssuntos, "assunto");
        setLayoutFiltro(assuntos);
        orgao = new filtroBusca(getContext(), R.id.filtroInstituicoes, "orgao");
        setLayoutFiltro(orgao);
        ano = new filtroBusca(getContext(), R.id.filtroAnos, "ano");
        setLayoutFiltro(ano);
        cargos = new filtroBusca(getContext(), R.id.filtroCargos, "cargo");
        setLayoutFiltro(cargos);
        certoouerrado =  view.findViewById(R.id.certoouerrado);
        multipla =  view.findViewById(R.id.multipla);
        acertei =  view.findViewById(R.id.acertei);
        errei =  view.findViewById(R.id.errei);
        resolvi =  view.findViewById(R.id.resolvidas);
        naoresolvi =  view.findViewById(R.id.naoresolvidas);

        // Each switch listener writes its slot, then resets the counter and rebuilds; setChecked
        // on another switch fires that switch's listener too when its state changes, which nests
        // further rebuilds.
        certoouerrado.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    marcadosTipo[0]= true;
                else marcadosTipo[0] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });

        multipla.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                    marcadosTipo[1]= true;
                else marcadosTipo[1] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });

        acertei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Example: with everything off, turning acertei on leaves slots 2 and 4 true. The
                // rebuild's resync then checks resolvi, whose listener sets slot 4 again and
                // clears slot 5.
                if(isChecked){
                    marcadosTipo[2]= true;
                    errei.setChecked(false); marcadosTipo[4] = true;
                    naoresolvi.setChecked(false); marcadosTipo[3] = false;
                }
                else marcadosTipo[2] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });

        errei.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    marcadosTipo[3] = true;
                    acertei.setChecked(false);
                    naoresolvi.setChecked(false);
                    marcadosTipo[4] = true; marcadosTipo[2] = false;
                }
                else marcadosTipo[3] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });

        resolvi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    marcadosTipo[4]= true;
                    naoresolvi.setChecked(false); marcadosTipo[5] = false;
                }
                else marcadosTipo[4] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });

        // Turning naoresolvi on unchecks the three answered-related switches and clears their
        // slots, so only the NOT IN clause remains.
        naoresolvi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    resolvi.setChecked(false);
                    acertei.setChecked(false);
                    errei.setChecked(false);
                    marcadosTipo[5] = true; marcadosTipo[4] = false; marcadosTipo[2] = false; marcadosTipo[3] = false;
                }
                else marcadosTipo[5] = false;
                contadorfiltros =0;
                acertaContadores();
            }
        });




        CardView buscar = view.findViewById(R.id.supremacia);
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aplicaFiltros(false);
            }
        });
        CardView limpar = view.findViewById(R.id.limpa);
        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                todosFiltros.clear();
                limpaFiltros();
            }
        });

        // Must run after every filter and switch exists, since a rebuild touches all of them.
        carregaFiltros();

        return view;
    }

    /**
     * Builds one SQL query from the five list filters plus a type clause and an answered clause.
     * With contar true it only updates the count text; otherwise it also gathers every ID and
     * starts telaQuestoesGerenc. Any exception is caught and shown as the "loading from server"
     * toast.
     */
    public void aplicaFiltros(boolean contar){
        try {

        String r = "";
        String tipo;
        String respondidas;
        // Slot 0 keeps rows whose alternativaA is 'Certo' and slot 1 keeps the rest; with both on
        // the clause is dropped, which is the same as neither.
        if (marcadosTipo[0])
            tipo = " AND alternativaA = 'Certo'";
        else tipo = "";
        if (marcadosTipo[1])
            tipo = " AND alternativaA <> 'Certo'";
        if (marcadosTipo[1] && marcadosTipo[0])
            tipo = "";
        // Both lists start with '' so an IN list is never empty; e.g. ID 7 answered right and ID 9
        // wrong give "'','7'" and "'','9'".
        String listaCertas="''"; String listaErradas = "''";
        controladorBD meubd = new controladorBD(getActivity());

        // One row per ID. An acertou of 1 puts the ID in listaCertas; any other value puts it in
        // listaErradas.
        Cursor cursor = meubd.consultaDireta("SELECT ID, acertou from estatisticas GROUP by ID");
        for(int i=0; i<cursor.getCount();i++){
            if(cursor.getInt(1)==1)
                listaCertas = listaCertas + ",'"+cursor.getString(0)+"'";
            else listaErradas = listaErradas + ",'"+cursor.getString(0)+"'";
            cursor.moveToNext();
        }
        cursor.close();

        // Only the first set slot in the order 2, 3, 4, 5 counts; e.g. slots 2 and 4 both set give
        // just IN(listaCertas).
        if (marcadosTipo[2])
            respondidas = " AND ID IN("+listaCertas+") ";
        else if (marcadosTipo[3])
            respondidas = " AND ID IN("+listaErradas+") ";
            else if (marcadosTipo[4])
                respondidas = " AND ID IN("+listaCertas+","+listaErradas+") ";
                 else if (marcadosTipo[5])
                     respondidas = " AND ID NOT IN("+listaCertas+","+listaErradas+") ";

                 else respondidas = "";

        // WHERE 1 lets every appended fragment begin with AND. Each getListaParaConsulta result is
        // appended as-is, so it has to be empty or a clause starting with " AND" for the SQL to
        // parse.
        Cursor getRows = meubd.consultaDireta("SELECT ID from questoes WHERE 1 " +banca.getListaParaConsulta()+assuntos.getListaParaConsulta()+orgao.getListaParaConsulta()+
                ano.getListaParaConsulta()+cargos.getListaParaConsulta()+tipo+respondidas);
        listaQuestoesParaResolver.clear();
        TextView sobreFiltros = (TextView) view.findViewById(R.id.tvExplicativo);
        // The count text is updated in both modes, before the contar early return.
        sobreFiltros.setText("Selecione os filtros abaixo: \nQuantidade de questões: " + getRows.getCount());
        if (contar) {
            getRows.close();
            return;
        }

        if (getRows.getCount() > 0) {

            // Reads the current row before each moveToNext, so a positive count requires the
            // cursor to already sit on the first row.
            do {
                r = getRows.getString(0);
                listaQuestoesParaResolver.add(r);
            } while (getRows.moveToNext());
            numeroQuestoesFiltro = getRows.getCount();
            if (listaQuestoesParaResolver.size() > 0) {
                Intent intent;
                intent = new Intent(getActivity(), telaQuestoesGerenc.class);
                // Sent with CLEAR_TOP and BROUGHT_TO_FRONT, so a telaQuestoesGerenc already in the
                // task is reused with activities above it cleared, rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putStringArrayListExtra("listaQuest", listaQuestoesParaResolver);
                intent.putExtra("numeroQuestoesFiltro",numeroQuestoesFiltro);
                startActivity(intent);
            }
            else Toast.makeText(getActivity(), "Nenhum resultado encontrado com os filtros escolhidos.\nAltere e tente novamente.", Toast.LENGTH_SHORT).show();

        } else {
            Toast.makeText(getActivity(), "Nenhuma Questão encontrada com os filtros selecionados", Toast.LENGTH_SHORT).show();
        }
        getRows.close();
    }
        catch(Exception e){
            Toast.makeText(getActivity(), "Aguarde, carregando as questões do servidor...", Toast.LENGTH_SHORT).show();
        }

    }

    private void acertaContadores() {
        todosFiltros.clear();
        seguraFiltros.removeAllViews();
        for(int i=0; i<banca.marcados.length; i++)
            if(banca.marcados[i]) {
                filtro meu = new filtro();
                meu.setFlag(0);
                meu.setfiltro(banca.rotulos.get(i));
                meu.setPosition(i);
                todosFiltros.add(meu);
                colocafiltro(meu);
            }
        TextView cont1 = view.findViewById(R.id.tvBancaQtdFiltro);
        // Shows the number of marked banca entries as "(n)"; the other four labels follow the same
        // pattern.
        cont1.setText("("+banca.getQtdMarcados()+")");

        for(int i=0; i<assuntos.marcados.length; i++)
            if(assuntos.marcados[i]) {
                filtro meu = new filtro();
                meu.setFlag(2);
                meu.setfiltro(assuntos.rotulos.get(i));
                meu.setPosition(i);
                todosFiltros.add(meu);
                colocafiltro(meu);
            }
        TextView cont2 = view.findViewById(R.id.tvAssuntosQtdFiltro);
        cont2.setText("("+assuntos.getQtdMarcados()+")");

        for(int i=0; i<orgao.marcados.length; i++)
            if(orgao.marcados[i]) {
                filtro meu = new filtro();
                meu.setFlag(3);
                meu.setfiltro(orgao.rotulos.get(i));
                meu.setPosition(i);
                todosFiltros.add(meu);
                colocafiltro(meu);
            }
        TextView cont3 = view.findViewById(R.id.tvInstituicoesQtdFiltro);
        cont3.setText("("+orgao.getQtdMarcados()+")");

        for(int i=0; i<ano.marcados.length; i++)
            if(ano.marcados[i]) {
                filtro meu = new filtro();
                meu.setFlag(4);
                meu.setfiltro(ano.rotulos.get(i));
                meu.setPosition(i);
                todosFiltros.add(meu);
                colocafiltro(meu);
            }
        TextView cont4 = view.findViewById(R.id.tvAnosQtdFiltro);
        cont4.setText("("+ano.getQtdMarcados()+")");

        for(int i=0; i<cargos.marcados.length; i++)
            if(cargos.marcados[i]) {
                filtro meu = new filtro();
                meu.setFlag(5);
                meu.setfiltro(cargos.rotulos.get(i));
                meu.setPosition(i);
                todosFiltros.add(meu);
                colocafiltro(meu);
            }
        TextView cont5 = view.findViewById(R.id.tvCargosQtdFiltro);
        cont5.setText("("+cargos.getQtdMarcados()+")");

        // Counts only; it does not navigate.
        aplicaFiltros(true);

        //mostrando os demais controles
        if(marcadosTipo[0])
            certoouerrado.setChecked(true);
        if(marcadosTipo[1])
            multipla.setChecked(true);
        if(marcadosTipo[2])
            acertei.setChecked(true);
        if(marcadosTipo[3])
            errei.setChecked(true);
        if(marcadosTipo[4])
            resolvi.setChecked(true);
        if(marcadosTipo[5])
            naoresolvi.setChecked(true);



    }

    /**
     * Each switch that was on fires its own listener and rebuild as it is unchecked. The last call
     * rebuilds once more with nothing marked.
     */
    private void limpaFiltros(){
        banca.limpaMarcados();
        assuntos.limpaMarcados();
        orgao.limpaMarcados();
        ano.limpaMarcados();
        cargos.limpaMarcados();
        multipla.setChecked(false);
        errei.setChecked(false);
        acertei.setChecked(false);
        resolvi.setChecked(false);
        naoresolvi.setChecked(false);
        certoouerrado.setChecked(false);

        Toast.makeText(getActivity(), "Filtros limpos", Toast.LENGTH_SHORT).show();
        contadorfiltros =0;
        acertaContadores();
    }

    /**
     * Adds one chip made of a delete icon and a label. Both views take the current counter as id,
     * then the counter grows, so one rebuild numbers its chips 0, 1, 2 and so on.
     */
    public void colocafiltro(final filtro meufiltro)
    {
        LinearLayout chipFiltro = new LinearLayout(getActivity());

        final TextView filtrotexto = new TextView(getActivity());
        filtrotexto.setText(meufiltro.getfiltro());
        filtrotexto.setId(contadorfiltros);

        final ImageView imagemApagar = new ImageView(getActivity());

        // The icon is fixed at 25 by 15 dp, converted to pixels for this screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dpToPx(25), dpToPx(15));

        imagemApagar.setImageResource(R.drawable.denied);
        imagemApagar.setClickable(true);
        imagemApagar.setLayoutParams(lp);
        imagemApagar.setId(contadorfiltros);
        imagemApagar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                int id = filtrotexto.getId();
                contadorfiltros--;
                retirafiltro(id);
            }
        });
        contadorfiltros++;
        chipFiltro.addView(imagemApagar);
        chipFiltro.addView(filtrotexto);

        seguraFiltros.addView(chipFiltro);
    }
    /**
     * Finds the clicked chip's filtro by index and clears its mark in the filter chosen by its
     * flag, then rebuilds. A flag outside 0, 2, 3, 4 and 5 changes nothing.
     */
    private void retirafiltro(int id){
        filtro meuclicado = todosFiltros.get(id);
        switch(meuclicado.getFlag()){
            case 0:
                banca.marcados[meuclicado.getPosition()] = false;
                contadorfiltros =0;
                acertaContadores();
                break;
            case 2:
                assuntos.marcados[meuclicado.getPosition()] = false;
                contadorfiltros =0;
                acertaContadores();
                break;
            case 3:
                orgao.marcados[meuclicado.getPosition()] = false;
                contadorfiltros =0;
                acertaContadores();
                break;
            case 4:
                ano.marcados[meuclicado.getPosition()] = false;
                contadorfiltros =0;
                acertaContadores();
                break;
            case 5:
                cargos.marcados[meuclicado.getPosition()] = false;
                contadorfiltros =0;
                acertaContadores();
                break;
        }
    }

    /**
     * applyDimension multiplies by the display density; e.g. at density 2.0, 25 dp gives 50 px
     * after rounding.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    /**
     * Makes a filter's row open a multi-choice dialog over its rotulos. Taps flip marcados at
     * once, so there is nothing to confirm. Any dismissal, whether OK, Limpar filtro or back,
     * triggers a rebuild.
     */
    private void setLayoutFiltro(final filtroBusca campo){
        RelativeLayout display = view.findViewById(campo.meuId);
        display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no labels loaded yet it shows a toast and opens no dialog.
                if(campo.rotulos.size()<1)
                {
                    Toast.makeText(getActivity(), "Aguarde, carregando do servidor... ", Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogoView = inflater.inflate(R.layout.filtros, null);
                builder.setView(dialogoView);
                final ListView lv = dialogoView.findViewById(R.id.listaFiltros);
                lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The clicked position refers to the possibly filtered list, so the label
                        // is matched back to its index in the full rotulos list before its mark is
                        // flipped.
                        String s = (String) parent.getItemAtPosition(position);
                        for(int i=0; i<campo.rotulos.size();i++)
                            if(s==campo.rotulos.get(i)) {
                                campo.marcados[i] = !campo.marcados[i];
                                break;
                            }
                    }
                });
                // Stored in the field and replaced on each dialog open; the query listener below
                // reads this field.
                adaptador  = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, campo.rotulos);
                lv.setAdapter(adaptador);

                SearchView campoBusca = (SearchView) dialogoView.findViewById(R.id.textoBuscado);
                campoBusca.setQueryHint("Filtrar por...");
                campoBusca.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String newText) {
                        return false;
                    }
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // The adapter's filter finishes asynchronously, which is why the check
                        // states are restored later in a posted Runnable.
                        adaptador.getFilter().filter(newText);
                        adaptador.notifyDataSetChanged();
                        // reaplica as marcações depois que o filtro do adaptador termina
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // ListView keeps checks by row position, so each visible row i is
                                // mapped back to its index y in rotulos; e.g. if only rotulos[3]
                                // matches the query, row 0 gets marcados[3].
                                for (int i = 0; i < adaptador.getCount(); i++)
                                    for (int y = 0; y < campo.rotulos.size(); y++)
                                        if (adaptador.getItem(i) == campo.rotulos.get(y)) {
                                            lv.setItemChecked(i, campo.marcados[y]);
                                            break;
                                        }
                            }
                        }, 50);
                        return false;
                    }
                });

                // Before any query the rows line up one-to-one with marcados, so checks can be set
                // by index directly.
                for(int i=0; i<campo.marcados.length;i++)
                    lv.setItemChecked(i, campo.marcados[i]);

                // OK does nothing itself; the dismiss listener does the rebuild.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).setNegativeButton("Limpar filtro", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Clears only this filter's marks; the other filters and the switches keep
                        // theirs.
                        for (int i = 0; i < campo.marcados.length; i++)
                            campo.marcados[i] = false;
                    }
                });
                builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The counter is reset here because chip ids have to restart at 0 for the
                        // rebuild.
                        contadorfiltros =0;
                        acertaContadores();
                    }
                    });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }
}
