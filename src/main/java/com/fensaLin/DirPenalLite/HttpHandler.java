/*
 * Fetches a URL with one GET and returns the body as text, turning every failure (bad URL, refused
 * connection, timeout, non-200 status, read error) into null, so callers need only a null check;
 * the connection, once opened, is disconnected in finally.
 */
package com.fensaLin.DirPenalLite;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Faz um GET na url e devolve o corpo da resposta como texto, ou null em caso de falha.
 */
public class HttpHandler {

    public String makeServiceCall(String reqUrl) {
        HttpURLConnection conexao = null;
        try {
            conexao = (HttpURLConnection) new URL(reqUrl).openConnection();
            conexao.setRequestMethod("GET");
            // A server that accepts the connection but never answers ends in the catch after 15 s
            // instead of holding the calling thread.
            conexao.setConnectTimeout(15000);
            conexao.setReadTimeout(15000);
            if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conexao.getInputStream();
            BufferedReader leitor = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder resposta = new StringBuilder();
            String linha;
            while ((linha = leitor.readLine()) != null) {
                resposta.append(linha).append('\n');
            }
            leitor.close();
            return resposta.toString();
        } catch (Exception e) {
            Log.e("HttpHandler", "makeServiceCall: " + e);
            return null;
        } finally {
            if (conexao != null) conexao.disconnect();
        }
    }
}
