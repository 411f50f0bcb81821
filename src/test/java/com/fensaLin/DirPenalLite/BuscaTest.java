/*
 * Drives the question search tab (index 2) over the 26 downloaded questions: the filter dialogs
 * and their search box, the chips of marked filters, the count at the end of tvExplicativo and the
 * switches for question type and resolution state. Each step goes through marca to mark a filter
 * and contagem to read the count.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BuscaTest extends BaseTeste {

    /**
     * Takes the last space-separated word of the explanation, so a text ending in " 11" yields
     * "11".
     */
    private static String contagem(telaPrincipal tela) {
        String texto = ((TextView) tela.findViewById(R.id.tvExplicativo)).getText().toString();
        return texto.substring(texto.lastIndexOf(' ') + 1);
    }

    /** Opens a filter dialog, types in its search box and marks the first value left. */
    private static void marca(telaPrincipal tela, int filtro, String busca, String esperado) throws Exception {
        tela.findViewById(filtro).performClick();
        espera(() -> true);
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lista = dialogo.findViewById(R.id.listaFiltros);
        ((SearchView) dialogo.findViewById(R.id.textoBuscado)).setQuery(busca, false);
        // Typing narrows the list asynchronously, so the looper runs until exactly one value is
        // left; if the search leaves zero or several, espera fails after 15 s.
        espera(() -> lista.getAdapter().getCount() == 1);
        assertEquals(esperado, lista.getAdapter().getItem(0));
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        espera(() -> true);
    }

    @Test
    public void filtrosChipsContagemEBusca() throws Exception {
        telaPrincipal tela = abrePrincipal();
        vaiParaAba(tela, 2);
        tela.findViewById(R.id.filtroBanca).performClick();
        espera(() -> true);
        ListView bancas = ShadowDialog.getLatestDialog().findViewById(R.id.listaFiltros);
        // Before anything is marked, the bank dialog lists four banks.
        assertEquals(4, bancas.getAdapter().getCount());
        ShadowDialog.getLatestDialog().dismiss();
        espera(() -> true);

        // CESPE alone leaves 11 questions, and adding the Delegado post narrows them to 3, so
        // filters from different groups combine as an intersection.
        marca(tela, R.id.filtroBanca, "CES", "CESPE");
        assertEquals("(1)", ((TextView) tela.findViewById(R.id.tvBancaQtdFiltro)).getText().toString());
        assertEquals("11", contagem(tela));
        marca(tela, R.id.filtroCargos, "Delegado", "Delegado de Polícia");
        assertEquals("3", contagem(tela));
        GridLayout chips = tela.findViewById(R.id.filtrosselecionados);
        assertEquals(2, chips.getChildCount());

        // The search button opens telaQuestoesGerenc with the ids of the three matches and their
        // count.
        tela.findViewById(R.id.supremacia).performClick();
        Intent busca = shadowOf(tela).getNextStartedActivity();
        assertEquals(telaQuestoesGerenc.class.getName(), busca.getComponent().getClassName());
        assertEquals("[2, 9, 19]", busca.getStringArrayListExtra("listaQuest").toString());
        assertEquals(3, busca.getIntExtra("numeroQuestoesFiltro", 0));

        ((Switch) tela.findViewById(R.id.multipla)).setChecked(true);
        // Adding the multiple-choice type leaves no match, so the button shows a toast instead of
        // opening a screen.
        assertEquals("0", contagem(tela));
        tela.findViewById(R.id.supremacia).performClick();
        assertEquals("Nenhuma Questão encontrada com os filtros selecionados", toast());
        ((Switch) tela.findViewById(R.id.multipla)).setChecked(false);

        // o ícone do chip do cargo tira só esse filtro
        ((ViewGroup) chips.getChildAt(1)).getChildAt(0).performClick();
        // In each chip, child 0 is the remove icon and child 1 the label. Removing the post chip
        // leaves only CESPE, sets the post counter to (0) and brings the count back to 11.
        assertEquals(1, chips.getChildCount());
        assertEquals("CESPE", ((TextView) ((ViewGroup) chips.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("(0)", ((TextView) tela.findViewById(R.id.tvCargosQtdFiltro)).getText().toString());
        assertEquals("11", contagem(tela));

        // Clearing removes every chip and returns the count to the full table of 26.
        tela.findViewById(R.id.limpa).performClick();
        assertEquals("Filtros limpos", toast());
        assertEquals(0, chips.getChildCount());
        assertEquals("26", contagem(tela));
    }

    /**
     * Stores one answer for question id, with "1" for right and "0" for wrong.
     */
    private static void responde(controladorBD bd, String id, String acertou) {
        HashMap<String, String> linha = new HashMap<>();
        linha.put("ID", id);
        linha.put("acertou", acertou);
        bd.insereEstatistica(linha);
    }

    /**
     * Questions 1 and 4 are answered right and 3 wrong, so three questions are resolved, two right
     * and one wrong.
     */
    @Test
    public void chavesDeTipoEDeResolucao() throws Exception {
        telaPrincipal tela = abrePrincipal();
        controladorBD bd = new controladorBD(tela);
        responde(bd, "1", "1");
        responde(bd, "3", "0");
        responde(bd, "4", "1");
        vaiParaAba(tela, 2);
        Switch certoErrado = tela.findViewById(R.id.certoouerrado), multipla = tela.findViewById(R.id.multipla);
        Switch acertei = tela.findViewById(R.id.acertei), errei = tela.findViewById(R.id.errei);
        Switch resolvidas = tela.findViewById(R.id.resolvidas), naoResolvidas = tela.findViewById(R.id.naoresolvidas);

        // True/false questions alone give 12 and multiple choice alone 14; with both switches on,
        // all 26 (12 + 14) are counted.
        certoErrado.setChecked(true);
        assertEquals("12", contagem(tela));
        multipla.setChecked(true);
        assertEquals("26", contagem(tela));
        certoErrado.setChecked(false);
        assertEquals("14", contagem(tela));
        multipla.setChecked(false);

        // "acertei" turns "resolvidas" on and gives 2; "errei" unchecks "acertei" and gives 1.
        // "naoresolvidas" unchecks both "errei" and "resolvidas" and gives 23 (26 − 3); turning
        // "resolvidas" back on unchecks it and gives 3.
        acertei.setChecked(true);
        assertEquals("2", contagem(tela));
        assertTrue(resolvidas.isChecked());
        errei.setChecked(true);
        assertEquals(false, acertei.isChecked());
        assertEquals("1", contagem(tela));
        naoResolvidas.setChecked(true);
        assertEquals(false, errei.isChecked());
        assertEquals(false, resolvidas.isChecked());
        assertEquals("23", contagem(tela));
        resolvidas.setChecked(true);
        assertEquals(false, naoResolvidas.isChecked());
        assertEquals("3", contagem(tela));
    }
}
