package com.fensaLin.DirPenalLite;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example (not a test): launches telaPrincipal in Robolectric against the server named
 * by -DurlServidor, lets the first-run download finish and prints what the screen shows.
 * Run: mvn -q test -Dtest=ExemploInicio -DurlServidor=http://127.0.0.1:8080
 */
@RunWith(RobolectricTestRunner.class)
public class ExemploInicio extends BaseTeste {

    @Test
    public void inicia() throws Exception {
        telaPrincipal tela = abrePrincipal();
        TabLayout abas = tela.findViewById(R.id.abas);
        StringBuilder titulos = new StringBuilder();
        for (int i = 0; i < abas.getTabCount(); i++) titulos.append(" | ").append(abas.getTabAt(i).getText());
        System.out.println("Abas:" + titulos);
        RecyclerView topicos = tela.findViewById(R.id.recyclerTopicos);
        for (int i = 0; i < topicos.getChildCount(); i++) {
            System.out.println("Tópico: " + String.join(" | ", textos(topicos.getChildAt(i))));
        }
    }
}
