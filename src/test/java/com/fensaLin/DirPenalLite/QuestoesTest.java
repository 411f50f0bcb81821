/*
 * Robolectric tests that drive the question pager telaQuestoesGerenc. The pager opens from an
 * Intent that carries question IDs under "listaQuest" and their count under
 * "numeroQuestoesFiltro", and the tests inspect the page on screen through telaAtual. Every test
 * calls abrePrincipal first, and several read the user id and level through static telaPrincipal
 * accessors. The tests cover one-tap and two-step answering, strike-through, the statistics row
 * written per answer, wrap-around paging, the font bar, the chronometer, recreation, reports,
 * comments and the 20-question topic test started from subtopicos. Before each test, sons
 * registers the two raw sounds with ShadowMediaPlayer.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class QuestoesTest extends BaseTeste {

    /**
     * Runs before every test, so each question page that plays a sound finds its media already
     * registered.
     */
    @Before
    public void sons() {
        // the host (Robolectric) is told about the two raw sounds so MediaPlayer.create can open them
        for (int som : new int[]{R.raw.acerto, R.raw.error}) {
            // The URI joins the package name and the numeric raw resource id; MediaInfo(100, 0)
            // gives a 100 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.fensaLin.DirPenalLite/" + som),
                    new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    /**
     * Builds the launch Intent the pager reads: the IDs in display order plus their count. For
     * example, paginador("1", "2", "3") makes a three-entry list with count 3, and the header then
     * reads "Questão 1 de 3".
     */
    static Intent paginador(String... ids) {
        return new Intent().putStringArrayListExtra("listaQuest", new ArrayList<>(Arrays.asList(ids)))
                .putExtra("numeroQuestoesFiltro", ids.length);
    }

    static telaQuestoesGerenc abrePaginador(String... ids) throws Exception {
        return abrePaginador(paginador(ids));
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible. espera
     * with an always-true condition is called before returning, as it is after each action whose
     * result these tests read next.
     */
    static telaQuestoesGerenc abrePaginador(Intent it) throws Exception {
        telaQuestoesGerenc tela = Robolectric.buildActivity(telaQuestoesGerenc.class, it).setup().get();
        espera(() -> true);
        return tela;
    }

    /**
     * telaAtual is the page shown now. Its view holds the per-question ids such as the cards,
     * while nextbutton, topo and the clock belong to the activity itself.
     */
    static View questao(telaQuestoesGerenc tela) {
        return tela.telaAtual.getView();
    }

    static int visivel(View tela, int id) {
        return tela.findViewById(id).getVisibility();
    }

    /**
     * With default settings BotaoDeResponder is hidden, so one tap on a card answers. Question 1
     * is a two-option item: cards C to E are hidden and B reads "Errado".
     */
    @Test
    public void responderUmCliqueMarcaGuardaEnviaETrocaOId() throws Exception {
        abrePrincipal();
        telaQuestoesGerenc tela = abrePaginador("1", "3", "5");
        View q = questao(tela);
        assertEquals(View.GONE, visivel(q, R.id.BotaoDeResponder));
        assertEquals(View.GONE, visivel(q, R.id.cardC));
        assertEquals(View.GONE, visivel(q, R.id.cardD));
        assertEquals(View.GONE, visivel(q, R.id.cardE));
        assertEquals("Errado", ((TextView) q.findViewById(R.id.alternativaB)).getText().toString());

        // A long press toggles STRIKE_THRU_TEXT_FLAG on the option text: the first press sets it,
        // the second clears it. The later tap on B still counts as the only answer, so long
        // presses do not answer.
        q.findViewById(R.id.cardA).performLongClick();
        TextView a = q.findViewById(R.id.alternativaA);
        assertTrue((a.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        q.findViewById(R.id.cardA).performLongClick();
        assertEquals(0, a.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        // The correct pick shows respondeucerto and the green B letter; the red A marker stays
        // GONE because A was never chosen.
        q.findViewById(R.id.cardB).performClick();
        assertEquals(View.VISIBLE, visivel(q, R.id.respondeucerto));
        assertEquals(View.VISIBLE, visivel(q, R.id.letraBverde));
        assertEquals(View.GONE, visivel(q, R.id.letraAvermelho));
        // The statistics row for question 1 stores 1 in acertou, today's date as yyyy-MM-dd, and
        // the question's exam board in banca.
        Cursor linha = new controladorBD(tela).consultaDireta("SELECT acertou, data, banca FROM estatisticas WHERE ID=1");
        assertEquals(1, linha.getInt(0));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), linha.getString(1));
        assertEquals("CESPE", linha.getString(2));
        // The test waits until the static user id has left "1", then expects a number above 1.
        espera(() -> !"1".equals(telaPrincipal.getIdUsuario()));
        assertTrue(Integer.parseInt(telaPrincipal.getIdUsuario()) > 1);

        // From question 1 of [1, 3, 5], next shows question 3. That is a five-option item, so card
        // E is visible.
        tela.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        View q3 = questao(tela);
        assertEquals(View.VISIBLE, visivel(q3, R.id.cardE));
        // A wrong pick shows respondeuerrado with A in red and still reveals B in green as the
        // right option.
        q3.findViewById(R.id.cardA).performClick();
        assertEquals(View.VISIBLE, visivel(q3, R.id.respondeuerrado));
        assertEquals(View.VISIBLE, visivel(q3, R.id.letraAvermelho));
        assertEquals(View.VISIBLE, visivel(q3, R.id.letraBverde));

        // a página da questão 1 é refeita ao voltar a ela: novo toque só avisa
        tela.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        // Two more next taps go 3, then 5, then wrap to 1. On that rebuilt page a tap only raises
        // the toast, the earlier green B stays, and the table keeps exactly two rows, one per
        // answered question.
        tela.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        questao(tela).findViewById(R.id.cardA).performClick();
        assertEquals("Você já resolveu essa questão!", toast());
        assertEquals(View.VISIBLE, visivel(questao(tela), R.id.letraBverde));
        assertEquals(2, new controladorBD(tela).consultaDireta("SELECT count(*) FROM estatisticas").getInt(0));

        // A fresh pager that lists 3 first shows its earlier wrong answer on opening, with
        // naorespondeu hidden.
        telaQuestoesGerenc outra = abrePaginador("3", "1");
        assertEquals(View.VISIBLE, visivel(questao(outra), R.id.respondeuerrado));
        assertEquals(View.GONE, visivel(questao(outra), R.id.naorespondeu));
    }

    /**
     * Once the umclique menu item is clicked on the main screen, the pager opened afterwards shows
     * BotaoDeResponder and answers in two steps.
     */
    @Test
    public void responderEmDoisPassos() throws Exception {
        telaPrincipal principal = abrePrincipal();
        shadowOf(principal).clickMenuItem(R.id.umclique);
        shadowOf(principal).clickMenuItem(R.id.tocarsom);
        telaQuestoesGerenc tela = abrePaginador("3", "4");
        View q = questao(tela);
        TextView botao = q.findViewById(R.id.textViewResponde);
        assertEquals(View.VISIBLE, visivel(q, R.id.BotaoDeResponder));
        // Pressing the button before any pick answers nothing and keeps the label "Responder".
        q.findViewById(R.id.BotaoDeResponder).performClick();
        assertEquals("Responder", botao.getText().toString());
        // Choosing B only selects it: respondeucerto stays GONE until the button is pressed, and
        // the label then becomes "PROXIMA >>".
        q.findViewById(R.id.cardB).performClick();
        assertEquals(View.GONE, visivel(q, R.id.respondeucerto));
        q.findViewById(R.id.BotaoDeResponder).performClick();
        assertEquals(View.VISIBLE, visivel(q, R.id.respondeucerto));
        assertEquals("PROXIMA >>", botao.getText().toString());
        // A third press moves on to the next question, as the header "Questão 2 de 2" confirms.
        q.findViewById(R.id.BotaoDeResponder).performClick();
        espera(() -> true);
        assertEquals("Questão 2 de 2", ((TextView) tela.findViewById(R.id.topo)).getText().toString());
    }

    /**
     * Paging wraps both ways: previous from 1 of 3 lands on 3, next from 3 returns to 1, and next
     * again gives 2.
     */
    @Test
    public void paginadorDaAVoltaFonteECronometro() throws Exception {
        abrePrincipal();
        telaQuestoesGerenc tela = abrePaginador("1", "2", "3");
        TextView topo = tela.findViewById(R.id.topo);
        assertEquals("Questão 1 de 3", topo.getText().toString());
        tela.findViewById(R.id.previousbutton).performClick();
        espera(() -> true);
        assertEquals("Questão 3 de 3", topo.getText().toString());
        tela.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        assertEquals("Questão 1 de 3", topo.getText().toString());
        tela.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        assertEquals("Questão 2 de 3", topo.getText().toString());

        ((SeekBar) tela.findViewById(R.id.seekBarTamFonte)).setProgress(20);
        TextView enunciado = questao(tela).findViewById(R.id.enunciado);
        // Progress 20 on the font bar sets the statement to 20 sp. Dividing the pixel size by
        // scaledDensity converts it back to sp, with a tolerance of 0.01.
        assertEquals(20f, enunciado.getTextSize() / tela.getResources().getDisplayMetrics().scaledDensity, 0.01);

        Chronometer relogio = tela.findViewById(R.id.marcatempo);
        // clock then maca pauses the timer: isticking turns false and fundopreto becomes visible.
        tela.findViewById(R.id.clock).performClick();
        tela.findViewById(R.id.maca).performClick();
        assertEquals(false, tela.isticking);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.fundopreto).getVisibility());
        // base holds the offset saved at pause. After 30 s of simulated time, resume sets the
        // chronometer base to elapsedRealtime plus that offset, so the paused 30 s are not
        // counted.
        long pausado = tela.base;
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(30));
        tela.findViewById(R.id.resume).performClick();
        assertEquals(true, tela.isticking);
        assertEquals(View.GONE, tela.findViewById(R.id.fundopreto).getVisibility());
        assertEquals(pausado, relogio.getBase() - android.os.SystemClock.elapsedRealtime());
        // The home (up) menu item finishes the pager.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertTrue(tela.isFinishing());
    }

    @Test
    public void girarATelaMantemAsQuestoes() throws Exception {
        abrePrincipal();
        ActivityController<telaQuestoesGerenc> giro = Robolectric.buildActivity(telaQuestoesGerenc.class, paginador("1", "2", "3")).setup();
        // girada na primeira questão e na segunda: a questão mostrada e a seguinte abrem
        for (int atual = 1; atual <= 2; atual++) {
            // recreate() rebuilds the activity. The new instance's telaAtual must still carry the
            // question shown before (ID 1, then ID 2), and next must advance to the following ID
            // with the header updated.
            giro.recreate();
            espera(() -> true);
            assertEquals(String.valueOf(atual), ((telaQuestoes) giro.get().telaAtual).dadosQuestao.get(0).get("ID"));
            giro.get().findViewById(R.id.nextbutton).performClick();
            espera(() -> true);
            assertEquals("Questão " + (atual + 1) + " de 3", ((TextView) giro.get().findViewById(R.id.topo)).getText().toString());
            assertEquals(String.valueOf(atual + 1), ((telaQuestoes) giro.get().telaAtual).dadosQuestao.get(0).get("ID"));
        }
    }

    /**
     * The report dialog is used twice with the cbGab reason: the text "abc" is rejected with the
     * fill-in toast, and a full sentence leads to the confirmation toast.
     */
    @Test
    public void reporteEnviaOuPedeJustificativa() throws Exception {
        abrePrincipal();
        telaQuestoesGerenc tela = abrePaginador("2");
        tela.findViewById(R.id.report).performClick();
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialogo.findViewById(R.id.cbGab)).setChecked(true);
        ((EditText) dialogo.findViewById(R.id.editJustificativa)).setText("abc");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> true);
        assertEquals("Preencha o campo de justificativa antes de enviar o reporte!", toast());

        tela.findViewById(R.id.report).performClick();
        dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialogo.findViewById(R.id.cbGab)).setChecked(true);
        ((EditText) dialogo.findViewById(R.id.editJustificativa)).setText("O gabarito oficial é Certo.");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation toast is awaited as a condition, whereas the refusal above is asserted
        // right after espera.
        espera(() -> "Recebemos sua solicitação e encaminhamos para análise. Obrigado!".equals(toast()));
    }

    /**
     * Taps coments and waits until the dialog held in configuraOnShow is showing and its list
     * adapter holds quantos rows, then returns that list.
     */
    private static ListView abreComentarios(telaQuestoesGerenc tela, int quantos) throws Exception {
        tela.findViewById(R.id.coments).performClick();
        espera(() -> tela.configuraOnShow != null && tela.configuraOnShow.isShowing()
                && ((ListView) tela.configuraOnShow.findViewById(R.id.listaComentarios)).getAdapter().getCount() == quantos);
        return tela.configuraOnShow.findViewById(R.id.listaComentarios);
    }

    @Test
    public void comentariosListamEnviamComLogin() throws Exception {
        abrePrincipal();
        telaQuestoesGerenc tela = abrePaginador("1");
        ListView lista = abreComentarios(tela, 1);
        // Each comment row yields its texts in the order author, comment text, timestamp.
        assertEquals("[Ana, Só lei federal em sentido estrito cria crime., 2024-03-10 14:22]", textos(lista.getChildAt(0)).toString());

        // With the starting user id, the negative button only shows the login toast. After
        // setIdUsuario("3"), the same button opens the sending dialog.
        tela.configuraOnShow.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Faça login para comentar!", toast());

        telaPrincipal.setIdUsuario("3");
        tela.configuraOnShow.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        espera(() -> true);
        AlertDialog envio = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) envio.findViewById(R.id.editTextComentarioEnvio)).setText("Art. 22, I, da CF.");
        envio.findViewById(R.id.buttonEnviaComentario).performClick();
        // After sending, the test waits for the published toast, the list dialog still showing,
        // and the adapter reloaded with 2 rows.
        espera(() -> "Comentário publicado!".equals(toast()) && tela.configuraOnShow.isShowing()
                && ((ListView) tela.configuraOnShow.findViewById(R.id.listaComentarios)).getAdapter().getCount() == 2);
        ListView recarregada = tela.configuraOnShow.findViewById(R.id.listaComentarios);
        // The new comment is placed at position 1, after the existing one, with the sent text as
        // its second field.
        assertEquals("Bruno", textos(recarregada.getChildAt(1)).get(0));
        assertEquals("Art. 22, I, da CF.", textos(recarregada.getChildAt(1)).get(1));
        // uma linha reaproveitada mostra o comentário da nova posição
        View reusada = recarregada.getAdapter().getView(1, recarregada.getAdapter().getView(0, null, recarregada), recarregada);
        assertEquals("Art. 22, I, da CF.", textos(reusada).get(1));
    }

    /** Starts the topic test from subtopicos and answers all 20 questions, right or wrong. */
    private static String fazTeste(boolean acertar) throws Exception {
        // Title plus position 0 opens the first topic. Its start button launches an Intent with 20
        // question IDs, which goes through the same abrePaginador path.
        Intent it = new Intent().putExtra("tituloTopico", "Aplicação da Lei Penal").putExtra("posicao", 0);
        subtopicos sub = Robolectric.buildActivity(subtopicos.class, it).setup().get();
        sub.findViewById(R.id.botaoIniciaTeste).performClick();
        Intent teste = shadowOf(sub).getNextStartedActivity();
        assertEquals(20, teste.getStringArrayListExtra("listaQuest").size());
        telaQuestoesGerenc tela = abrePaginador(teste);
        for (int i = 0; i < 20; i++) {
            telaQuestoes q = (telaQuestoes) tela.telaAtual;
            // correta counts from 1 (A is 1, E is 5), so index 0 of the id table is a placeholder.
            // For example, correta 3 picks cardC when acertar is true, and a wrong run picks
            // cardA, or cardB when correta is 1.
            int escolha = acertar ? q.correta : (q.correta == 1 ? 2 : 1);
            q.getView().findViewById(new int[]{0, R.id.cardA, R.id.cardB, R.id.cardC, R.id.cardD, R.id.cardE}[escolha]).performClick();
            // As in the first test, the first answer is followed by a wait for the user id to
            // leave "1".
            if (i == 0) espera(() -> !"1".equals(telaPrincipal.getIdUsuario()));
            // Next is pressed only 19 times. After the twentieth answer the result dialog appears,
            // and its message is returned.
            if (i < 19) {
                tela.findViewById(R.id.nextbutton).performClick();
                espera(() -> true);
            }
        }
        espera(() -> true);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * 20 right answers give 100%. That stores 20 under "p0" for the first topic and raises the
     * level to 2, past the 70% threshold.
     */
    @Test
    public void testeDoTopicoComSetentaPorCentoLiberaOProximo() throws Exception {
        telaPrincipal principal = abrePrincipal();
        String resultado = fazTeste(true);
        assertTrue(resultado, resultado.startsWith("Você obteve rendimento de 100% nesse teste!"));
        assertTrue(resultado.contains("Você conseguiu a liberação do tópico subsequente!"));
        assertEquals(20, principal.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).getInt("p0", 0));
        // o app já gravou o progresso deste usuário no servidor, então este pedido é o segundo
        esperaTarefas();
        // The request sends the current user id and tipoResumo; codigo is read from the JSON
        // reply.
        String progresso = new HttpHandler().makeServiceCall(gerenciador.urlServidor + "/salvaprogresso.php?i=" + telaPrincipal.getIdUsuario() + "&t=" + gerenciador.tipoResumo);
        assertEquals("2", new JSONObject(progresso).getString("codigo"));
        // The main screen's first fragment gets onResume by hand before pegaNivel is checked, in
        // both topic-test tests.
        principal.getSupportFragmentManager().getFragments().get(0).onResume();
        assertEquals(2, telaPrincipal.pegaNivel());
    }

    /**
     * Zero right answers give 0% and the retry message, and the level stays at 1.
     */
    @Test
    public void testeDoTopicoAbaixoDeSetentaNaoLibera() throws Exception {
        telaPrincipal principal = abrePrincipal();
        String resultado = fazTeste(false);
        assertTrue(resultado, resultado.startsWith("Você obteve rendimento de 0% nesse teste!"));
        assertTrue(resultado.contains("Não desanime, tente novamente!\nVocê não conseguiu a liberação do tópico subsequente."));
        principal.getSupportFragmentManager().getFragments().get(0).onResume();
        assertEquals(1, telaPrincipal.pegaNivel());
    }
}
