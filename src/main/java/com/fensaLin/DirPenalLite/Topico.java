package com.fensaLin.DirPenalLite;

/**
 * Carries the counts shown on one topic card. adaptador_recycler renders posicao/total,
 * vistos/qtdSubtopicos and acertos out of 20, and passes overflow to setImageResource.
 */
public class Topico {
    private String name;
    private int posicao;
    private int qtdSubtopicos;

    public int getQtdSubtopicos() {
        return qtdSubtopicos;
    }

    /**
     * Used as a drawable resource id for the card's icon.
     */
    private int overflow;
    private int total;
    private int acertos;
    private int vistos;

    public Topico(){

    }

    /**
     * Argument order differs from field order, because total comes before overflow; Topico("T", 2,
     * 10, icon, 5, 1, 4) shows 2/10, 1/4 and 5/20.
     */
    public Topico(String name, int posicao, int total, int overflow, int acertos, int vistos, int qtdSubtopicos) {
        this.name = name;
        this.posicao = posicao;
        this.total = total;
        this.overflow = overflow;
        this.vistos=vistos;
        this.acertos = acertos;
        this.qtdSubtopicos= qtdSubtopicos;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }

    public int getTotal() {
        return total;
    }

    /**
     * qtdSubtopicos has no setter and is fixed by the constructor.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public int getOverflow() {
        return overflow;
    }

    public void setOverflow(int overflow) {
        this.overflow = overflow;
    }

    public int getAcertos() {
        return acertos;
    }

    public void setAcertos(int acertos) {
        this.acertos = acertos;
    }

    public int getVistos() {
        return vistos;
    }

    public void setVistos(int vistos) {
        this.vistos = vistos;
    }


}
