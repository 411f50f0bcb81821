/*
 * Stand-in for the ad service's full-screen ad.
 * show() puts up a plain dialog with the word "Anúncio"; closing it counts as the ad watched and
 * calls the listener's onAdClosed. No ad network is contacted.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class InterstitialAd {

    private final Context contexto;
    private AdListener ouvinte;
    private boolean carregado;

    public InterstitialAd(Context contexto) {
        this.contexto = contexto;
    }

    public void setAdListener(AdListener ouvinte) {
        this.ouvinte = ouvinte;
    }

    public void loadAd(AdRequest request) {
        carregado = true;
    }

    public void show() {
        if (!carregado) return;
        carregado = false;
        new AlertDialog.Builder(contexto)
                .setTitle("Anúncio")
                .setMessage("Anúncio")
                .setPositiveButton("Fechar", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (ouvinte != null) ouvinte.onAdClosed();
                    }
                })
                .show();
    }
}
