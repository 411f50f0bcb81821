/*
 * Hosts the app's five tabs in a ViewPager and, on start, fills the local database from the server
 * when the summary table or the question table is empty. onCreate restores the level and user id
 * from SharedPreferences, builds the tabs, starts the baixaConteudo task and, when gerenciador
 * reports no question yet today and banners may show, offers an ad. Static fields keep the last
 * created instance and the application context, so the static atualiza and setIdUsuario work from
 * other screens and background tasks. atualiza posts to the main looper and rebuilds every tab
 * from scratch. The ad dialog and the options menu write their choices to the same preferences
 * file.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Tela inicial: abas de tópicos, desafios, questões, estatísticas e legislação. Na primeira
 * execução baixa o conteúdo do servidor para o banco.
 */
public class telaPrincipal extends AppCompatActivity {

    /**
     * Starts at 1, is reloaded from the "nivelAtual" preference in each onCreate and is only
     * persisted through mudaNivel, so a direct assignment lasts until the next onCreate.
     */
    public static int nivelAtual = 1;
    /**
     * Default "1" until a stored id exists; setIdUsuario changes both this value and the stored
     * one.
     */
    private static String idUsuario = "1";
    /**
     * Application context kept so setIdUsuario can persist without an activity; before the first
     * onCreate it is null and only the in-memory id changes.
     */
    private static Context contextoApp;
    /**
     * The most recently created activity; atualiza rebuilds the tabs of this instance only.
     */
    private static telaPrincipal instancia;

