/*
 * Shows one multiple-choice question, loaded from the local database by the id in the fragment
 * arguments, lets the user pick one of up to five alternatives, and grades the pick. onCreate
 * reads the arguments and opens the database helper. onCreateView then marks any earlier result
 * from the estatisticas table and calls carregaQuestaodoBD, which fills dadosQuestao, sets correta
 * and wires the card listeners. A pick flows through clickAlternativa to respondeQuestao, which
 * records the question in the hosting activity's resolvidas list, paints the cards through Acertou
 * or Errou, saves the result locally and sends it to the server on a background task. Shared
 * preferences hold the sound and one-click options and a running count of right answers used by
 * the results dialog after 20 questions.
 */
package com.fensaLin.DirPenalLite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by a telaQuestoesGerenc activity, because getActivity() is cast to that type in
 * several places; any other host throws ClassCastException.
 */
public class telaQuestoes extends Fragment {

    /**
     * The hosting activity, reassigned from getActivity() before each use. Its resolvidas list
     * records the ids of answered questions, and its size decides when the results dialog appears.
     */
    public telaQuestoesGerenc pai;

    private ProgressDialog pDialog;
    /**
     * Database helper built on the application context in onCreate; carregaQuestaodoBD builds its
     * own helper on the activity context instead.
     */
    public controladorBD crud;
    /**
     * Root view stored by onCreateView. It must be set before carregaQuestaodoBD runs, since that
     * method finds every question widget through it.
     */
    public View myView;
    public TextView dados;
    public TextView enunciado;


    public int questaoCerta = 0;

    /**
     * Holds at most one map, the loaded question row, always read through get(0). respondeQuestao
     * adds the "acertou" key after grading.
     */
    public ArrayList<HashMap<String, String>> dadosQuestao;

    /**
     * Set to true once the question is graded or found already resolved. Every card click listener
     * and the answer button check it, so later picks are ignored.
     */
    public boolean resolveu;

    /**
     * Green (verde) and red (vermelho) overlay blocks and letter badges for alternatives A to E.
     * carregaQuestaodoBD finds them, and Acertou and Errou show them.
     */
    public FrameLayout frameLayoutcertoA;
    public FrameLayout frameLayouterroA;
    public FrameLayout letracertoA;
    public FrameLayout letraerroA;
    public FrameLayout frameLayoutcertoB;
    public FrameLayout frameLayouterroB;
    public FrameLayout letracertoB;
    public FrameLayout letraerroB;
    public FrameLayout frameLayoutcertoC;
    public FrameLayout frameLayouterroC;
    public FrameLayout letracertoC;
    public FrameLayout letraerroC;
    public FrameLayout frameLayoutcertoD;
    public FrameLayout frameLayouterroD;
    public FrameLayout letracertoD;
    public FrameLayout letraerroD;
    public FrameLayout frameLayoutcertoE;
    public FrameLayout frameLayouterroE;
    public FrameLayout letracertoE;
    public FrameLayout letraerroE;
    /**
     * Fade-in from alpha 0 to 1 over 200 ms. It is rebuilt in onCreateView, carregaQuestaodoBD and
     * respondeQuestao, and one instance is started on every overlay shown by a grading.
     */
    public Animation animationa;
    /**
     * Fragment arguments copied in onCreate: the question id, the "SIM" flag for the results
     * dialog, the topic position used as a level index and preference key suffix, and the topic
     * title.
     */
    String idq ="";
    String exibirResultados="";
    String tituloRecebido="";
    int posicao=0;
    /**
     * Number of the right alternative, 1 for A through 5 for E, parsed from the resposta column.
     * It stays 0 when no row loads.
     */
    public int correta = 0;
    /**
     * Strike-through state for each alternative, flipped by the long-click listeners.
     */
    public boolean altEsubl=false;
    public boolean altAsubl=false;
    public boolean altBsubl=false;
    public boolean altCsubl=false;
    public boolean altDsubl=false;
    /**
     * Result of the latest grading. It is read right afterwards to decide whether the right-answer
     * counter goes up.
     */
    public boolean acertou=false;
    public int resposta=0;
    /**
     * Pick kept in two-click mode until the answer button is pressed; 0 means nothing has been
     * picked yet.
     */
    private int alternativaSelecionada=0;

    /**
     * Context taken from getContext() in onCreate, used for preferences and for the results
     * dialog.
     */
    Context meuContexto;

    private FirebaseAuth auth;

