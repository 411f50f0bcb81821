package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * Holds the distinct values of one questoes column as selectable labels. rotulos and marcados stay
 * index-aligned.
 */
public class filtroBusca {

    public ArrayList<String> rotulos = new ArrayList<String>();
    public int meuId=0;
    private Context meuContexto;
    public boolean [] marcados;
    private String nomeDoCampo;

    public filtroBusca(Context contexto, int idRecyclerview, String nomeDoCampo ){
        this.meuId=idRecyclerview;
        this.meuContexto=contexto;
        this.nomeDoCampo=nomeDoCampo;

        // nomeDoCampo is placed into the SQL as a column name, so it must be a column of questoes.
        String SQL="SELECT "+nomeDoCampo+" FROM questoes GROUP BY "+nomeDoCampo+" ORDER BY "+nomeDoCampo;
        controladorBD crud = new controladorBD(this.meuContexto);
        Cursor cursor= crud.consultaDireta(SQL);
        // marcados is allocated only when at least one row exists. The other methods require it to
        // be non-null.
        if(cursor.getCount()>0){
            marcados=new boolean[cursor.getCount()];
            int i=0; //tem que ser definido antes para poder realizar o incremento à frente
            do{
                // The do-while relies on consultaDireta having already moved to the first row. A
                // NULL group yields a null label.
                rotulos.add(cursor.getString(0)); //há apenas uma coluna indexada em "0"

                //preenchimento do registro
                marcados[i]=false; //começa todo mundo desmarcado
                i+=1;
            } while(cursor.moveToNext());

        }
        cursor.close();

    }

    public int getQtdMarcados(){
        int i=0; int cont=0;
        while(i< marcados.length){
            if(marcados[i]) cont+=1;
            i+=1;
        }
        return cont;
    }

    public void limpaMarcados(){
        int i=0;
        while(i< marcados.length){
            marcados[i]=false;
            i+=1;
        }
    }

    /**
     * Checked labels are prepended ahead of the '' seed. For example, checking "A" then "B'C" on
     * banca gives " AND banca IN ('B''C','A','') ". With none checked the result is "".
     */
    public String getListaParaConsulta(){
        int i=0;
        String condicao="''"; //cria a condição como sendo uma string vazia
        while(i<marcados.length){
            if(marcados[i]){
                // aspas simples duplicadas para não quebrar o literal SQL
                condicao="'"+String.valueOf(rotulos.get(i)).replace("'", "''")+"',"+condicao;
            }
            i+=1;
        }
        if(condicao.equals("''")) return "";
        else return " AND "+nomeDoCampo+ " IN ("+condicao+") ";
    }

}
