/*
 * Wraps NovoDB with insert, update and raw-query helpers. Each write method opens the writable
 * database, copies a fixed list of keys into ContentValues, runs one statement and closes the
 * database. It returns a status message instead of throwing. consultaDireta instead hands back an
 * open cursor.
 */
package com.fensaLin.DirPenalLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public class controladorBD {

    /**
     * Reassigned by every write method; consultaDireta uses its own local handle instead.
     */
    private SQLiteDatabase db;
    private NovoDB banco;

    public controladorBD(Context context){
        banco = new NovoDB(context);
    }

    public String insereQuestao(HashMap<String, String> avulsoQst){

        String[] campos =  {"ID", "ano", "banca", "orgao", "cargo", "IDQC","assunto", "titulo", "alternativaA", "alternativaB",
                "alternativaC", "alternativaD", "alternativaE", "resposta", "IDsubtitulo"};
        long resultado;
        db = banco.getWritableDatabase();
        ContentValues valores = new ContentValues();
        // A key absent from the map puts null, so that column is stored as NULL.
        for(int i=0; i< campos.length; i++){
            valores.put(campos[i], avulsoQst.get(campos[i]));
        }
        // insert returns -1 on failure, the only case mapped to the error message.
        resultado = db.insert("questoes",null, valores);
        db.close();

        if(resultado ==-1)
            return "Erro ao inserir registro";
        else
            return "Registro inserido com sucesso";

    }

    public String insereEdicao(String idresumo, String conteudonovo){

        long resultado;
        db = banco.getWritableDatabase();
        ContentValues valores = new ContentValues();
        valores.put("conteudo", conteudonovo);
        // novoID is bound as an argument, and every row sharing it gets the new content, in
        // whichever table gerenciador.tipoResumo names at call time.
        resultado= db.update(gerenciador.tipoResumo,valores,"novoID=?",new String[]{idresumo});
        db.close();

        // update returns the number of rows changed, so no matching row means nothing was saved
        if(resultado < 1)
            return "Erro ao inserir registro";
        else
            return "Salvo com sucesso!";

    }

    public String insereEstatistica(HashMap<String, String> registro){
        String[] colunas = {"ID", "data", "ano", "banca", "orgao", "cargo", "disciplina","assunto","acertou"};
        long resultado;
        db = banco.getWritableDatabase();
        ContentValues valores = new ContentValues();
        for(int i=0; i< colunas.length; i++){
            valores.put(colunas[i], registro.get(colunas[i]));
        }
        resultado = db.insert("estatisticas",null, valores);
        db.close();
        if(resultado ==-1)
            return "Erro ao inserir registro";
        else
            return "Registro Inserido com sucesso";
    }


    public String insereResumo(HashMap<String, String> resumoPen, String tabela){
        String[] campos = {"novoID", "titulo", "subtitulo","tituloconteudo","conteudo","referencia"};
        long resultado;

        db = banco.getWritableDatabase();
        ContentValues valores = new ContentValues();
        for(int i=0; i< campos.length; i++){
            valores.put(campos[i], resumoPen.get(campos[i]));
        }
        // The caller names the table, which must have the six summary columns, such as
        // resumoconst.
        resultado = db.insert(tabela,null, valores);
        db.close();

        if(resultado ==-1)
            return "Erro ao inserir registro";
        else
            return "Registro Inserido com sucesso";
    }




    public Cursor consultaDireta(String SQL) {

        SQLiteDatabase db = banco.getReadableDatabase();
        // The database stays open so the cursor is usable, and the caller must close the cursor.
        // moveToFirst is false on an empty result, so callers check getCount first, as filtroBusca
        // does.
        Cursor cursor = db.rawQuery(SQL, null);
        cursor.moveToFirst();
        return cursor;

    }

}
