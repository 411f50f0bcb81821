/*
 * Checks the statistics tab (index 3) after questions are answered in the pager, the average and
 * ranking shown from the server, the clear button, a server that sends a null average, and the
 * ranking screen with its podium and rows. Expected server values are read back through
 * HttpHandler from the same URL the app uses, so the assertions follow whatever data that server
 * holds.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EstatisticasTest extends BaseTeste {

    private static String texto(telaPrincipal tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    private static JSONArray servidor(String pagina) throws Exception {
        return new JSONArray(new HttpHandler().makeServiceCall(gerenciador.urlServidor + "/" + pagina));
    }

    @Test
    public void estatisticasDasRespostasDadasEApagar() throws Exception {
        telaPrincipal tela = abrePrincipal();
        tela.getSharedPreferences(gerenciador.keySharedPrefs, 0).edit().putBoolean("tocarsom", false).apply();
        vaiParaAba(tela, 3);
        assertEquals("0", texto(tela, R.id.tot));
        // sai para o paginador: duas certas (CESPE e FCC) e uma errada (FCC), e volta
        principal.pause().stop();
        // The main activity is paused and stopped before the pager opens, so the later restart
        // goes through onRestart, which rebuilds the tabs with the new answers.
        telaQuestoesGerenc questoes = QuestoesTest.abrePaginador("1", "3", "8");
        QuestoesTest.questao(questoes).findViewById(R.id.cardB).performClick();
        questoes.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        QuestoesTest.questao(questoes).findViewById(R.id.cardA).performClick();
        questoes.findViewById(R.id.nextbutton).performClick();
        espera(() -> true);
        QuestoesTest.questao(questoes).findViewById(R.id.cardA).performClick();
        // Runs the looper until something has replaced the default user id "1" after the third
        // answer.
        espera(() -> !"1".equals(telaPrincipal.getIdUsuario()));
        questoes.onBackPressed();
        // Restart fires onRestart, whose atualiza posts the rebuild; espera then runs it.
        principal.restart().resume();
        espera(() -> true);

        assertEquals("3", texto(tela, R.id.tot));
        // Two right out of three gives 66.67%.
        assertEquals("Desempenho: 66.67%", texto(tela, R.id.SeuDesempenho));
        // o último dia é hoje, também depois de ir a outra aba e voltar
        vaiParaAba(tela, 0);
        vaiParaAba(tela, 3);
        LinearLayout dias = tela.findViewById(R.id.LinearDesempenhoPeriodo);
        // One row per day for 30 days: child 29 is today at 66.67%, and child 28 is the day
        // before, with no answers, at 0%.
        assertEquals(30, dias.getChildCount());
        List<String> hoje = textos(dias.getChildAt(29));
        assertTrue(hoje.toString(), hoje.contains(new SimpleDateFormat("dd/MM").format(new Date())) && hoje.contains("66.67%"));
        assertTrue(textos(dias.getChildAt(28)).contains("0%"));
        // Per topic, Aplicação da Lei Penal has one right and one wrong (50%) and Teoria do Crime
        // one right (100%); per bank, CESPE has one right and FCC one of two.
        assertEquals("[Aplicação da Lei Penal, 50%, Teoria do Crime, 100%]", textos(tela.findViewById(R.id.LinearDesempenhoDisciplinas)).toString());
        assertEquals("[CESPE, 100%, FCC, 50%]", textos(tela.findViewById(R.id.LinearDesempenhoBancas)).toString());

        // The server's average is a fraction, scaled to a percentage and formatted with up to two
        // decimals: 0.5 becomes "50" and 0.66667 becomes "66.67".
        float mediaPercentual = Float.parseFloat(servidor("mediageral.php").getJSONObject(0).getString("mediageral")) * 100;
        String media = new DecimalFormat("##.##").format(mediaPercentual);
        String posicao = servidor("ranking.php?id=" + telaPrincipal.getIdUsuario()).getJSONObject(0).getString("rank");
        espera(() -> texto(tela, R.id.Povao).equals("Desempenho Médio: " + media + "%") && texto(tela, R.id.PosicaoRanking).equals(posicao + "º"));

        tela.findViewById(R.id.limpar).performClick();
        espera(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clearing rebuilds the tabs, so the view may be missing for a moment; the null check
        // keeps the wait from failing on it.
        espera(() -> tela.findViewById(R.id.tot) != null && texto(tela, R.id.tot).equals("0"));
        assertEquals("Desempenho: 0%", texto(tela, R.id.SeuDesempenho));
        assertEquals(0, ((ViewGroup) tela.findViewById(R.id.LinearDesempenhoBancas)).getChildCount());
        // a barra da média geral tem a altura da média do servidor
        int altura = Math.round((int) (mediaPercentual * 110 / 100) * tela.getResources().getDisplayMetrics().density);
        espera(() -> texto(tela, R.id.Povao).startsWith("Desempenho Médio"));
        assertEquals(altura, tela.findViewById(R.id.GraphDentro).getHeight());
    }

    @Test
    public void mediaNulaDoServidorNaoDerrubaOApp() throws Exception {
        telaPrincipal tela = abrePrincipal();
        // um servidor ainda sem dados responde a média como null
        HttpServer semDados = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers every path with a single object whose mediageral is null.
        semDados.createContext("/", troca -> {
            byte[] resposta = "[{\"mediageral\":null}]".getBytes();
            troca.sendResponseHeaders(200, resposta.length);
            troca.getResponseBody().write(resposta);
            troca.close();
        });
        semDados.start();
        List<Throwable> quedas = new ArrayList<>();
        // Exceptions thrown on any thread are collected here instead of ending the run, so the
        // test can assert that there were none.
        Thread.setDefaultUncaughtExceptionHandler((linha, erro) -> quedas.add(erro));
        try {
            gerenciador.urlServidor = "http://127.0.0.1:" + semDados.getAddress().getPort();
            vaiParaAba(tela, 3);
            esperaTarefas();
            // The extra 200 ms gives late failures time to reach the handler before the check.
            Thread.sleep(200);
            assertEquals("[]", quedas.toString());
            assertEquals("0", texto(tela, R.id.tot));
        } finally {
            // The default handler and the extra server are restored and stopped even when an
            // assertion fails, so later tests run as usual.
            Thread.setDefaultUncaughtExceptionHandler(null);
            semDados.stop(0);
        }
    }

    @Test
    public void rankingAbrePeloBotaoComPodioELinhasComSeusPontos() throws Exception {
        telaPrincipal principal = abrePrincipal();
        vaiParaAba(principal, 3);
        assertEquals(View.VISIBLE, principal.findViewById(R.id.Ranking).getVisibility());
        principal.findViewById(R.id.Ranking).performClick();
        // The Intent the Ranking button started is used to build the ranking activity by hand,
        // since nothing launches it here.
        telaRanking tela = Robolectric.buildActivity(telaRanking.class, shadowOf(principal).getNextStartedActivity()).setup().get();
        espera(() -> tela.findViewById(R.id.primeiro).getVisibility() == View.VISIBLE);
        JSONArray ranking = servidor("ranking.php?ver=1");
        JSONObject primeiro = ranking.getJSONObject(0);
        assertEquals(primeiro.getString("nome"), ((TextView) tela.findViewById(R.id.rankingLista)).getText().toString());
        assertEquals(primeiro.getString("pontos"), ((TextView) tela.findViewById(R.id.pontoPrimeiro)).getText().toString());
        assertEquals(ranking.getJSONObject(2).getString("pontos"), ((TextView) tela.findViewById(R.id.pontoTerceiro)).getText().toString());
        LinearLayout linhas = tela.findViewById(R.id.listaNomes);
        // Rows exist only for the entries after the top three, and each row's texts are rank with
        // "º", name and points, in that order.
        assertEquals(ranking.length() - 3, linhas.getChildCount());
        for (int i = 3; i < ranking.length(); i++) {
            JSONObject r = ranking.getJSONObject(i);
            assertEquals(r.getString("rank") + "º|" + r.getString("nome") + "|" + r.getString("pontos"),
                    String.join("|", textos(linhas.getChildAt(i - 3))));
        }
        assertTrue(textos(linhas).contains("4"));
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertTrue(tela.isFinishing());
    }
}
