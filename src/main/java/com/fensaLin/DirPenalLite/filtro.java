package com.fensaLin.DirPenalLite;

/**
 * Um filtro marcado na busca de questões: o grupo (flag), o rótulo mostrado e a posição do rótulo
 * no seu filtroBusca.
 */
public class filtro {
    private int flag;
    private String filtro;
    private int position;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getfiltro() {
        return filtro;
    }

    public void setfiltro(String filtro) {
        this.filtro = filtro;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
