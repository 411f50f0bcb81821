package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Static settings and SharedPreferences-backed timestamps, all under keySharedPrefs.
 */
public class gerenciador {

    public static String urlServidor= "https://servidor.example/app";
    /**
     * tipoResumo names the table NovoDB creates and insereEdicao updates. Both must see the same
     * value.
     */
    public static String tipoResumo="resumopen"; //padrão
    public static String keySharedPrefs = "APPS799DirPenalAWS";

    public static Date getDataAssistida(Context mc){
        SharedPreferences prefer = mc.getSharedPreferences(keySharedPrefs,Context.MODE_PRIVATE);
        // With no stored value this is time 0, which makes podeExibirBanner true.
        return new Date(prefer.getLong("dataAssistida",0));
    }

    public static void setDataAssistida(Context mc){
        SharedPreferences prefer = mc.getSharedPreferences(keySharedPrefs,Context.MODE_PRIVATE);
        Date dataAtual = new Date(System.currentTimeMillis());
        prefer.edit().putLong("dataAssistida", dataAtual.getTime()).apply();
    }
    /**
     * Integer division truncates to whole days, and "> 1" needs two. For example, 47 h gives 1 and
     * returns false, while 48 h gives 2 and returns true. A negative difference returns false.
     */
    public static Boolean podeExibirBanner (Context mc){
        Date dataAtual = new Date(System.currentTimeMillis());
        long diff = dataAtual.getTime() - getDataAssistida(mc).getTime();
        long diasAtras = (diff/1000)/60/60/24;
        //caso tenha se passado mais de 1 dia desde a última data assistida
        //então pode exibir o banner
        if(diasAtras > 1){
            return true;
        }
        //então não exibe o banner ainda
        return false;
    }

    public static void setDataPerguntaInicial (Context mc){
        SharedPreferences prefer = mc.getSharedPreferences(keySharedPrefs,Context.MODE_PRIVATE);
        Date dataAtual = new Date(System.currentTimeMillis());
        prefer.edit().putLong("DataPerguntaInicial", dataAtual.getTime()).apply();
    }

    /**
     * This counts elapsed 24-hour periods, not calendar days: 23 h gives 0 and returns true. A
     * missing key counts from time 0 and returns false. A clock set back makes diff negative and
     * returns true.
     */
    public static Boolean jaPerguntouHoje (Context mc){
        SharedPreferences prefer = mc.getSharedPreferences(keySharedPrefs,Context.MODE_PRIVATE);
        Date dtPergunta= new Date(prefer.getLong("DataPerguntaInicial", 0));
        Date dataAtual = new Date(System.currentTimeMillis());
        long diff = dataAtual.getTime() - dtPergunta.getTime();
        long diasAtras = (diff/1000)/60/60/24;
        if(diasAtras < 1){
            //i.e., se menos de 1 dia tiver passado desde a pergunta inicial
            return true; //o usuário já fora perguntado hoje
        }
        return false; // o usuário ainda não fora perguntado hoje
    }


}
