/*
 * Builds the app's SQLite schema in banco.db through SQLiteOpenHelper. controladorBD opens the
 * database with getWritableDatabase or getReadableDatabase, and onCreate runs only on the first
 * open, when the file does not exist yet.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NovoDB extends SQLiteOpenHelper {
    private static final String NOME_BANCO = "banco.db";
    private static final int VERSAO = 1;

    public NovoDB(Context context) {

        super(context, NOME_BANCO, null, VERSAO);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // ID has no uniqueness constraint; COD is the autoincrement key, so an insert that leaves
        // it out, as insereQuestao does, gets the next number.
        db.execSQL("CREATE TABLE questoes (ID INTEGER, " +
                "ano INTEGER, banca TEXT, orgao TEXT, cargo TEXT, " +
                "IDQC TEXT, assunto TEXT, titulo TEXT, " +
                "alternativaA TEXT, alternativaB TEXT, alternativaC TEXT," +
                " alternativaD TEXT, alternativaE TEXT, resposta INTEGER," +
                " IDsubtitulo TEXT, COD INTEGER PRIMARY KEY AUTOINCREMENT)");

        // The table name is read from gerenciador.tipoResumo at the moment onCreate runs, so it is
        // whatever that static holds then, by default resumopen.
        db.execSQL("CREATE TABLE "+ gerenciador.tipoResumo +" (novoID INTEGER, " +
                "titulo VARCHAR, subtitulo VARCHAR, tituloconteudo VARCHAR," +
                " conteudo TEXT, referencia INTEGER)");

        db.execSQL("CREATE TABLE resumoconst (novoID INTEGER, " +
                "titulo VARCHAR, subtitulo VARCHAR, tituloconteudo VARCHAR," +
                " conteudo TEXT, referencia INTEGER)");

        db.execSQL("CREATE TABLE naoexibidos (ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                " refBarrada INTEGER, tipo VARCHAR, barrado BOOLEAN )");


        db.execSQL("CREATE TABLE IF NOT EXISTS estatisticas (ID INTEGER, " +
                "data DATE, ano INTEGER, banca VARCHAR, orgao TEXT, cargo TEXT, " +
                "disciplina TEXT, assunto TEXT, acertou BOOLEAN)");


    }

    /**
     * SQLiteOpenHelper calls this only when VERSAO exceeds the stored version, so while VERSAO is
     * 1, edits to onCreate reach only newly created databases.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
}
