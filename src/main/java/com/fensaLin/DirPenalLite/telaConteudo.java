/*
 * Shows one stored entry's HTML content, loaded by novoID from the table named in the "tipo"
 * argument. onCreate reads the two arguments and the saved font size. onCreateView runs the query,
 * renders the HTML into both an EditText and a WebView, and shows only one of the two depending on
 * API level.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class telaConteudo extends Fragment {


    private String idConteudo = "";
    private String tipo = "";
    public WebSettings settings;
    public boolean apagar = false;
    public int corleitura = 0;
    public SharedPreferences sharedPreferences;

    SharedPreferences.Editor sharedEditor;
    public int resfonte;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //OBTEM O CONTEUDO A EXIBIR A PARTIR DOS ARGUMENTOS
        idConteudo = getArguments().getString("idConteudo");
        // The fragment needs an arguments bundle holding idConteudo and tipo; getArguments()
        // returns null without one.
        tipo = getArguments().getString("tipo");

        sharedPreferences = getContext().getSharedPreferences("fontes", Context.MODE_PRIVATE);

        sharedEditor = sharedPreferences.edit();

        // Defaults to 16 when no size was saved; the same value sizes both views.
        resfonte = sharedPreferences.getInt("fonte", 16);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_tela_conteudo, container, false);

        String idEscapado = idConteudo == null ? null : idConteudo.replace("\"", "\"\"");
        // Doubling each double quote keeps the id inside the quoted value; for example, a"b is
        // sent as a""b.
        String sql = "select conteudo from " + tipo + " WHERE novoID=\"" + idEscapado + "\"";
        controladorBD controlaConsulta = new controladorBD(getActivity());
        Cursor consulta = controlaConsulta.consultaDireta(sql);


        WebView webView = (WebView) rootView.findViewById(R.id.webviewConteudo);
        settings = webView.getSettings();
        EditText texto = (EditText) rootView.findViewById(R.id.testeresumos);
        texto.setTextSize(resfonte);
        settings.setDefaultFontSize(resfonte);

        SharedPreferences abreCores = getContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        corleitura = abreCores.getInt("corleitura", 0);

        // Only reading colour 8 changes the text, to a light grey; any other value keeps the
        // layout's colour.
        if (corleitura == 8) {
            texto.setTextColor(0xFFBDBCBC);
        } //MUDA A COR DA LETRA

        Spanned spanned;

        // FROM_HTML_MODE_LEGACY exists from Android N onward; older versions have only the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(consulta.getString(0), Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(consulta.getString(0));
        }

        // loadData would read the HTML as URL-encoded and cut it at a '#' or '%'
        webView.loadDataWithBaseURL(null, consulta.getString(0), "text/html", "UTF-8", null);
        // Closed only after both reads of column 0.
        consulta.close();
        texto.setText(spanned);
        // Keeps the EditText from taking focus, so it acts as a read-only view.
        texto.setFocusable(false);

        // Above Lollipop (API 22 and up) the EditText is shown, otherwise the WebView; both views
        // are filled either way.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            texto.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            texto.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }


        return rootView;
    }


}
