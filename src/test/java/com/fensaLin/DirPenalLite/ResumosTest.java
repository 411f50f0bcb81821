/*
 * Robolectric tests for the summary reader telaResumos_exibe, opened with an Intent that carries
 * idSubtopico and tipo set to gerenciador.tipoResumo. The pages sit in a ViewPager with one tab
 * each, and the shown page's EditText is reached through telaatual. The tests cover reading,
 * rotation, an empty subtopic that closes with a toast, the nine background colours and the font
 * size kept in SharedPreferences and reapplied on reopening, and the editing tools. Those tools
 * leave colour spans and typed text in the tipoResumo table, where a reopened reader finds them.
 */
package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ResumosTest extends BaseTeste {

    private static Intent resumo(String subtopico) {
        return new Intent().putExtra("idSubtopico", subtopico).putExtra("tipo", gerenciador.tipoResumo);
    }

    private static telaResumos_exibe abreResumo(String subtopico) throws Exception {
        telaResumos_exibe tela = Robolectric.buildActivity(telaResumos_exibe.class, resumo(subtopico)).setup().get();
        espera(() -> true);
        return tela;
    }

    /**
     * Follows telaatual, so after setCurrentItem the returned EditText belongs to the newly shown
     * page.
     */
    private static EditText pagina(telaResumos_exibe tela) {
        return tela.telaatual.getView().findViewById(R.id.testeresumos);
    }

    /**
     * The colour is read from linearweb's background, which each colour button sets as a
     * ColorDrawable.
     */
    private static int fundo(telaResumos_exibe tela) {
        return ((ColorDrawable) tela.findViewById(R.id.linearweb).getBackground()).getColor();
    }

    @Test
    public void leituraMostraAsPaginasDoSubtopico() throws Exception {
        abrePrincipal();
        telaResumos_exibe tela = abreResumo("11");
        TabLayout abas = tela.findViewById(R.id.tabsResumo_exibe);
        // Subtopic 11 has two pages, and each tab is labelled with its page number, so the second
        // tab reads "2".
        assertEquals(2, abas.getTabCount());
        assertEquals("2", abas.getTabAt(1).getText());
        assertEquals("Reserva legal", ((TextView) tela.findViewById(R.id.title)).getText().toString());
        assertTrue(pagina(tela).getText().toString().startsWith("Não há crime sem lei anterior"));
        // The home (up) menu item finishes the reader.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertTrue(tela.isFinishing());

        // girada na segunda página, a página mostrada é a que o editor usa
        ActivityController<telaResumos_exibe> giro = Robolectric.buildActivity(telaResumos_exibe.class, resumo("11")).setup();
        ((ViewPager) giro.get().findViewById(R.id.viewpagerResumos_exibe)).setCurrentItem(1);
        // Recreated while on page index 1, the new instance must keep that page as telaatual, so
        // the editor works on the second page's text.
        giro.recreate();
        espera(() -> true);
        giro.get().findViewById(R.id.menuedicao).performClick();
        assertTrue(pagina(giro.get()).getText().toString().startsWith("A lei penal precisa estar em vigor"));

        // um subtópico sem páginas fecha a tela com aviso
        telaResumos_exibe vazia = abreResumo("99");
        // The reader finishes during setup, so isFinishing is already true when abreResumo
        // returns.
        assertTrue(vazia.isFinishing());
        assertEquals("Não foi possível carregar este resumo!", toast());
    }

    @Test
    public void asNoveCoresEAFonteSaoAplicadasEGuardadas() throws Exception {
        abrePrincipal();
        telaResumos_exibe tela = abreResumo("11");
        int[] botoes = {R.id.defaulto, R.id.cinza1, R.id.cinza2, R.id.sepia2, R.id.sepia1, R.id.sepia3, R.id.sepia5, R.id.sepia4, R.id.noturno};
        int[] cores = {0xffffffff, 0xffd3d1d1, 0xffbdbcbc, 0xfffcf5ef, 0xfff8e9d9, 0xfff5dfc9, 0xfffbd7b3, 0xfff7d0a9, 0xff000000};
        // Button i paints cores[i] and stores i under "corleitura", so the stored value is the
        // index in this order: defaulto is 0 and noturno is 8.
        for (int i = 0; i < botoes.length; i++) {
            tela.findViewById(botoes[i]).performClick();
            assertEquals(cores[i], fundo(tela));
            assertEquals(i, tela.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).getInt("corleitura", -1));
        }
        // The last pick, noturno, pairs with text colour 0xffbdbcbc; defaulto pairs with
        // 0xff000000.
        assertEquals(0xffbdbcbc, pagina(tela).getCurrentTextColor());
        // a cor do texto acompanha a página escolhida
        ViewPager paginas = tela.findViewById(R.id.viewpagerResumos_exibe);
        // The text colour also reaches a page shown after the pick: page 1 gets the night text
        // colour, and page 0 gets black after defaulto.
        paginas.setCurrentItem(1);
        assertEquals(0xffbdbcbc, pagina(tela).getCurrentTextColor());
        tela.findViewById(R.id.defaulto).performClick();
        paginas.setCurrentItem(0);
        assertEquals(0xff000000, pagina(tela).getCurrentTextColor());
        tela.findViewById(R.id.noturno).performClick();

        ((SeekBar) tela.findViewById(R.id.seekBarResumos)).setProgress(5);
        // Progress 5 gives 12 sp in the page text. The later progress 22 appears as 22 sp on
        // reopening.
        assertEquals(12f, pagina(tela).getTextSize() / tela.getResources().getDisplayMetrics().scaledDensity, 0.01);
        ((SeekBar) tela.findViewById(R.id.seekBarResumos)).setProgress(22);

        // A different subtopic opens with the stored night background, its text colour and 22 sp,
        // all read back from the preferences.
        telaResumos_exibe reaberta = abreResumo("12");
        assertEquals(0xff000000, fundo(reaberta));
        assertEquals(0xffbdbcbc, pagina(reaberta).getCurrentTextColor());
        assertEquals(22f, pagina(reaberta).getTextSize() / tela.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void edicaoComCorMarcaEDigitacaoFicaSalva() throws Exception {
        abrePrincipal();
        telaResumos_exibe tela = abreResumo("12");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.menuedicao).getVisibility());
        // Entering edit mode shows the four tools corfonte, negrito, editartexto and colores.
        tela.findViewById(R.id.menuedicao).performClick();
        espera(() -> true);
        for (int id : new int[]{R.id.corfonte, R.id.negrito, R.id.editartexto, R.id.colores}) {
            assertEquals(View.VISIBLE, tela.findViewById(id).getVisibility());
        }
        EditText texto = pagina(tela);
        // cor do texto: escolhe a ferramenta, a cor vermelha e aplica na seleção
        texto.setSelection(0, 9);
        // Order matters: first the tool, then the palette, then the colour. The vermelho button
        // lays a ForegroundColorSpan over the selection 0 to 9 and leaves the characters
        // unchanged.
        tela.findViewById(R.id.corfonte).performClick();
        tela.findViewById(R.id.colores).performClick();
        tela.findViewById(R.id.vermelho).performClick();
        assertEquals("Ninguém pode ser punido", texto.getText().toString().substring(0, 23));
        assertEquals(0xffb71c1c, texto.getText().getSpans(0, 9, ForegroundColorSpan.class)[0].getForegroundColor());
        tela.findViewById(R.id.menuedicao).performClick();   // salvar

        // marca-texto amarelo em outro trecho, salvo pelo mesmo botão
        tela.findViewById(R.id.menuedicao).performClick();
        // negrito followed by amarelo lays a BackgroundColorSpan over 24 to 30; the last span
        // returned for that range is the one checked.
        texto.setSelection(24, 30);
        tela.findViewById(R.id.negrito).performClick();
        tela.findViewById(R.id.colores).performClick();
        tela.findViewById(R.id.amarelo).performClick();
        BackgroundColorSpan[] marcas = texto.getText().getSpans(24, 30, BackgroundColorSpan.class);
        assertEquals(0xfff9a825, marcas[marcas.length - 1].getBackgroundColor());
        tela.findViewById(R.id.menuedicao).performClick();

        // digitação: o primeiro toque libera o teclado, o segundo salva
        tela.findViewById(R.id.menuedicao).performClick();
        tela.findViewById(R.id.editartexto).performClick();
        // Between the two editartexto taps, text is appended straight into the Editable; the
        // second tap writes it out.
        texto.getText().append("Nota minha");
        tela.findViewById(R.id.editartexto).performClick();

        // The row with novoID 4 in the tipoResumo table must contain the typed note after the
        // second tap.
        Cursor salvo = new controladorBD(tela).consultaDireta("SELECT conteudo FROM " + gerenciador.tipoResumo + " WHERE novoID=4");
        assertTrue(salvo.getString(0), salvo.getString(0).contains("Nota minha"));

        // Reopening subtopic 12 rebuilds the red span, the highlight span, the original start and
        // the note from what was saved.
        telaResumos_exibe reaberta = abreResumo("12");
        Spanned mostrado = pagina(reaberta).getText();
        assertEquals(0xffb71c1c, mostrado.getSpans(0, 9, ForegroundColorSpan.class)[0].getForegroundColor());
        assertTrue(mostrado.getSpans(24, 30, BackgroundColorSpan.class).length > 0);
        assertTrue(mostrado.toString().startsWith("Ninguém pode ser punido"));
        assertTrue(mostrado.toString().contains("Nota minha"));

        // trocar de página desarma a ferramenta: o editor abre o menu e a paleta não pinta
        reaberta.findViewById(R.id.menuedicao).performClick();
        // corfonte is armed and the page is then switched without animation. After that, both the
        // palette colour and menuedicao only raise the "Selecione Uma Ferramenta" toast.
        reaberta.findViewById(R.id.corfonte).performClick();
        ((ViewPager) reaberta.findViewById(R.id.viewpagerResumos_exibe)).setCurrentItem(1, false);
        reaberta.findViewById(R.id.colores).performClick();
        reaberta.findViewById(R.id.vermelho).performClick();
        assertEquals("Selecione Uma Ferramenta", toast());
        reaberta.findViewById(R.id.menuedicao).performClick();
        assertEquals("Selecione Uma Ferramenta", toast());
    }
}
