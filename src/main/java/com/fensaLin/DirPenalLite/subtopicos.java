/*
 * Lists the subtitles stored under one topic title, lets the user tick them off, and opens either
 * a summary screen or a random 20-question test. onCreate reads the title and position from the
 * intent, queries the table named by gerenciador.tipoResumo, and builds one DataModel per row for
 * CustomAdapter. The ticked state of every row lives in one shared-preferences string under
 * "marcados", made of "(id)" pieces. addCheckboxDA grows that string, removeCheckboxDA cuts from
 * it and getCheckboxDA reads it. The load step, the row tap and the box tap all go through these
 * three methods.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;

public class subtopicos extends AppCompatActivity {

    /**
     * Filled in the same order as dataModels, so one list position indexes both; it stays null
     * when the query finds no rows.
     */
    public String[] referencias;                                                         //p/ guardar os ids dos subtopicos, para realizar a comparacao entre os codigos dos checkboxes marcados
    public ArrayList<String> listaQuestoesParaResolver = new ArrayList<String>();        //lista de questoes para resolver

    /**
     * Each value is a comma-separated list of single-quoted subject names, keyed by topic title.
     */
    public HashMap<String, String> assuntosPorTitulo = new HashMap<>();
    public String tituloRecebido = "";

    /**
     * Read from the intent and only passed on to the test screen.
     */
    public int posicao = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subtopicos);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }


        Bundle b = getIntent().getExtras();

        // Without extras the title stays "" and posicao stays 0; getInt also gives 0 when the key
        // is absent.
        if (b != null) {
            if (b.isEmpty()) {
                tituloRecebido = "";
            } else {
                tituloRecebido = b.getString("tituloTopico");
            }

            posicao = b.getInt("posicao");

            setTitle(tituloRecebido);

        }

        assuntosPorTitulo.put("Introdução", "'Noções Fundamentais'");
        assuntosPorTitulo.put("Dos Direitos e Garantias Fundamentais", "'Princípios Fundamentais da República','Direitos Políticos','Direitos Individuais - Remédios Constitucionais e Garantias Processuais','Direitos da Nacionalidade'");
        assuntosPorTitulo.put("Ações Constitucionais", "'Remédios Constitucionais – habeas corpus, habeas data, mandado de segurança, mandado de injunção e ação popular'");
        assuntosPorTitulo.put("Competência dos Entes Federados", "'Organização do Estado – Municípios','Organização do Estado – Estados','Organização do Estado - União'");
        assuntosPorTitulo.put("Separação de Poderes", "'Poder Legislativo','Poder Executivo','Poder Judiciário','Organização dos Poderes.'");
        assuntosPorTitulo.put("Processo Legislativo", "'Processo Legislativo'");
        assuntosPorTitulo.put("Controle de Constitucionalidade", "'Controle de Constitucionalidade'");
        assuntosPorTitulo.put("Direitos Sociais", "'Direitos Sociais'");

        //Criando a ListView de subtopicos
        final ListView listView = (ListView) findViewById(R.id.listaSubtopicos);

        ArrayList<DataModel> dataModels = new ArrayList<>();


        //Criando a ListView de acordo com o titulo do topico recebido
        String tituloEscapado = tituloRecebido == null ? null : tituloRecebido.replace("'", "''");
        // Doubling each single quote keeps the title inside the SQL literal, so a title with one
        // apostrophe is sent with two. GROUP BY subtitulo yields one row per subtitle. Rows whose
        // referencia is listed in naoexibidos are left out, as are rows whose conteudo is
        // 'versao', and ORDER BY referencia sets the list order.
        String sql = "SELECT novoID, subtitulo, titulo, referencia FROM `" + gerenciador.tipoResumo + "` WHERE titulo='" + tituloEscapado + "' AND referencia NOT IN (select refBarrada from naoexibidos) and conteudo<>'versao' GROUP BY subtitulo ORDER BY referencia";
        controladorBD controlaConsulta = new controladorBD(getBaseContext());
        Cursor dados = controlaConsulta.consultaDireta(sql);

        // The do-while reads the row the cursor is on before its first moveToNext. Column 1
        // (subtitulo) becomes the label and column 3 (referencia) the id.
        if (dados.getCount() > 0) {
            int temp = 0;
            referencias = new String[dados.getCount()];
            do {
                String texto = dados.getString(1);
                referencias[temp] = dados.getString(3);

                // Matching with the parentheses keeps id 1 from matching inside "(12)".
                boolean marcado = getCheckboxDA().contains("(" + referencias[temp] + ")");

                dataModels.add(new DataModel(texto, marcado, referencias[temp], "", ""));
                temp++;
            } while (dados.moveToNext());

        }
        dados.close();
        CustomAdapter adapter = new CustomAdapter(dataModels, getBaseContext());

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // view is the tapped row, so this finds that row's own box.
                CheckBox marcar = view.findViewById(R.id.checkboxSubtopico);

                    // A row tap always ticks and stores the box before opening the summary. It
                    // never unticks, and an id that is already ticked is added to "marcados"
                    // again.
                    marcar.setChecked(true);
                    dataModels.get(position).marcado = true;


                    addCheckboxDA(referencias[position]);

                // telaResumos_exibe receives the subtopic id and the table name to read it from.
                Intent i = new Intent(getBaseContext(), telaResumos_exibe.class);
                i.putExtra("idSubtopico", referencias[position]);
                i.putExtra("tipo", gerenciador.tipoResumo);
                startActivity(i);


            }
        });

        CardView iniciaTeste = (CardView) findViewById(R.id.botaoIniciaTeste);

        iniciaTeste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Picks 20 random question IDs from the whole questoes table, whatever boxes are
                // ticked; fewer come back if the table holds fewer.
                String sql = "SELECT ID from questoes ORDER BY random() LIMIT 20";
                controladorBD controlaConsulta = new controladorBD(subtopicos.this);
                Cursor dados = controlaConsulta.consultaDireta(sql);

                if (dados.getCount() > 0) {
                    // Cleared before filling so a second tap does not append to the previous
                    // test's IDs.
                    listaQuestoesParaResolver.clear();
                    do {

                        listaQuestoesParaResolver.add(dados.getString(0));
                    } while (dados.moveToNext());
                    Intent n = new Intent(subtopicos.this, telaQuestoesGerenc.class);
                    // If telaQuestoesGerenc is already in the task, CLEAR_TOP finishes the
                    // activities above it rather than stacking another copy.
                    n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                    n.putStringArrayListExtra("listaQuest", listaQuestoesParaResolver);
                    // This count equals the list size, at most 20.
                    n.putExtra("numeroQuestoesFiltro", listaQuestoesParaResolver.size());
                    n.putExtra("exibirResultados", "SIM");
                    n.putExtra("tituloRecebido", tituloRecebido);
                    n.putExtra("posicao", posicao);
                    startActivity(n);
                } else {
                    // Reached only when questoes returns no rows.
                    Toast.makeText(subtopicos.this, "Nenhuma questão encontrada! 1", Toast.LENGTH_SHORT).show();
                }
                dados.close();


            }
        });

    }


    /**
     * name is the subtitle label, type is the reference id, and marcado is the box state read at
     * load time and kept up by taps on the box or the row. version_number and feature are always
     * passed "" here.
     */
    class DataModel {
        String name;
        String type;
        String version_number;
        String feature;
        boolean marcado;


        boolean isMarcado() {
            return marcado;
        }

        DataModel(String name, boolean marcado, String type, String version_number, String feature) {
            this.name = name;
            this.type = type;
            this.version_number = version_number;
            this.feature = feature;
            this.marcado = marcado;
        }

        private String getName() {
            return name;
        }

        String getType() {
            return type;
        }

    }

    /**
     * Binds DataModel rows to listview_itens_subtopicos and writes box taps straight to the stored
     * "marcados" string, so the list and the saved state change together.
     */
    public class CustomAdapter extends ArrayAdapter<DataModel> {

        private ArrayList<DataModel> dataSet;
        Context mContext;


        // View lookup cache
        private class ViewHolder {
            TextView txtName;
            CheckBox cbMarcar;
            CardView cardView;


        }

        CustomAdapter(ArrayList<DataModel> data, Context context) {
            super(context, R.layout.listview_itens_subtopicos, data);
            this.dataSet = data;
            this.mContext = context;

        }


        @NonNull
        @Override
        public View getView(final int position, View convertView, @NonNull ViewGroup parent) {


            // Get the data item for this position
            final DataModel dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            final ViewHolder viewHolder; // view lookup cache stored in tag

            // A new row gets its holder and box listener once, and a recycled row reuses both
            // through the tag. For this reason the listener reads its item from the box tag rather
            // than from position.
            if (convertView == null) {

                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.listview_itens_subtopicos, parent, false);

                viewHolder.txtName = (TextView) convertView.findViewById(R.id.textListItem);
                viewHolder.cbMarcar = (CheckBox) convertView.findViewById(R.id.checkboxSubtopico);
                viewHolder.cardView = (CardView) convertView.findViewById(R.id.resumoSub);

                viewHolder.cbMarcar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // v is the box itself, so this lookup returns v.
                        CheckBox marcar = v.findViewById(R.id.checkboxSubtopico);
                        // The row's current item is in the box's tag, since a recycled row shows
                        // another item than the one it was made for. By the time onClick runs,
                        // the click has already toggled the box, so isChecked() gives the new state.
                        DataModel item = (DataModel) marcar.getTag();
                        item.marcado = marcar.isChecked();
                        if (marcar.isChecked()) {
                            addCheckboxDA(item.getType());
                        } else {
                            removeCheckboxDA(item.getType());
                        }
                    }
                });

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.txtName.setText(dataModel.getName());
            viewHolder.cbMarcar.setTag(dataModel);
            // Set on every bind, because a recycled row's box would otherwise keep showing the
            // previous item's state.
            if (dataModel.isMarcado()) {
                viewHolder.cbMarcar.setChecked(true);
            } else {
                viewHolder.cbMarcar.setChecked(false);
            }

            // Return the completed view to render on screen

            return convertView;
        }

    }

    /**
     * Prepends "(id)" to the stored string; for example, ticking 7 and then 12 gives "(12)(7)". It
     * does not check for an existing copy, and commit writes synchronously before returning.
     */
    private void addCheckboxDA(String id) {

        SharedPreferences sharedpreferences = getBaseContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);

        String marcados = "(" + id + ")" + getCheckboxDA();
        sharedpreferences.edit().putString("marcados", marcados).commit();
    }

    /**
     * replace cuts every copy of "(id)", so one removal undoes repeated adds; for example,
     * "(12)(7)(12)" without 12 becomes "(7)". apply updates the in-memory value at once and writes
     * to disk in the background, so getCheckboxDA sees the change right away.
     */
    private void removeCheckboxDA(String id) {


        SharedPreferences sharedpreferences = getBaseContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);

        String marcados = getCheckboxDA().replace("(" + id + ")", "");
        sharedpreferences.edit().putString("marcados", marcados).apply();

    }

    /**
     * Returns "" when nothing was ever ticked, so every contains check then fails.
     */
    String getCheckboxDA() {
        SharedPreferences sharedpreferences = getBaseContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return sharedpreferences.getString("marcados", "");

    }

    @Override
    public boolean onSupportNavigateUp() {
        //a seta da barra sai da tela como o voltar
        onBackPressed();
        // true tells the toolbar that the up press was handled.
        return true;
    }
}
