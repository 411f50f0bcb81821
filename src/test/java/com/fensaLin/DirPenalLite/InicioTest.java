package com.fensaLin.DirPenalLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends BaseTeste {

    @Test
    public void primeiraExecucaoBaixaConteudoEMostraTopicos() throws Exception {
        telaPrincipal tela = abrePrincipal();
        TabLayout abas = tela.findViewById(R.id.abas);
        assertEquals(5, abas.getTabCount());
        assertEquals("Tópicos", abas.getTabAt(0).getText());
        assertTrue(textos(tela.findViewById(R.id.viewpager)).contains("Aplicação da Lei Penal"));
        Cursor c = new controladorBD(tela).consultaDireta("SELECT count(*) FROM questoes");
        assertEquals(26, c.getInt(0));
    }
}