    public Context meuContexto;
    private ViewPager meuViewPager;
    private telaLegislacao legislacao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tela_principal);
        meuContexto = this;
        instancia = this;
        contextoApp = getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences prefs = getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        nivelAtual = prefs.getInt("nivelAtual", 1);
        idUsuario = prefs.getString("idUsuario", "1");

        meuViewPager = (ViewPager) findViewById(R.id.viewpager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.abas);
        tabLayout.setupWithViewPager(meuViewPager);
        montaAbas();

        //baixa o conteudo quando o banco ainda estiver vazio
        boolean semResumos = tabelaVazia(gerenciador.tipoResumo);
        // Each table is checked on its own; the task fetches both lists but inserts only into the
        // empty ones, so rows already present are not duplicated.
        boolean semQuestoes = tabelaVazia("questoes");
        if (semResumos || semQuestoes) {
            new baixaConteudo(semResumos, semQuestoes).execute();
        }

        //pergunta uma vez por dia se o usuario quer assistir um anuncio
        if (!gerenciador.jaPerguntouHoje(meuContexto) && gerenciador.podeExibirBanner(meuContexto)) {
            // The date is stored before the dialog opens, so dismissing it with "Agora não" still
            // counts as today's question.
            gerenciador.setDataPerguntaInicial(meuContexto);
            exibePerguntaExibirAnuncio(false);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //de volta de outra tela, as abas mostram o banco como está agora
        atualiza();
    }

    /**
     * Creates new fragment instances on every call. legislacao is kept so onBackPressed can reach
     * that tab, and titles are matched to fragments by index, with the legislation tab at index 4.
     */
    private void montaAbas() {
        legislacao = new telaLegislacao();
        final Fragment[] abas = {new telaTopicos(), new telaDesafios(), new telaQuestoesBuscaSimples(), new telaEstatisticas(), legislacao};
        final String[] titulos = {"Tópicos", "Desafios", "Questões", "Estatísticas", "Legislação"};
        meuViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return abas[position];
            }

            @Override
            public int getCount() {
                return abas.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titulos[position];
            }
        });
    }

    /**
     * Refaz todas as abas, para que mostrem o banco como está agora. Roda depois do clique ou da
     * tarefa que a chamou.
     */
    public static void atualiza() {
        // Posting to the main looper lets this be called from any thread and makes the rebuild run
        // after the current click or task callback returns; with no instance yet, nothing happens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (instancia != null) instancia.refazAbas();
            }
        });
    }

    /**
     * The adapter is cleared and every fragment removed synchronously before new ones are built,
     * because FragmentPagerAdapter reuses fragments it finds by tag in the manager and would
     * otherwise show the old ones. commitNowAllowingStateLoss lets this run even after the
     * activity's state was saved.
     */
    private void refazAbas() {
        int abaAtual = meuViewPager.getCurrentItem();
        meuViewPager.setAdapter(null);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Every fragment the manager holds is removed, not only the tabs.
        for (Fragment f : fm.getFragments()) {
            ft.remove(f);
        }
        ft.commitNowAllowingStateLoss();
        montaAbas();
        // Restores the tab the user was on; the count is always five, so the saved index stays in
        // range.
        meuViewPager.setCurrentItem(abaAtual);
    }

    public static int pegaNivel() {
        return nivelAtual;
    }

    /**
     * Updates memory, writes the preference asynchronously with apply and then rebuilds the tabs
     * so they show the new level.
     */
    public void mudaNivel(int nivel) {
        nivelAtual = nivel;
        getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).edit().putInt("nivelAtual", nivel).apply();
        atualiza();
    }

    public static String getIdUsuario() {
        return idUsuario;
    }

    /**
     * With contextoApp set, the id is stored under "idUsuario" so the next onCreate restores it.
     */
    public static void setIdUsuario(String id) {
        idUsuario = id;
        if (contextoApp != null) {
            contextoApp.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).edit().putString("idUsuario", id).apply();
        }
    }

    /**
     * Pergunta se o usuário quer assistir um anúncio. Assistido, os banners somem por dois dias e,
     * com liberar, todos os tópicos são liberados.
     */
    public void exibePerguntaExibirAnuncio(final boolean liberar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(meuContexto);
        builder.setTitle("Anúncio");
        if (liberar) {
            builder.setMessage("Assista um anúncio para liberar todos os tópicos.");
        } else {
            builder.setMessage("Assista um anúncio e fique dois dias sem banners.");
        }
        builder.setPositiveButton("Assistir", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new interstitial is created for each click. Its close callback stores the
                // watched date through gerenciador and, with liberar, passes 999 to mudaNivel,
                // which persists it and rebuilds the tabs.
                InterstitialAd anuncio = new InterstitialAd(meuContexto);
                anuncio.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        gerenciador.setDataAssistida(meuContexto);
                        if (liberar) {
                            mudaNivel(999);
                            Toast.makeText(meuContexto, "Exibição de tópicos alterada!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                anuncio.loadAd(new AdRequest.Builder().build());
                anuncio.show();
            }
        });
        // A null listener only dismisses the dialog.
        builder.setNegativeButton("Agora não", null);
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        SharedPreferences prefs = getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        // A missing preference counts as true, so both items start checked on a fresh install.
        menu.findItem(R.id.umclique).setChecked(prefs.getBoolean("umclique", true));
        menu.findItem(R.id.tocarsom).setChecked(prefs.getBoolean("tocarsom", true));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String chave;
        if (item.getItemId() == R.id.umclique) chave = "umclique";
        else if (item.getItemId() == R.id.tocarsom) chave = "tocarsom";
        else return super.onOptionsItemSelected(item);
        SharedPreferences prefs = getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        // The new state is the inverse of the stored value, not of the item's check mark. Example:
        // nothing stored reads as true, so the item becomes unchecked and false is saved; a second
        // click reads false and saves true.
        item.setChecked(!prefs.getBoolean(chave, true));
        prefs.edit().putBoolean(chave, item.isChecked()).apply();
        return true;
    }

    /**
     * Back returns to the law list only while tab index 4 is shown and the static WebView is
     * visible. In any other case the default back runs, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        //com uma lei aberta na aba Legislação, o voltar retorna a lista de leis
        if (meuViewPager.getCurrentItem() == 4 && telaLegislacao.webViewCarregaLei != null && telaLegislacao.webViewCarregaLei.getVisibility() == View.VISIBLE) {
            legislacao.voltaParaListagem();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs count(*), which yields a single row; a value of 0 means the table is empty.
     */
    private boolean tabelaVazia(String tabela) {
        Cursor cursor = new controladorBD(meuContexto).consultaDireta("SELECT count(*) FROM " + tabela);
        boolean vazia = cursor.getInt(0) == 0;
        cursor.close();
        return vazia;
    }

    /**
     * Copies each key with getString, so numeric JSON values arrive as their text form.
     */
    private static HashMap<String, String> paraMapa(JSONObject objeto) throws JSONException {
        HashMap<String, String> mapa = new HashMap<>();
        Iterator<String> chaves = objeto.keys();
        while (chaves.hasNext()) {
            String chave = chaves.next();
            mapa.put(chave, objeto.getString(chave));
        }
        return mapa;
    }

    /**
     * Baixa os resumos e as questões do servidor e grava nas tabelas que ainda estão vazias.
     */
    private class baixaConteudo extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible there.
         */
        boolean erro = false;
        boolean semResumos, semQuestoes;

        baixaConteudo(boolean semResumos, boolean semQuestoes) {
            this.semResumos = semResumos;
            this.semQuestoes = semQuestoes;
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();
            controladorBD crud = new controladorBD(meuContexto);
            // Both lists are downloaded whichever table is empty, and both requests pass
            // tipoResumo as t.
            String resumos = sh.makeServiceCall(gerenciador.urlServidor + "/baixaresumos.php?t=" + gerenciador.tipoResumo);
            String questoes = sh.makeServiceCall(gerenciador.urlServidor + "/baixaquestoes.php?t=" + gerenciador.tipoResumo);
            // If either request fails, nothing is written, not even the list that did arrive.
            if (resumos == null || questoes == null) {
                Log.e("ERRO", "baixaConteudo: ERRO NA CONEXÃO AO SERVIDOR.");
                erro = true;
                return null;
            }
            try {
                // Both arrays are parsed before the first insert, so malformed JSON in either
                // response writes nothing. A failure inside a loop, such as an element that is not
                // an object, leaves the rows inserted before it.
                JSONArray listaResumos = new JSONArray(resumos);
                JSONArray listaQuestoes = new JSONArray(questoes);
                if (semResumos) {
                    for (int i = 0; i < listaResumos.length(); i++) {
                        crud.insereResumo(paraMapa(listaResumos.getJSONObject(i)), gerenciador.tipoResumo);
                    }
                }
                if (semQuestoes) {
                    for (int i = 0; i < listaQuestoes.length(); i++) {
                        crud.insereQuestao(paraMapa(listaQuestoes.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                Log.e("ERRO", "baixaConteudo: ERRO DE PARSING NO JSON: " + e.getMessage());
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On failure the tables stay empty, so the next onCreate tries the download again; on
            // success the rebuild makes the tabs show the new rows.
            if (erro) {
                Toast.makeText(meuContexto, "Não foi possível baixar o conteúdo. Verifique sua conexão.", Toast.LENGTH_SHORT).show();
            } else {
                atualiza();
            }
        }
    }
}
