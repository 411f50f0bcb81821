/*
 * Plain data object for one challenge: a name, a position, a question count and an explanation.
 * desafio_recycler shows only the name and uses the list index, not posicao, for locking and
 * navigation.
 */
package com.fensaLin.DirPenalLite;

public class Desafio {
    private String name;
    private int posicao;

    public int getQtdQuestoes() {
        return qtdQuestoes;
    }

    private String explicacao;

    public Desafio(){

    }
    private int qtdQuestoes;


    /**
     * qtdQuestoes has no setter, so this constructor is the only way to give it a value; the
     * no-argument constructor leaves it 0.
     */
    public Desafio(String name, int posicao, int qtdQuestoes, String explicacao) {
        this.name = name;
        this.posicao =  posicao;
        this.explicacao = explicacao;
        this.qtdQuestoes= qtdQuestoes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExplicacao() {
        return explicacao;
    }

    public void setExplicacao(String explicacao) {
        this.explicacao = explicacao;
    }

    public int getPosicao() {
        return posicao;
    }

    public void setPosicao(int posicao) {
        this.posicao = posicao;
    }
}
