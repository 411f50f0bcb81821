/*
 * Robolectric tests for the topic cards in recyclerTopicos on telaPrincipal. At level 1 only the
 * first card opens, and locked cards are drawn at half alpha and raise a lock dialog. The tests
 * check unlock-all through that dialog, which sets level 999 either after an ad dialog or at once
 * when setDataAssistida was called first. They also check unlocking by the first topic's score
 * under "p0", the subtopic list with checkboxes reported by getCheckboxDA, and the challenge tab,
 * whose three cards follow the same lock rule. After preferences change, telaPrincipal.atualiza is
 * called before the cards are read.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TopicosTest extends BaseTeste {

    private static RecyclerView cartoes(telaPrincipal tela) {
        return tela.findViewById(R.id.recyclerTopicos);
    }

    /**
     * At the starting level, child 2 is a locked card. The first line of the dialog message is the
     * lock notice, and the dialog is returned so callers can press its buttons.
     */
    private static AlertDialog clicaCartaoBloqueado(telaPrincipal tela) throws Exception {
        cartoes(tela).getChildAt(2).performClick();
        espera(() -> true);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Complete os tópicos anteriores para destravar.", ((TextView) dialogo.findViewById(android.R.id.message)).getText().toString().split("\n")[0]);
        return dialogo;
    }

    @Test
    public void cartoesMostramContadoresESoOPrimeiroAbre() throws Exception {
        telaPrincipal tela = abrePrincipal();
        // The first card reads its place among 4 topics, the title, 0 of 3 subtopics and 0 of 20
        // right answers; alpha 1 marks it open and 0.5 marks card 1 locked.
        assertEquals("[1/4, Aplicação da Lei Penal, 0/3, 0/20]", textos(cartoes(tela).getChildAt(0)).toString());
        assertEquals(1f, cartoes(tela).getChildAt(0).getAlpha(), 0);
        assertEquals(0.5f, cartoes(tela).getChildAt(1).getAlpha(), 0);

        cartoes(tela).getChildAt(0).performClick();
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(subtopicos.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Aplicação da Lei Penal", aberta.getStringExtra("tituloTopico"));

        // Tapping a locked card starts no activity, only the dialog.
        clicaCartaoBloqueado(tela);
        assertEquals(null, shadowOf(tela).getNextStartedActivity());

        // um cartão liberado reaproveitado para um bloqueado volta a mostrar o cadeado
        RecyclerView.Adapter adaptador = cartoes(tela).getAdapter();
        // Binding one holder at position 0 and then at position 1 must reset the lock image to
        // cadeado; getCreatedFromResId tells which resource the drawable came from.
        RecyclerView.ViewHolder cartao = adaptador.onCreateViewHolder(cartoes(tela), 0);
        adaptador.onBindViewHolder(cartao, 0);
        adaptador.onBindViewHolder(cartao, 1);
        assertEquals(R.drawable.cadeado, shadowOf(((ImageView) cartao.itemView.findViewById(R.id.lock)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liberarTodosPedeAnuncioESoDepoisLibera() throws Exception {
        telaPrincipal tela = abrePrincipal();
        clicaCartaoBloqueado(tela).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        espera(() -> true);
        // The negative button of the lock dialog asks a question first, and the level is still 1
        // at that point.
        AlertDialog pergunta = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, telaPrincipal.pegaNivel());
        pergunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> true);
        ShadowDialog.getLatestDialog().dismiss();   // o anúncio do stand-in, fechado pelo usuário
        // After the ad dialog is dismissed, the level becomes 999 and all four cards are present.
        // Card 3 is then fully opaque and podeExibirBanner returns false.
        espera(() -> telaPrincipal.pegaNivel() == 999 && cartoes(tela) != null && cartoes(tela).getChildCount() == 4);
        assertEquals(1f, cartoes(tela).getChildAt(3).getAlpha(), 0);
        assertEquals(false, gerenciador.podeExibirBanner(tela));
    }

    @Test
    public void liberarTodosComAnuncioRecenteLiberaNaHora() throws Exception {
        telaPrincipal tela = abrePrincipal();
        // After setDataAssistida, the same button unlocks at once: level 999, also stored under
        // "nivelAtual".
        gerenciador.setDataAssistida(tela);
        clicaCartaoBloqueado(tela).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        espera(() -> true);
        assertEquals(999, telaPrincipal.pegaNivel());
        assertEquals(999, tela.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).getInt("nivelAtual", 0));
    }

    @Test
    public void quatorzeAcertosNoTesteAbremOProximoTopico() throws Exception {
        telaPrincipal tela = abrePrincipal();
        SharedPreferences prefs = tela.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        // The threshold is 14 of 20: "p0" at 13 keeps card 1 at half alpha, while 14 opens it,
        // sets level 2 and shows "14/20".
        prefs.edit().putInt("p0", 13).apply();
        telaPrincipal.atualiza();
        espera(() -> cartoes(tela) != null && cartoes(tela).getChildCount() == 4);
        assertEquals(0.5f, cartoes(tela).getChildAt(1).getAlpha(), 0);
        prefs.edit().putInt("p0", 14).apply();
        telaPrincipal.atualiza();
        espera(() -> cartoes(tela) != null && cartoes(tela).getChildCount() == 4);
        assertEquals(2, telaPrincipal.pegaNivel());
        assertEquals("14/20", textos(cartoes(tela).getChildAt(0)).get(3));
        assertEquals(1f, cartoes(tela).getChildAt(1).getAlpha(), 0);
    }

    @Test
    public void subtopicosListamMarcamEAbremOResumo() throws Exception {
        abrePrincipal();
        Intent it = new Intent().putExtra("tituloTopico", "Aplicação da Lei Penal").putExtra("posicao", 0);
        subtopicos tela = Robolectric.buildActivity(subtopicos.class, it).setup().get();
        ListView lista = tela.findViewById(R.id.listaSubtopicos);
        assertEquals(3, lista.getAdapter().getCount());
        // The first text of each row is empty, and the subtopic title follows.
        assertEquals("[, Princípio da legalidade]", textos(lista.getChildAt(0)).toString());

        CheckBox caixa = lista.getChildAt(1).findViewById(R.id.checkboxSubtopico);
        // Row 1 is subtopic 12. Checking it makes getCheckboxDA return "(12)", and unchecking
        // returns "".
        caixa.performClick();
        assertEquals("(12)", tela.getCheckboxDA());
        caixa.performClick();
        assertEquals("", tela.getCheckboxDA());

        // uma linha reaproveitada marca o subtópico que mostra, e a caixa marcada volta marcada
        View reusada = lista.getAdapter().getView(1, lista.getAdapter().getView(0, null, lista), lista);
        // A row built for position 0 and reused for position 1 must toggle subtopic 12. Rebinding
        // row 1 then shows its box checked, and the last click clears it again.
        reusada.findViewById(R.id.checkboxSubtopico).performClick();
        assertEquals("(12)", tela.getCheckboxDA());
        assertTrue(((CheckBox) lista.getAdapter().getView(1, lista.getChildAt(1), lista).findViewById(R.id.checkboxSubtopico)).isChecked());
        reusada.findViewById(R.id.checkboxSubtopico).performClick();

        // Clicking row 2 marks subtopic 13 and opens telaResumos_exibe with idSubtopico "13"; a
        // reused view for position 2 stays checked.
        lista.performItemClick(lista.getChildAt(2), 2, 2);
        assertEquals("(13)", tela.getCheckboxDA());
        assertTrue(((CheckBox) lista.getAdapter().getView(2, lista.getChildAt(0), lista).findViewById(R.id.checkboxSubtopico)).isChecked());
        Intent resumo = shadowOf(tela).getNextStartedActivity();
        assertEquals(telaResumos_exibe.class.getName(), resumo.getComponent().getClassName());
        assertEquals("13", resumo.getStringExtra("idSubtopico"));

        // A fresh subtopicos keeps row 2 checked and row 0 unchecked, so the marks outlive the
        // activity.
        subtopicos reaberta = Robolectric.buildActivity(subtopicos.class, it).setup().get();
        ListView lista2 = reaberta.findViewById(R.id.listaSubtopicos);
        assertTrue(((CheckBox) lista2.getChildAt(2).findViewById(R.id.checkboxSubtopico)).isChecked());
        assertEquals(false, ((CheckBox) lista2.getChildAt(0).findViewById(R.id.checkboxSubtopico)).isChecked());
        shadowOf(reaberta).clickMenuItem(android.R.id.home);
        assertTrue(reaberta.isFinishing());
    }

    @Test
    public void desafiosMostramTresCartoesComOMesmoBloqueio() throws Exception {
        telaPrincipal tela = abrePrincipal();
        vaiParaAba(tela, 1);
        RecyclerView desafios = tela.findViewById(R.id.desafiorecycler);
        // The challenge tab has three cards. At level 1 the first opens subtopicos and the second
        // shows the same lock notice.
        assertEquals(3, desafios.getAdapter().getItemCount());
        assertEquals(1f, desafios.getChildAt(0).getAlpha(), 0);
        assertEquals(0.5f, desafios.getChildAt(1).getAlpha(), 0);
        desafios.getChildAt(0).performClick();
        assertEquals(subtopicos.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        desafios.getChildAt(1).performClick();
        espera(() -> true);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Complete os tópicos anteriores"));
    }
}