    /**
     * Reads the arguments with defaults of empty strings and 0. getArguments() must not be null,
     * so the fragment has to be created with a Bundle.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        idq = getArguments().getString("idQuestao","");
        exibirResultados= getArguments().getString("exibirResultados","");
        posicao=getArguments().getInt("posicao",0);
        tituloRecebido=getArguments().getString("tituloRecebido","");
        dadosQuestao = new ArrayList<>();
        crud = new controladorBD(getActivity().getApplicationContext());//pega o contexto da aplicacao
        meuContexto = getContext();


    }

    /**
     * Inflates the question layout and sets up the answer button for the chosen answer mode. It
     * then marks any earlier result for this question and loads the question into the view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.layout_tela_questoes2,container,false);
        final ImageView TVCerto = rootView.findViewById(R.id.respondeucerto);
        final ImageView TVErrado = rootView.findViewById(R.id.respondeuerrado);
        final ImageView TVNaorespondeu= rootView.findViewById(R.id.naorespondeu);
        final RelativeLayout layoutResponder = rootView.findViewById(R.id.BotaoDeResponder);
        // In one-click mode a card tap grades at once, so the answer card and its button are
        // hidden.
        if(getOpcaoResponderUmClique()){
            CardView cv= rootView.findViewById(R.id.botaoResponde);
            cv.setVisibility(View.GONE);
            layoutResponder.setVisibility(View.GONE);
        }else{
            layoutResponder.setVisibility(View.VISIBLE);
            final TextView TVResponder= rootView.findViewById(R.id.textViewResponde);
            // Two-step button. The first press with a stored pick grades it and relabels the
            // button. A later press, once the label reads PROXIMA >>, asks the activity to move
            // on. With no pick and no relabel, a press does nothing.
            layoutResponder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(alternativaSelecionada>0 && !resolveu){
                        respondeQuestao(alternativaSelecionada);
                        TVResponder.setText("PROXIMA >>");
                    }else{
                        if(TVResponder.getText().equals("PROXIMA >>")){
                            pai.MoveNext(v);
                        }
                    }
                }
            });
        }
        myView=rootView;
        resolveu=false;

        animationa = new AlphaAnimation(0.0f, 1.0f);

        animationa.setDuration(200);
        // The cast ties this fragment to telaQuestoesGerenc, whose MoveNext and resolvidas are
        // used later.
        pai = (telaQuestoesGerenc) getActivity();

        // Any estatisticas row for this id means the question was answered before. A row with
        // acertou=1 shows the right badge; otherwise the wrong badge shows. With no row, the three
        // badges keep their layout visibility.
        Cursor c = crud.consultaDireta("SELECT ID FROM estatisticas WHERE ID='"+idq+"'");
        if(c.getCount()>0){
            Cursor c1 = crud.consultaDireta("SELECT ID FROM estatisticas WHERE ID='"+idq+"' AND acertou=1");
            if(c1.getCount()>0){
                TVCerto.setVisibility(View.VISIBLE );
                TVNaorespondeu.setVisibility(View.GONE );
            }else{
                TVErrado.setVisibility(View.VISIBLE);
                TVNaorespondeu.setVisibility(View.GONE);
            }
            c1.close();
        }
        c.close();
        // Runs only after myView is assigned, because carregaQuestaodoBD looks its widgets up
        // through myView.
        carregaQuestaodoBD();
        return rootView;
    }

    /**
     * Entry point for every card tap, with val 1 for A through 5 for E. Depending on the one-click
     * option, it refuses an already answered question, grades the pick now, or stores it for the
     * button.
     */
    public void clickAlternativa(int val) {
        //novos parametros recebidos atraves do qual temos o indice corresponde a letra da alternativa.
        String[] alternativas = {"", "A", "B", "C", "D", "E"};
        pai= (telaQuestoesGerenc) getActivity();
        // dadosQuestao must already hold the loaded question. If carregaQuestaodoBD found no row,
        // get(0) throws here. For a question already answered, the correct alternative is shown
        // again with jaResolvida = true, which keeps the sound from playing.
        if(pai.resolvidas.contains(dadosQuestao.get(0).get("ID"))){
            Toast.makeText(pai, "Você já resolveu essa questão!", Toast.LENGTH_SHORT).show();
            resolveu=true;
            Acertou(correta,true);

        }else{
            //se estiver habilitada a opcao responder em um clique
            if(getOpcaoResponderUmClique() ){
                //passando a alternativa que o usuario respondeu...
                respondeQuestao(val);
            }else{
                //armazenando a alternativa para clicar no botao posteriormente...
                alternativaSelecionada=val;
            }
        }
    }

