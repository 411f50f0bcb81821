/*
 * Lists law titles and opens the chosen one's page in a WebView inside the same fragment. values
 * and links are parallel arrays, so the row position picks the URL. A tap hides the list and shows
 * the WebView with a loading label, onPageFinished hides the label, and voltaParaListagem swaps
 * back to the list. The three views sit in static fields, so they refer to the most recently
 * created view, and voltaParaListagem needs onCreateView to have run first.
 */
package com.fensaLin.DirPenalLite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class telaLegislacao extends Fragment{

    public static ListView listView;

    public static WebView webViewCarregaLei;
    public static TextView txtCarregando;


    public String textodireito = "direito";


    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.content_legislacao, container, false);

        // The loading label and the WebView both start hidden, so only the list shows at first.
        txtCarregando = (TextView) rootView.findViewById(R.id.textoCarregando);
        txtCarregando.setVisibility(View.GONE);
        webViewCarregaLei = (WebView) rootView.findViewById(R.id.wvCursos);
        webViewCarregaLei.setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.listaLeis);

        webViewCarregaLei.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }

            // Hides the loading label once a page has loaded; this overrides WebViewClient even
            // without the annotation.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                txtCarregando.setVisibility(View.GONE);
            }

        });
        // Applies to pages that declare no character set.
        webViewCarregaLei.getSettings().setDefaultTextEncodingName("UTF-8");


        // Entry i here must match entry i in links. Both arrays hold 16 items, so adding a title
        // means adding its URL at the same index.
        String[] values = new String[]{"Constituição Federal", "Código Penal", "Código Civil", "Lei de Introdução as Normas do Direito Brasileiro (LINDB)",
                "Estatuto dos Servidores Públicos Federais", "Improbidade Administrativa", "Lei PPP", "Licitações e Contratos", "Pregão", "Processo Administrativo Federal",
                "Lei das S.A.", "LRF", "Crime Organizado", "Crime Sonegação Fiscal", "Crimes Contra Ordem Tributária", "CTN"
        };

        String[] links = new String[]{
                "https://leis-app.example/app/leis/Constituicao-Compilado.html",
                "https://leis-app.example/app/leis/DEL2848compilado.html",
                "https://leis-app.example/app/leis/L10406compilada.html",
                "https://leis-app.example/app/leis/Del4657compilado.html",
                "https://leis-app.example/app/leis/L8112compilado.html",
                "https://leis-app.example/app/leis/L8429.html",
                "https://leis-app.example/app/leis/L11079compilado.html",
                "https://leis-app.example/app/leis/L8666compilado.html",
                "https://leis-app.example/app/leis/L10520.html",
                "https://leis-app.example/app/leis/L9784.html",
                "https://leis-app.example/app/leis/Lei%206.404compilada.html",
                "https://leis-app.example/app/leis/Lcp101.html",
                "https://leis-app.example/app/leis/L12850.html",
                "https://leis-app.example/app/leis/L4729.html",
                "https://leis-app.example/app/leis/L8137.html",
                "https://leis-app.example/app/leis/L5172COMPILADO.html"
        };

        // Define a new Adapter
// First parameter - Context
// Second parameter - Layout for the row
// Third parameter - ID of the TextView to which the data is written
// Forth - the Array of data

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, android.R.id.text1, values);

// Assign adapter to ListView
        listView.setAdapter(adapter);


// ListView Item Click Listener
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position comes straight from the list, so it indexes links the same way it
                // indexes values.
                webViewCarregaLei.loadUrl(links[position]);
                listView.setVisibility(View.GONE);
                txtCarregando.setVisibility(View.VISIBLE);
                webViewCarregaLei.setVisibility(View.VISIBLE);

        }

        });

        return rootView;
    }

    /**
     * Swaps back to the list by visibility alone; the last page stays loaded in the hidden
     * WebView.
     */
    public void voltaParaListagem()
    {
        listView.setVisibility(View.VISIBLE);
        webViewCarregaLei.setVisibility(View.GONE);
        txtCarregando.setVisibility(View.GONE);
    }

}
