package com.fensaLin.DirPenalLite;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import servidor.ServidorStub;

/**
 * Shared setup: the server stand-in on 127.0.0.1 (or the one named by -DurlServidor), the app
 * pointed at it, and helpers to wait for background tasks and read what a screen shows.
 */
public abstract class BaseTeste {

    private static HttpServer servidor;

    @Before
    public void apontaServidor() throws Exception {
        String url = System.getProperty("urlServidor");
        if (url == null) {
            if (servidor == null) servidor = ServidorStub.iniciar(0);
            url = "http://127.0.0.1:" + servidor.getAddress().getPort();
        }
        gerenciador.urlServidor = url;
        // the app leaves its databases (and a few cursors) open; the host's leak warnings would bury the output
        dalvik.system.CloseGuard.setEnabled(false);
        // a new process starts with the search screen's static state empty
        telaQuestoesBuscaSimples.carregado = false;
        telaQuestoesBuscaSimples.todosFiltros.clear();
        java.util.Arrays.fill(telaQuestoesBuscaSimples.marcadosTipo, false);
    }

    /** Lets the tasks a test started finish here, so none of them lands in the next test. */
    @After
    public void depois() throws Exception {
        esperaTarefas();
    }

    /** Waits until the background tasks started so far have run and posted their results. */
    static void esperaTarefas() throws Exception {
        CountDownLatch fim = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
        espera(() -> fim.getCount() == 0);
        espera(() -> true);
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    static void espera(Callable<Boolean> condicao) throws Exception {
        long limite = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) return;
            if (System.currentTimeMillis() > limite) throw new AssertionError("tempo esgotado esperando a condição");
            Thread.sleep(10);
        }
    }

    /** The app's main screen as the last abrePrincipal started it, to leave and come back to. */
    static ActivityController<telaPrincipal> principal;

    /** Starts the app and waits until the first-run download has filled the topic tab. */
    static telaPrincipal abrePrincipal() throws Exception {
        principal = Robolectric.buildActivity(telaPrincipal.class).setup();
        final telaPrincipal tela = principal.get();
        esperaTarefas();
        espera(() -> textos(tela.findViewById(R.id.viewpager)).contains("Teoria do Crime"));
        return tela;
    }

    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Every text shown under a view, in order. */
    static List<String> textos(View v) {
        List<String> lista = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) lista.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) lista.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return lista;
    }

    static void vaiParaAba(telaPrincipal tela, int aba) {
        ((ViewPager) tela.findViewById(R.id.viewpager)).setCurrentItem(aba, false);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