    /**
     * Grades alternativa against correta and records the result. The id goes into pai.resolvidas,
     * the badges and overlays are shown, and the map gets acertou "1" or "0". The result is then
     * sent and saved, and the counter and results dialog are updated. A loaded question and a live
     * view are required, since it uses getView() and dadosQuestao.get(0).
     */
    private void respondeQuestao(int alternativa) {
        animationa = new AlphaAnimation(0.0f, 1.0f);
        animationa.setDuration(200);
        final ImageView TVCerto = getView().findViewById(R.id.respondeucerto);
        final ImageView TVErrado = getView().findViewById(R.id.respondeuerrado);
        final ImageView TVNaorespondeu= getView().findViewById(R.id.naorespondeu);
        pai = (telaQuestoesGerenc) getActivity();
        // Added before grading, so resolvidas.size() already counts this question when the results
        // check runs below.
        pai.resolvidas.add(dadosQuestao.get(0).get("ID"));
        //CORRETA
        //teste para ver se a alternativa que o usuario selecionou é a mesma da alternativa correta
        if (alternativa == correta) {
            // The matching badge fades in with animationa; the other two badges are hidden without
            // animation.
            TVCerto.setVisibility(View.VISIBLE );//exibe balão com informativo de que o usuario acertou
            TVCerto.startAnimation(animationa);
            TVErrado.setVisibility(View.GONE );
            TVNaorespondeu.setVisibility(View.GONE );
            acertou=true;
            // chamando o método Acertou c/ o parametro alternativa para mostrar qual botão está certo
            // e o segundo parâmetro indica se a questão já foi resolvida anteriormente (aqui, falso)
            Acertou(alternativa,false);
            resolveu=true;
            dadosQuestao.get(0).put("acertou", "1");
        } else {
            //aqui, marcou a letra errada
            TVErrado.setVisibility(View.VISIBLE);
            TVErrado.startAnimation(animationa);
            TVNaorespondeu.setVisibility(View.GONE );
            TVCerto.setVisibility(View.GONE );
            dadosQuestao.get(0).put("acertou","0");
            acertou=false;
            //chamando o método Errou c/ os parâmetros "alternativa" e "correta"
            Errou(alternativa,correta);
            resolveu=true;
        }

        //enviar dados para o servidor atraves de classe privada assincrona
        sendEstatistica est = new sendEstatistica(dadosQuestao.get(0).get("ID"),dadosQuestao.get(0).get("acertou"));
         // The network call runs off the main thread; the local save below does not wait for it.
         est.execute();

        //agora, salvando localmente
        crud.insereEstatistica(dadosQuestao.get(0));

        // Only right answers with a non-empty topic title raise the shared counter.
        if(acertou && !tituloRecebido.isEmpty()){

            addQuestaoCertaNoTopico(tituloRecebido);

        }
        //se o usuario optou receber mensagem ao ouvir esse tópico...e se já terminou de resolver todas as questões
        if(exibirResultados.equals("SIM") && pai.resolvidas.size()==20){
            AlertDialog.Builder builder = new AlertDialog.Builder(meuContexto);
            builder.setTitle("Resultados");
            float rend;
            // Percentage over a fixed 20 questions. Example: a counter of 15 gives 15/20f = 0.75,
            // times 100 = 75.0, which the ##.## pattern shows as "75" and which passes the 70
            // mark; a counter of 13 gives 65.0 and fails.
            rend=(getQtdQuestaoCertaNoTopico(tituloRecebido)/20f)*100;
            String msg="";

            // Opens the preferences file named by gerenciador.keySharedPrefs, the same file the
            // counter and option methods open through meuContexto.
            SharedPreferences sharedPref = getActivity().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
            //qual posicao dessa 'ação'?
            //veja quanto estava ja anotado pra essa ação?
            int ja_feito = sharedPref.getInt("p"+posicao, 0);
            //agora, salve
            sharedPref.edit().putInt("p"+posicao, getQtdQuestaoCertaNoTopico(tituloRecebido)).apply();

            msg="Você obteve rendimento de " + new DecimalFormat("##.##").format(rend) + "% nesse teste!\n";
            // The pass mark is inclusive: 14 of 20 gives exactly 70.0 and passes.
            if(rend>=70){
                msg+="\nParabéns!\n";
                //se nivel setado em gerenciador for diferente de 999 -> ou seja, se nao for nivel livre,
                // e se o topico atual for o final do nivel geral...
                //posicao comeca com 0 e o nivel com 1, daí posicao+1
                if(telaPrincipal.pegaNivel()!=999 && posicao+1==telaPrincipal.pegaNivel()){
                    //liberar prox nivel aqui
                    msg+="Você conseguiu a liberação do tópico subsequente!\n\n";
                    //se usuario logado...
                    if(!telaPrincipal.getIdUsuario().equals("1")){
                        // Reached only for a logged-in user who passed the topic matching the
                        // current level, e.g. posicao 2 with level 3. The task posts the progress
                        // and refreshes the main screen on success.
                        new salvaProgressoNoServidor().execute();
                    }
                }

            }else{
                msg+="\nNão desanime, tente novamente!";
                // Outside free-level mode, a failing score also says that the next topic stays
                // locked.
                if(telaPrincipal.pegaNivel()!=999){
                    msg+="\nVocê não conseguiu a liberação do tópico subsequente.";
                }
            }

            builder.setMessage(msg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            // Not cancelable, so the user has to tap OK, whose listener does nothing beyond the
            // default dismiss.
            builder.setCancelable(false);
            AlertDialog mensagem = builder.create();
            mensagem.show();
        }

    }

    /**
     * Reads the row for idq from the questoes table and fills the screen. It builds the one-map
     * dadosQuestao, the header and HTML statement, the five alternative texts, the overlay fields
     * and every card listener. When no row comes back, only a toast is shown and dadosQuestao
     * stays empty.
     */
    private void carregaQuestaodoBD() {

        // A new helper on the activity context, separate from the crud field.
        controladorBD crud = new controladorBD(getActivity());//pega contexto da Activity que a instanciou
        Cursor con= crud.consultaDireta("SELECT * FROM questoes WHERE ID="+idq);
        if(con.getCount()>0) {
            dadosQuestao.clear();
            HashMap<String, String> map = new HashMap<>();
            // Values are read by position in this order: ID, ano, banca, orgao, cargo, IDQC,
            // assunto, titulo, alternatives A to E, resposta. A table change must keep these
            // positions.
            map.put("ID", con.getString(0));
            map.put("ano", con.getString(1));
            map.put("banca", con.getString(2));
            map.put("orgao", con.getString(3));
            map.put("cargo", con.getString(4));
            map.put("IDQC", con.getString(5));
            map.put("disciplina", "Direito Administrativo");
            map.put("assunto", con.getString(6));
            map.put("titulo", con.getString(7));
            map.put("alternativaA", con.getString(8)) ;
            map.put("alternativaB", con.getString(9));
            map.put("alternativaC", con.getString(10));
            map.put("alternativaD", con.getString(11));
            map.put("alternativaE", con.getString(12));
            map.put("resposta", con.getString(13));
            // Closed once the values are copied into the map; the cursor is not read after this.
            con.close();
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Today's date as yyyy-MM-dd, stored with the map that insereEstatistica later saves.
            map.put("data", df.format(c.getTime()));
            dadosQuestao.add(map);


            final LinearLayout scroll = myView.findViewById(R.id.telaQuestoes2).findViewById(R.id.itensQuestoes);
            // The header reads ID. ano. banca. orgao. cargo. disciplina. assunto, with a period
            // and a space between fields.
            String cabecalho = dadosQuestao.get(0).get("ID") +". "+ dadosQuestao.get(0).get("ano")+". " + dadosQuestao.get(0).get("banca")+ ". " + dadosQuestao.get(0).get("orgao") + ". " + dadosQuestao.get(0).get("cargo") + ". " + dadosQuestao.get(0).get("disciplina") + ". " + dadosQuestao.get(0).get("assunto") ;
            String enun = dadosQuestao.get(0).get("titulo");
            String altA1 = dadosQuestao.get(0).get("alternativaA");
            String altB1 = dadosQuestao.get(0).get("alternativaB");
            String altC1 = dadosQuestao.get(0).get("alternativaC");
            String altD1 = dadosQuestao.get(0).get("alternativaD");
            String altE1 = dadosQuestao.get(0).get("alternativaE");
            // Integer.valueOf throws NumberFormatException when resposta is not a whole number.
            // The value has to be 1 to 5 to match the numbers the card listeners pass.
            correta = Integer.valueOf(dadosQuestao.get(0).get("resposta"));

            dados = scroll.findViewById(R.id.dados);
            dados.setText(cabecalho);

            enunciado = scroll.findViewById(R.id.enunciado);
            // FROM_HTML_MODE_LEGACY exists only on API 24 and up; older devices use the
            // one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // para Android versão 7  e acima
                enunciado.setText(Html.fromHtml(enun, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //para Android versão abaixo de 7
                enunciado.setText(Html.fromHtml(enun));
            }
            //alternativas
            //alternativa A
            frameLayoutcertoA = scroll.findViewById(R.id.blocoAverde);
            frameLayouterroA = scroll.findViewById(R.id.blocoAvermelho);
            letracertoA = scroll.findViewById(R.id.letraAverde);
            letraerroA = scroll.findViewById(R.id.letraAvermelho);
            //alternativa B
            frameLayoutcertoB = scroll.findViewById(R.id.blocoBverde);
            frameLayouterroB = scroll.findViewById(R.id.blocoBvermelho);
            letracertoB = scroll.findViewById(R.id.letraBverde);
            letraerroB = scroll.findViewById(R.id.letraBvermelho);
            //alternativa C
            frameLayoutcertoC = scroll.findViewById(R.id.blocoCverde);
            frameLayouterroC = scroll.findViewById(R.id.blocoCvermelho);
            letracertoC = scroll.findViewById(R.id.letraCverde);
            letraerroC = scroll.findViewById(R.id.letraCvermelho);
            //alternativa D
            frameLayoutcertoD = scroll.findViewById(R.id.blocoDverde);
            frameLayouterroD = scroll.findViewById(R.id.blocoDvermelho);
            letracertoD = scroll.findViewById(R.id.letraDverde);
            letraerroD = scroll.findViewById(R.id.letraDvermelho);
            //alternativa E
            frameLayoutcertoE = scroll.findViewById(R.id.blocoEverde);
            frameLayouterroE = scroll.findViewById(R.id.blocoEvermelho);
            letracertoE = scroll.findViewById(R.id.letraEverde);
            letraerroE = scroll.findViewById(R.id.letraEvermelho);
            animationa = new AlphaAnimation(0.0f, 1.0f);

            animationa.setDuration(200);

            final TextView altA = scroll.findViewById(R.id.alternativaA);
            altA.setText(altA1);
            final TextView altC = scroll.findViewById(R.id.alternativaC);
            final ImageView clickA = scroll.findViewById(R.id.clickA);
            final CardView buttonAltA = scroll.findViewById(R.id.cardA);

            final TextView altB = scroll.findViewById(R.id.alternativaB);
            altB.setText(altB1);
            // Loaded before the C check, which may put these images on the A and B cards.
            final Drawable letraE = getResources().getDrawable(R.drawable.letra_e1new3);
            final Drawable letraC = getResources().getDrawable(R.drawable.letra_c1new2);
            final ImageView clickB = scroll.findViewById(R.id.clickB);
            final CardView buttonAltB = scroll.findViewById(R.id.cardB);

            final TextView testetexto = scroll.findViewById(R.id.testetexto);

                // Alternative text shorter than 3 characters, including an empty string, counts as
                // absent and hides its card. When C is absent, the A and B cards get the
                // letra_c1new2 and letra_e1new3 images instead.
                altC.setText(altC1);
                final CardView blocoC = (CardView) scroll.findViewById(R.id.cardC);

                //aqui a alternativa C não existe
                if (altC.getText().length() < 3) {
                    //esconde o card C
                    blocoC.setVisibility(View.GONE);
                    clickA.setImageDrawable(letraC);
                    clickB.setImageDrawable(letraE);
                    //aqui existe alternativa C
                } else {
                    blocoC.setVisibility(View.VISIBLE);
                }

                final TextView altD = scroll.findViewById(R.id.alternativaD);
                altD.setText(altD1);
                final CardView buttonAltD = scroll.findViewById(R.id.cardD);

                // Same 3-character test for D. D and E are hidden without touching the A and B
                // images.
                if (altD.getText().length() < 3) {
                    buttonAltD.setVisibility(View.GONE);
                } else {
                    buttonAltD.setVisibility(View.VISIBLE);
                }

                final TextView altE = scroll.findViewById(R.id.alternativaE);
                altE.setText(altE1);
                final CardView blocoE = (CardView) scroll.findViewById(R.id.cardE);

                if (altE.getText().length() < 3) {
                    blocoE.setVisibility(View.GONE);

                } else {
                    blocoE.setVisibility(View.VISIBLE);
                }
            // A long press toggles strike-through and red text on A. Undoing sets the paint flags
            // to 0, which clears every paint flag, and restores the grey 0xff7e7d7d. Returning
            // true consumes the press, so no click follows it.
            buttonAltA.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!altAsubl){
                        altA.setTextColor(Color.RED);
                        altA.setPaintFlags(altA.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        altAsubl = true;

                    } else {
                        altA.setPaintFlags(0);
                        altA.setTextColor(0xff7e7d7d);
                        altAsubl = false;
                    }
                    return true;
                }
            });
            // A tap on A before grading highlights A with the selecionado color and elevation 5,
            // resets the other four cards to transparente and 0, then passes 1 to
            // clickAlternativa. translationZ is only applied on API 21 and up.
            buttonAltA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!resolveu){
                        buttonAltA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selecionado));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltA.animate().translationZ(5);
                        }
                        buttonAltB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltB.animate().translationZ(0);
                        }
                        blocoC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoC.animate().translationZ(0);
                        }

                        buttonAltD.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltD.animate().translationZ(0);
                        }

                        blocoE.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoE.animate().translationZ(0);
                        }
                        clickAlternativa(1);
                    }
                }
            });

            // Same strike-through toggle as on A, for B.
            buttonAltB.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!altBsubl){
                        altB.setTextColor(Color.RED);
                        altB.setPaintFlags(altB.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        altBsubl = true;
                    } else {
                        altB.setPaintFlags(0);
                        altBsubl = false;
                        altB.setTextColor(0xff7e7d7d);
                    }
                    return true;
                }
            });
            // Same highlight as for A, selecting B and passing 2.
            buttonAltB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!resolveu){
                        buttonAltA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltA.animate().translationZ(0);
                        }

                        buttonAltB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selecionado));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltB.animate().translationZ(5);
                        }
                        blocoC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoC.animate().translationZ(0);
                        }
                        buttonAltD.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltD.animate().translationZ(0);
                        }
                        blocoE.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoE.animate().translationZ(0);
                        }
                        clickAlternativa(2);
                    }
                }
            });
            // Sets C's text and visibility again with the same value and the same 3-character test
            // as above.
            altC.setText(altC1);


            //aqui a alternativa C não existe
            if (altC.getText().length() < 3) {
                //esconde o card C
                blocoC.setVisibility(View.GONE);
                clickA.setImageDrawable(letraC);
                clickB.setImageDrawable(letraE);
                //aqui existe alternativa C
            } else {
                blocoC.setVisibility(View.VISIBLE);
            }

            // Strike-through toggle for C.
            blocoC.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!altCsubl){
                        altC.setTextColor(Color.RED);
                        altC.setPaintFlags(altC.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        altCsubl = true;
                    } else {
                        altC.setPaintFlags(0);
                        altC.setTextColor(0xff7e7d7d);
                        altCsubl = false;
                    }
                    return true;
                }
            });
            // Selects C, resets the others and passes 3.
            blocoC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!resolveu){

                        buttonAltA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltA.animate().translationZ(0);
                        }
                        buttonAltB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltB.animate().translationZ(0);
                        }
                        blocoC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selecionado));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoC.animate().translationZ(5);
                        }
                        buttonAltD.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltD.animate().translationZ(0);
                        }
                        blocoE.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoE.animate().translationZ(0);
                        }
                        clickAlternativa(3);
                    }
                }
            });
            // Strike-through toggle for D.
            buttonAltD.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!altDsubl){
                        altD.setTextColor(Color.RED);
                        altD.setPaintFlags(altD.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        altDsubl = true;
                    } else {
                        altD.setPaintFlags(0);
                        altD.setTextColor(0xff7e7d7d);
                        altDsubl = false;
                    }
                    return true;
                }
            });
            // Selects D, resets the others and passes 4.
            buttonAltD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!resolveu){

                        buttonAltA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltA.animate().translationZ(0);
                        }
                        buttonAltB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltB.animate().translationZ(0);
                        }
                        blocoC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoC.animate().translationZ(0);
                        }
                        buttonAltD.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selecionado));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltD.animate().translationZ(5);
                        }
                        blocoE.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoE.animate().translationZ(0);
                        }
                        clickAlternativa(4);
                    }
                }
            });

            // Strike-through toggle for E.
            blocoE.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(!altEsubl){
                        altE.setTextColor(Color.RED);
                        altE.setPaintFlags(altE.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        altEsubl = true;
                    } else {
                        altE.setPaintFlags(0);
                        altE.setTextColor(0xff7e7d7d);
                        altEsubl = false;
                    }
                    return true;
                }
            });
            // Selects E, resets the others and passes 5.
            blocoE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!resolveu){
                        buttonAltA.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltA.animate().translationZ(0);
                        }
                        buttonAltB.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltB.animate().translationZ(0);
                        }
                        blocoC.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoC.animate().translationZ(0);
                        }
                        buttonAltD.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparente));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            buttonAltD.animate().translationZ(0);
                        }
                        blocoE.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.selecionado));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            blocoE.animate().translationZ(5);
                        }
                        clickAlternativa(5);
                    }
                }
            });
        }else {
            // Reached when the query returns no row. No card listeners are set here, and
            // dadosQuestao stays empty.
            Toast.makeText(getContext(), "Não foi possível carregar esta questão!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Marks alternative 1 to 5 with the green letter and block. Any other value marks nothing.
     * jaResolvida = true means the question was resolved before, so no sound is played.
     */
    public void Acertou(int alternativa, boolean jaResolvida) {
        // Sound follows the tocarsom option. When the question was already resolved, the player is
        // still created but is released at once without playing.
        if(getOpcaoSom()){
            final MediaPlayer mpc = MediaPlayer.create(getContext(), R.raw.acerto);
            if(!jaResolvida){
                mpc.start();
                // Released when playback ends, so each call holds its own player only until the
                // sound finishes.
                mpc.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp1) {
                        mpc.release();
                    }
                });
            } else {
                mpc.release();
            }
        }
        switch(alternativa) {
            case 1:
                letracertoA.setVisibility(View.VISIBLE);
                letracertoA.startAnimation(animationa);
                frameLayoutcertoA.setVisibility(View.VISIBLE);
                frameLayoutcertoA.startAnimation(animationa);
                break;
            case 2:
                letracertoB.setVisibility(View.VISIBLE);
                letracertoB.startAnimation(animationa);
                frameLayoutcertoB.setVisibility(View.VISIBLE);
                frameLayoutcertoB.startAnimation(animationa);
                break;
            case 3:
                letracertoC.setVisibility(View.VISIBLE);
                letracertoC.startAnimation(animationa);
                frameLayoutcertoC.setVisibility(View.VISIBLE);
                frameLayoutcertoC.startAnimation(animationa);
                break;

            case 4:
                letracertoD.setVisibility(View.VISIBLE);
                letracertoD.startAnimation(animationa);
                frameLayoutcertoD.setVisibility(View.VISIBLE);
                frameLayoutcertoD.startAnimation(animationa);
                break;
            case 5:
                letracertoE.setVisibility(View.VISIBLE);
                letracertoE.startAnimation(animationa);
                frameLayoutcertoE.setVisibility(View.VISIBLE);
                frameLayoutcertoE.startAnimation(animationa);
                break;
        }
    }

    /**
     * Shows the right alternative in green, then the user's pick in red, each with the fade.
     * Example: minhaResposta 2 and correta 4 show the D overlay as right and the B overlay as
     * wrong. A value outside 1 to 5 shows nothing for that switch. The error sound plays whenever
     * the sound option is on.
     */
    private void Errou(int minhaResposta, int correta) {
        if(getOpcaoSom()){
            final MediaPlayer mpe = MediaPlayer.create(getContext(), R.raw.error);
            mpe.start();
            mpe.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp1) {
                    mpe.release();
                }
            });
        }
        switch(correta){
            case 1:
                letracertoA.setVisibility(View.VISIBLE);
                letracertoA.startAnimation(animationa);
                frameLayoutcertoA.setVisibility(View.VISIBLE);
                frameLayoutcertoA.startAnimation(animationa);
                break;
            case 2:
                letracertoB.setVisibility(View.VISIBLE);
                letracertoB.startAnimation(animationa);
                frameLayoutcertoB.setVisibility(View.VISIBLE);
                frameLayoutcertoB.startAnimation(animationa);
                break;
            case 3:
                letracertoC.setVisibility(View.VISIBLE);
                letracertoC.startAnimation(animationa);
                frameLayoutcertoC.setVisibility(View.VISIBLE);
                frameLayoutcertoC.startAnimation(animationa);
                break;
            case 4:
                letracertoD.setVisibility(View.VISIBLE);
                letracertoD.startAnimation(animationa);
                frameLayoutcertoD.setVisibility(View.VISIBLE);
                frameLayoutcertoD.startAnimation(animationa);
                break;
            case 5:
                letracertoE.setVisibility(View.VISIBLE);
                letracertoE.startAnimation(animationa);
                frameLayoutcertoE.setVisibility(View.VISIBLE);
                frameLayoutcertoE.startAnimation(animationa);
                break;
        }
        switch (minhaResposta) {
            case 1:
                letraerroA.setVisibility(View.VISIBLE);
                letraerroA.startAnimation(animationa);
                frameLayouterroA.setVisibility(View.VISIBLE);
                frameLayouterroA.startAnimation(animationa);
                break;
            case 2:
                letraerroB.setVisibility(View.VISIBLE);
                letraerroB.startAnimation(animationa);
                frameLayouterroB.setVisibility(View.VISIBLE);
                frameLayouterroB.startAnimation(animationa);
                break;

            case 3:
                letraerroC.setVisibility(View.VISIBLE);
                letraerroC.startAnimation(animationa);
                frameLayouterroC.setVisibility(View.VISIBLE);
                frameLayouterroC.startAnimation(animationa);
                break;

            case 4:
                letraerroD.setVisibility(View.VISIBLE);
                letraerroD.startAnimation(animationa);
                frameLayouterroD.setVisibility(View.VISIBLE);
                frameLayouterroD.startAnimation(animationa);
                break;

            case 5:
                letraerroE.setVisibility(View.VISIBLE);
                letraerroE.startAnimation(animationa);
                frameLayouterroE.setVisibility(View.VISIBLE);
                frameLayouterroE.startAnimation(animationa);
                break;
        }
    }

    /**
     * Converts HTML to plain text, collapses each run of whitespace to one space and strips a
     * leading letter-parenthesis prefix. Example: "A)  Texto" becomes "A) Texto" and then "
     * Texto", keeping the space after the prefix. The five removals run in order, so "A)B) x"
     * loses both prefixes and becomes " x".
     */
    public String stripHtml(String stringSFormatacao) {
        String semFormatacao ="";
        //se versao Android >=7 (24)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // para Android versão "Nougat" e acima
            semFormatacao= Html.fromHtml(stringSFormatacao, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            //para Android versão abaixo de "Nougat" (ou 7.0)
            semFormatacao= Html.fromHtml(stringSFormatacao).toString();
        }
        semFormatacao=semFormatacao.replaceAll("\\s+", " ");
        return semFormatacao.replaceAll("^A\\)+","").replaceAll("^B\\)+","").replaceAll("^C\\)+","").replaceAll("^D\\)+","").replaceAll("^E\\)+","");
    }

    /**
     * Posts one graded answer to the server on a background thread. The reply must be a JSON array
     * whose first object has a proximoID field; that value replaces the user id kept by
     * telaPrincipal. A null reply or bad JSON is logged and sets erro.
     */
    private class sendEstatistica extends AsyncTask<Void, Void, Void> {
        String pIdQuestao;
        String pAcertou;
        boolean erro=false;

        public sendEstatistica(String idQuestao, String acertou) {
            pIdQuestao=idQuestao;
            pAcertou=acertou;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Query parameters: t is gerenciador.tipoResumo, r is the question id, a is the "1" or
            // "0" result and new is the current user id.
            String jsonStr = sh.makeServiceCall(gerenciador.urlServidor+"/questoes.php?t="+ gerenciador.tipoResumo+"&r="+ pIdQuestao + "&a="+pAcertou+"&new="+telaPrincipal.getIdUsuario());
            Log.d("URL CARREGADO", "FORMANDO ID: "+jsonStr);
            if (jsonStr != null) {
                try {
                    JSONArray retornoJSON = new JSONArray(jsonStr);
                    JSONObject item = retornoJSON.getJSONObject(0);
                    String id = item.getString("proximoID");
                    //atualiza o id do usuario com o valor retornado pelo servidor
                    telaPrincipal.setIdUsuario(id);
                } catch (final JSONException e) {
                    Log.e("ERRO", "sendEstatistica ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro=true;
                }
            } else {
                Log.e("ERRO", "sendEstatistica ERRO AO ENVIAR ESTATISTICAS AO SERVIDOR.");
                erro=true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Adds one to the questoescertas counter. The title argument does not enter the key, so every
     * topic shares one count. apply() writes to disk asynchronously but updates the in-memory
     * value at once, so a read right afterwards sees the new count.
     */
    private void addQuestaoCertaNoTopico(String tituloRecebido) {
        SharedPreferences sharedPref = meuContexto.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        int ja_feito = sharedPref.getInt("questoescertas", 0);

        sharedPref.edit().putInt("questoescertas", ja_feito + 1).apply();
    }

    /**
     * Returns the shared counter, or 0 when it was never set.
     */
    private int getQtdQuestaoCertaNoTopico(String tituloRecebido) {
        SharedPreferences sharedPref = meuContexto.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return sharedPref.getInt("questoescertas", 0);
    }

    /**
     * Sound option, on by default.
     */
    public boolean getOpcaoSom() {
        SharedPreferences sharedPref = meuContexto.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("tocarsom", true);
    }
    /**
     * One-click answer option, on by default. It is read when the view is built and again on each
     * tap.
     */
    public boolean getOpcaoResponderUmClique() {
        SharedPreferences sharedPref = meuContexto.getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        return sharedPref.getBoolean("umclique", true);
    }

    /**
     * Posts the user's progress for gerenciador.tipoResumo to the server. retorno starts as "0"
     * and changes only when the reply is a JSON object with a codigo field, so a failed call or
     * parse leaves it at "0".
     */
    public class salvaProgressoNoServidor extends AsyncTask<Void, Void, Void> {
        String retorno="0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String query = gerenciador.urlServidor+"/salvaprogresso.php?i="+telaPrincipal.getIdUsuario()+"&t="+gerenciador.tipoResumo;
            Log.e("SAVE PROGUSER: ", "doInBackground: " +query);
            String jsonStr = sh.makeServiceCall(query);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    retorno = jsonObject.getString("codigo");
                    Log.e("RETORNO LOGON", "doInBackground: "+retorno);

                } catch (final JSONException e) {
                    Log.e("ERRO", "(SALVA PROGRESSO) ERRO DE PARSING DO JSON: "+ e.getMessage());
                }
            } else {
                Log.e("ERRO", "ERRO NA CONEXÃO AO SERVIDOR. (SALVA PROGRESSO USER)");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, so telaPrincipal.atualiza runs there for any
            // codigo other than "0".
            if(!retorno.equals("0")){
                Log.e("SAVE PROGRESSO", "onPostExecute: TUDO CERTO NO SALVAMENTO DE PROGRESSO DE USUARIO");
                telaPrincipal.atualiza();
            }
        }
    }
}
