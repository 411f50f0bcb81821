/*
 * Shows a leaderboard screen: onCreate starts a background task that downloads a JSON array of
 * ranking entries from the server and parses each one into the shared ranking list. When the task
 * finishes, onPostExecute reads that list on the UI thread. It fills three fixed podium blocks for
 * the first three entries and builds one row with criatela for each later entry. The list is
 * written only in doInBackground and read only in onPostExecute, so the two never touch it at the
 * same time. The toolbar's up arrow behaves like the back button.
 */
package com.fensaLin.DirPenalLite;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class telaRanking extends AppCompatActivity {
    /**
     * Entries in server order, each map holding the string keys rank, nome and pontos; list
     * position, not the rank value, decides podium versus row.
     */
    ArrayList<HashMap<String, String>> ranking;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_ranking);

        // Created before the task starts so doInBackground has a list to append to.
        ranking = new ArrayList<>();

        // Runs asynchronously, so the toolbar is set up while the download is still pending and
        // results appear after onCreate returns.
        new getRanking().execute();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Builds one 32dp row for a place after the top three: position, name and score,
     * appended to listaNomes.
     */
    public void criatela(String posicao, String nome, int pontos){

        TextView paltexto = new TextView(getApplicationContext());
        RelativeLayout principal = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams pal1 = new RelativeLayout.LayoutParams(dpToPx(77),dpToPx(16));
        pal1.addRule(RelativeLayout.CENTER_VERTICAL);
        // setTextAlignment and generateViewId need API 17; the name's RIGHT_OF anchor below relies
        // on the id that is assigned only in this branch.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            paltexto.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            paltexto.setId(View.generateViewId());
        }

        paltexto.setLayoutParams(pal1);
        paltexto.setText(posicao+ "º");
        principal.addView(paltexto);
        LinearLayout scrollRank = (LinearLayout) findViewById(R.id.listaNomes);
        RelativeLayout.LayoutParams pal0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(32));
        principal.setLayoutParams(pal0);
        // paltexto was just added, so it is removed here and added again after the separator; this
        // puts the separator earlier in child order and draws the position text over it.
        if(paltexto.getParent() != null) {
            ((ViewGroup)paltexto.getParent()).removeView(paltexto);
        }
        //criando o separador inferior
        RelativeLayout separador= new RelativeLayout(getApplicationContext());
        // A 1dp strip pinned to the row bottom, in colour R.color.linhas, acts as the divider
        // between rows.
        RelativeLayout.LayoutParams parsepar = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        parsepar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int linhacor=ContextCompat.getColor(getApplicationContext(), R.color.linhas);

        separador.setBackgroundColor(linhacor);
        separador.setLayoutParams(parsepar);
        principal.addView(separador);
        principal.addView(paltexto);

        TextView listanome = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams nomeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dpToPx(16));
        nomeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            listanome.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // The name wraps its content and sits 13dp right of the 77dp position column.
        nomeParams.addRule(RelativeLayout.RIGHT_OF, paltexto.getId());
        nomeParams.leftMargin=dpToPx(13);
        listanome.setLayoutParams(nomeParams);
        listanome.setText(nome);
        principal.addView(listanome);

        TextView pontuacao = new TextView(getApplicationContext());
        RelativeLayout.LayoutParams totalpontos = new RelativeLayout.LayoutParams(dpToPx(56),dpToPx(16));
        totalpontos.addRule(RelativeLayout.CENTER_VERTICAL);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1) {
            pontuacao.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        pontuacao.setTextSize(11);
        // The 56dp points column is pinned to the end edge of the row.
        totalpontos.addRule(RelativeLayout.ALIGN_PARENT_END);
        pontuacao.setLayoutParams(totalpontos);
        pontuacao.setText(pontos+"");
        principal.addView(pontuacao);

        // Rows are appended in call order, so listaNomes keeps the order of the ranking list.
        scrollRank.addView(principal);
    }

    /**
     * Converts dp to pixels for the current density and rounds; at density 1.5, 77dp gives 115.5,
     * which rounds to 116px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    private class getRanking extends AsyncTask<Void,Void,Void> {
        /**
         * Set in the background when the download returns null or parsing fails; onPostExecute
         * then leaves every view untouched, even for entries parsed before the failure.
         */
        boolean erro=false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {

            HttpHandler httpHandler = new HttpHandler();

            // Base server URL plus ranking.php, with t set to the current summary type, id set to
            // the user id, and ver=1.
            String url = gerenciador.urlServidor+"/ranking.php?t="+gerenciador.tipoResumo+"&id="+telaPrincipal.getIdUsuario()+"&ver=1";

            String json = httpHandler.makeServiceCall(url);

            if(json!=null){
                try{
                    // Expects a top-level array of objects; getString throws JSONException when a
                    // key is missing, which stops the loop and sets erro.
                    JSONArray jsonArray = new JSONArray(json);
                    for(int i = 0; i< jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> lista = new HashMap<>();
                        lista.put("rank",jsonObject.getString("rank"));
                        lista.put("nome",jsonObject.getString("nome"));
                        lista.put("pontos",jsonObject.getString("pontos"));

                        Log.d("RANKING", "doInBackground: "+lista.toString());

                        ranking.add(lista);
                    }

                }catch(JSONException e){
                    Log.e("ERRO","ERRO DE PARSING DO JSON: "+e.getMessage());
                    erro = true;
                }

            }else{
                Log.e("ERRO", "ERRO NA CONEXÃO AO SERVIDOR.");
                erro = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if(!erro){
                TextView primeiroScroll = (TextView)findViewById(R.id.rankingLista);
                TextView segundoScroll= (TextView)findViewById(R.id.segundcol);
                TextView terceiroScroll= (TextView)findViewById(R.id.terceirocol);
                RelativeLayout primeiro= (RelativeLayout)findViewById(R.id.primeiro);
                RelativeLayout segundo= (RelativeLayout)findViewById(R.id.segundo);
                RelativeLayout terceiro= (RelativeLayout)findViewById(R.id.terceiro);

                LinearLayout scrollRank = (LinearLayout) findViewById(R.id.listaNomes);
                String textoRanking = "";
                // The index picks the slot: 0, 1 and 2 show the podium blocks with name sizes 20,
                // 16 and 12sp, and 3 and above become rows; with five entries that gives three
                // podium blocks and two rows.
                for (int i=0; i<ranking.size(); i++){
                    textoRanking = textoRanking +"\n"+ranking.get(i).get("rank")+". "+ranking.get(i).get("nome");

                    if (i==0){
                        primeiro.setVisibility(View.VISIBLE);
                        TextView pontoPrimeiro      =(TextView) findViewById(R.id.pontoPrimeiro);

                        pontoPrimeiro     .setText(ranking.get(i).get("pontos"));
                        primeiroScroll    .setText(""+ranking.get(i).get("nome"));
                        primeiroScroll    .setTextSize(20);

                    }
                    if (i==1){
                        segundo.setVisibility(View.VISIBLE);
                        TextView pontoSegundo      =(TextView) findViewById(R.id.pontoSegundo);

                        pontoSegundo     .setText(ranking.get(i).get("pontos"));
                        segundoScroll     .setText(""+ranking.get(i).get("nome"));
                        segundoScroll     .setTextSize(16);

                    }
                    if (i==2){
                        terceiro.setVisibility(View.VISIBLE);

                        TextView pontoTerceiro      =(TextView) findViewById(R.id.pontoTerceiro);

                        pontoTerceiro    .setText(ranking.get(i).get("pontos"));
                        terceiroScroll    .setText(""+ranking.get(i).get("nome"));
                        terceiroScroll    .setTextSize(12);
                    }

                    if(i>2) {
                        // Integer.parseInt throws NumberFormatException if pontos is not integer
                        // text, and nothing here catches it.
                        criatela(ranking.get(i).get("rank"), ranking.get(i).get("nome"), Integer.parseInt(ranking.get(i).get("pontos")));
                    }
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        //a seta da barra sai da tela como o voltar
        onBackPressed();
        return true;
    }
}
