/*
 * Covers how the main screen starts: the first-run download into the database, a second start that
 * keeps the stored level and id without downloading, a start with no server, the options menu
 * switches, back handling in the legislation tab and the once-a-day ad question. conta counts a
 * table's rows with the same direct count query telaPrincipal uses.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends BaseTeste {

    private static int conta(Context c, String tabela) {
        Cursor cursor = new controladorBD(c).consultaDireta("SELECT count(*) FROM " + tabela);
        return cursor.getInt(0);
    }

    @Test
    public void primeiraExecucaoBaixaConteudoEMostraTopicos() throws Exception {
        telaPrincipal tela = abrePrincipal();
        TabLayout abas = tela.findViewById(R.id.abas);
        assertEquals(5, abas.getTabCount());
        assertEquals("Tópicos", abas.getTabAt(0).getText());
        assertTrue(textos(tela.findViewById(R.id.viewpager)).contains("Aplicação da Lei Penal"));
        // The download fills 26 questions and 17 summary rows.
        assertEquals(26, conta(tela, "questoes"));
        assertEquals(17, conta(tela, gerenciador.tipoResumo));
    }

    @Test
    public void segundaExecucaoNaoBaixaDeNovoENivelEIdFicamGuardados() throws Exception {
        telaPrincipal tela = abrePrincipal();
        // The level and id are stored through the app; then only the in-memory level is reset, so
        // the 3 checked below must come from preferences in the second onCreate.
        tela.mudaNivel(3);
        telaPrincipal.setIdUsuario("42");
        telaPrincipal.nivelAtual = 1;
        // Port 1 refuses connections, so a download attempt would end in the failure toast; no
        // toast shows the tables were found full.
        gerenciador.urlServidor = "http://127.0.0.1:1";   // um novo download falharia com aviso
        Robolectric.buildActivity(telaPrincipal.class).setup();
        esperaTarefas();
        assertEquals(null, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(26, conta(tela, "questoes"));
        assertEquals(3, telaPrincipal.pegaNivel());
        assertEquals("42", telaPrincipal.getIdUsuario());
    }

    @Test
    public void semServidorAvisaENaoGravaNada() throws Exception {
        // With the server unreachable, the task shows the failure toast, inserts nothing and
        // leaves the id at its default "1".
        gerenciador.urlServidor = "http://127.0.0.1:1";
        telaPrincipal tela = Robolectric.buildActivity(telaPrincipal.class).setup().get();
        espera(() -> "Não foi possível baixar o conteúdo. Verifique sua conexão.".equals(toast()));
        assertEquals(0, conta(tela, "questoes"));
        assertEquals("1", telaPrincipal.getIdUsuario());
    }

    @Test
    public void menuLigaEDesligaUmCliqueETocarSom() throws Exception {
        telaPrincipal tela = abrePrincipal();
        SharedPreferences prefs = tela.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        // The first click flips the default true to false and the second flips it back.
        shadowOf(tela).clickMenuItem(R.id.umclique);
        assertEquals(false, prefs.getBoolean("umclique", true));
        shadowOf(tela).clickMenuItem(R.id.umclique);
        assertEquals(true, prefs.getBoolean("umclique", false));
        shadowOf(tela).clickMenuItem(R.id.tocarsom);
        assertEquals(false, prefs.getBoolean("tocarsom", true));
    }

    @Test
    public void leisAbremSeuLinkEVoltarRetornaALista() throws Exception {
        telaPrincipal tela = abrePrincipal();
        vaiParaAba(tela, 4);
        ListView lista = tela.findViewById(R.id.listaLeis);
        // Sixteen laws are listed. Tapping "Código Penal" shows the WebView and the loading text
        // and loads that law's page.
        assertEquals(16, lista.getAdapter().getCount());
        assertEquals("Código Penal", lista.getAdapter().getItem(1));
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        WebView pagina = tela.findViewById(R.id.wvCursos);
        assertEquals(View.VISIBLE, pagina.getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.textoCarregando).getVisibility());
        assertEquals("https://leis-app.example/app/leis/DEL2848compilado.html", shadowOf(pagina).getLastLoadedUrl());
        // Back with tab 4 shown and the page visible returns to the list and keeps the activity
        // open.
        tela.onBackPressed();
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(View.GONE, pagina.getVisibility());
        assertEquals(false, tela.isFinishing());
        // com a lei aberta e outra aba na tela, o voltar sai do app
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        // On another tab, back ignores the open law and finishes the activity.
        vaiParaAba(tela, 0);
        tela.onBackPressed();
        assertEquals(true, tela.isFinishing());
    }

    @Test
    public void perguntaDoAnuncioUmaVezPorDia() throws Exception {
        telaPrincipal tela = abrePrincipal();
        // The first start shows the banner question, not the unlock one, and stores today's date.
        android.app.Dialog pergunta = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Assista um anúncio e fique dois dias sem banners.",
                ((android.widget.TextView) pergunta.findViewById(android.R.id.message)).getText().toString());
        assertTrue(gerenciador.jaPerguntouHoje(tela));
        pergunta.dismiss();
        // A second start on the same day opens no dialog, so the latest one is still the first.
        Robolectric.buildActivity(telaPrincipal.class).setup();
        espera(() -> true);
        assertEquals(pergunta, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }
}
