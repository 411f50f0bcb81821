/*
 * Runs a question-solving session with a running timer. Each question id from the launching intent
 * becomes a telaQuestoes page in a ViewPager, and telaAtual tracks the page on screen so the font
 * slider, the report dialog and the comments dialog act on that question. Toolbar buttons slide a
 * font seek bar and a clock panel down in 140-pixel steps, and index and mostratempo record which
 * panels are open so each click picks matching offsets. Reports, comment lists and new comments go
 * to the server through AsyncTasks that build a GET query, read a JSON reply and report back on
 * the UI thread.
 */
package com.fensaLin.DirPenalLite;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class telaQuestoesGerenc extends AppCompatActivity {

    /**
     * Comment rows parsed from the server, one map per comment with keys id, nome, idQuestao,
     * comentario, datahora and imagem. The comments button creates it fresh, and getComentarios
     * clears and refills it, so it must be non-null before that task runs.
     */
    ArrayList<HashMap<String, String>> listaComentarios;
    public int index = 0, maxQuestoes; //index: controla se o botao de fonte foi pressionado: se foi, exibe a barra de seekbar para ajustar a fonte
    //usado ainda no sendcomentario
    private FirebaseAuth auth;
    public SharedPreferences sharedPreferences ;
    public SharedPreferences.Editor editor;
    /**
     * Ids of the questions to show, in page order. The initializer is replaced by the intent extra
     * in onCreate, and setupViewPager builds one page per entry.
     */
    public ArrayList<String> listaQuestoesParaResolver = new ArrayList<>();
    private ViewPager meuViewPager;
    public ViewPagerAdapter adapter;
    /**
     * 1-based number of the selected page, set in onPageSelected; questaoAtual copies it only once
     * the pager comes to rest.
     */
    public int qAtual;
    /**
     * Kept in a field so the listeners attached after the comments dialog is shown can reach its
     * negative button and close the dialog after a comment is sent.
     */
    public AlertDialog configuraOnShow;
    public String exibirResultados = "", tituloRecebido = "";

    public int posicao = 0;
    public String suporte;
    //onde fica cada questao: ela é setada ao trocar de pagina
    public static float tamFonte = 12; //só requinte: recebe e manda tamfonte do seekbar
    /**
     * Fragment of the page on screen. It is set to the first page in setupViewPager, then by
     * onPageSelected and instantiateItem, and is cast to telaQuestoes wherever the question ID is
     * needed.
     */
    public Fragment telaAtual;
    public int questaoAtual;

    /**
     * Groups thousands using the default locale, e.g. 1500 questions shows as 1,500 where the
     * separator is a comma.
     */
    DecimalFormat formataMilhar = new DecimalFormat("###,###,###,###,###");

    /**
     * While paused, holds the chronometer base minus the elapsed-realtime clock, which is minus
     * the elapsed time; resume adds the clock back to rebuild a base.
     */
    public long base;
    public boolean isticking;
    public CharSequence supo;
    /**
     * True while the clock panel is slid into view; the font and clock buttons combine it with
     * index to choose how far to move each panel.
     */
    public boolean mostratempo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tela_questoes_gerenc2);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        questaoAtual = 1;

        final Chronometer marcatempo = (Chronometer) findViewById(R.id.marcatempo);
        // The timer runs from the moment the screen opens.
        marcatempo.start();
        isticking = true;
        final FloatingActionButton pausar = (FloatingActionButton) findViewById(R.id.maca);
        final RelativeLayout fundorelogio = (RelativeLayout) findViewById(R.id.cronometrofundo);
        final RelativeLayout fundopreto = (RelativeLayout) findViewById(R.id.fundopreto);
        final ImageView resume = (ImageView) findViewById(R.id.resume);
        final ImageView relogio = (ImageView) findViewById(R.id.clock);

        auth = FirebaseAuth.getInstance();

        // Resets the stored count of right answers to 0 in gerenciador's preferences at the start
        // of each session.
        getApplicationContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).edit().putInt("questoescertas", 0).apply();
        sharedPreferences = getApplicationContext().getSharedPreferences("questoes", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        listaQuestoesParaResolver = getIntent().getStringArrayListExtra("listaQuest"); //captura os id das questões para resolver
        // With no extra this is 0. The page counter and MoveNext's wrap point use it, while the
        // number of pages comes from the id list.
        maxQuestoes = getIntent().getIntExtra("numeroQuestoesFiltro", 0); //define a qtidade de questões disponíveis
        exibirResultados = getIntent().getStringExtra("exibirResultados"); //define se deve mostrar o gabarito ou não
        tituloRecebido = getIntent().getStringExtra("tituloRecebido"); //nome da categoria/subcategoria
        posicao = getIntent().getIntExtra("posicao", 0);
        resolvidas = new HashSet<>();

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is requested only when gerenciador.podeExibirBanner allows it; otherwise the
        // AdView stays empty.
        if (gerenciador.podeExibirBanner(getApplication()))
            mAdView.loadAd(adRequest);

        final SeekBar sbFonte = (SeekBar) findViewById(R.id.seekBarTamFonte);
        final ScrollView view = (ScrollView) findViewById(R.id.listaScrollTitulos);
        final LinearLayout linLay = (LinearLayout) findViewById(R.id.cont);
        final ImageButton botaoProxima = (ImageButton) findViewById(R.id.nextbutton);
        final ImageButton botaoAnterior = (ImageButton) findViewById(R.id.previousbutton);
        final ImageButton botaoReportar = (ImageButton) findViewById(R.id.report);
        final ImageButton botaoComentarios = (ImageButton) findViewById(R.id.coments);

        final ImageView fonteA = (ImageView) findViewById(R.id.fonte);

        // Toggles the font seek bar. The seek bar slides down 140, and the content below moves by
        // the total height of the open panels: 140 with only the seek bar, 280 when the clock
        // panel is open too. In that case the clock panel is pushed from 140 to 280 to sit under
        // the seek bar.
        fonteA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index == 0) {
                    if (mostratempo) {
                        sbFonte.animate().translationY(140);
                        fundorelogio.animate().translationY(280);
                        linLay.animate().translationY(280);
                    } else {
                        sbFonte.animate().translationY(140);
                        linLay.animate().translationY(140);
                    }
                    index = 1;
                } else {
                    // Closing the seek bar: the clock panel, if open, returns to 140, and the
                    // content moves up by 140.
                    if (mostratempo) {
                        sbFonte.animate().translationY(0);
                        fundorelogio.animate().translationY(140);
                        linLay.animate().translationY(140);
                    } else {
                        sbFonte.animate().translationY(0);
                        linLay.animate().translationY(0);
                    }
                    index = 0;
                }
            }
        });

        // Shows or hides the clock panel and its pause button, using the same 140-per-panel
        // stacking. When the seek bar is open, the clock panel takes the 140 slot and the seek bar
        // is pushed down to 280.
        relogio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mostratempo) {
                    pausar.show();
                    if (index == 0) {
                        fundorelogio.animate().translationY(140);
                        linLay.animate().translationY(140);
                    } else {
                        fundorelogio.animate().translationY(140);
                        sbFonte.animate().translationY(280);
                        linLay.animate().translationY(280);
                    }
                    final long chronometerBaseTime = SystemClock.elapsedRealtime(); //"salva" o tempo
                    mostratempo = true;
                    // The tick listener compares against the time of this click, so the panel
                    // retracts by itself about 5500 ms later. Each reopening installs a new
                    // listener with a new start time, replacing the old one.
                    marcatempo.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                        @Override
                        public void onChronometerTick(Chronometer chronometer) {
                            if (SystemClock.elapsedRealtime() - chronometerBaseTime > 5500) {
                                if (index == 0) {
                                    fundorelogio.animate().translationY(0);
                                    linLay.animate().translationY(0);
                                } else {
                                    fundorelogio.animate().translationY(0);
                                    sbFonte.animate().translationY(140);
                                    linLay.animate().translationY(140);
                                }
                                pausar.hide();
                                mostratempo = false;
                            }
                        }
                    });
                } else {
                    // A second click while the panel is open closes it at once, with the same
                    // offsets the timed close uses.
                    if (index == 0) {
                        fundorelogio.animate().translationY(0);
                        linLay.animate().translationY(0);
                    } else {
                        fundorelogio.animate().translationY(0);
                        sbFonte.animate().translationY(140);
                        linLay.animate().translationY(140);
                    }
                    pausar.hide();
                    mostratempo = false;
                }
            }
        });

        final RelativeLayout barra = (RelativeLayout) findViewById(R.id.barrainferiorR);
        // Pause covers the screen with the dark overlay, hides the bottom bar and the font and
        // clock controls, and freezes the chronometer.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fundopreto.setVisibility(View.VISIBLE);
                barra.setVisibility(View.GONE);
                pausar.hide();
                resume.setVisibility(View.VISIBLE);
                sbFonte.animate().translationY(0);
                linLay.animate().translationY(140);
                fonteA.setVisibility(View.GONE);
                relogio.setVisibility(View.GONE);
                marcatempo.stop();
                // Example: with base 1000 and a pause at 61000 ms of elapsed realtime, base =
                // -60000, which records 60 s elapsed.
                base=marcatempo.getBase()-SystemClock.elapsedRealtime();
                isticking = false;
            }
        });

        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fundopreto.setVisibility(View.GONE);
                resume.setVisibility(View.GONE);
                fonteA.setVisibility(View.VISIBLE);
                barra.setVisibility(View.VISIBLE);
                relogio.setVisibility(View.VISIBLE);
                if (mostratempo)
                    pausar.show();
                // Continuing the example, resuming at 90000 sets the base to 30000, so the display
                // shows 60 s again and the 29 s spent paused are not counted.
                marcatempo.setBase(base+SystemClock.elapsedRealtime());
                marcatempo.start();
                isticking = true;
            }
        });

        // Starts a fresh list before the task runs, since getComentarios clears and fills
        // listaComentarios. The question ID comes from the first entry of the current page's
        // dadosQuestao.
        botaoComentarios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listaComentarios = new ArrayList<>();
                String id;
                telaQuestoes telaAtual = (telaQuestoes) telaQuestoesGerenc.this.telaAtual;
                id = telaAtual.dadosQuestao.get(0).get("ID");
                new getComentarios(id).execute();
            }
        });

        botaoReportar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report(v);
            }
        });

        botaoProxima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoveNext(v);
            }
        });

        botaoAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MovePrevious(v);
            }
        });

        sbFonte.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress values below 12 are raised to 12, so 8 gives 12 while 20 gives 20. The
                // value is passed to setTextSize as scaled pixels.
                if (i < 12) {
                    tamFonte = 12;
                } else
                    tamFonte = i;

                    // Only the page on screen is resized here; other pages take the new size when
                    // onPageSelected runs for them.
                    TextView enunciado = (TextView) telaAtual.getView().findViewById(R.id.enunciado);
                    TextView dados = (TextView) telaAtual.getView().findViewById(R.id.dados);
                    TextView a = (TextView) telaAtual.getView().findViewById(R.id.alternativaA);
                    TextView b2 = (TextView) telaAtual.getView().findViewById(R.id.alternativaB);
                    TextView c = (TextView) telaAtual.getView().findViewById(R.id.alternativaC);
                    TextView d = (TextView) telaAtual.getView().findViewById(R.id.alternativaD);
                    TextView e = (TextView) telaAtual.getView().findViewById(R.id.alternativaE);

                    dados.setTextSize(tamFonte);
                    enunciado.setTextSize(tamFonte);

                    a.setTextSize(tamFonte);
                    b2.setTextSize(tamFonte);
                    d.setTextSize(tamFonte);
                    c.setTextSize(tamFonte);
                    e.setTextSize(tamFonte);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Letting go of the slider closes it and resets index, so the next font click opens it
            // again.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sbFonte.animate().translationY(0);
                linLay.animate().translationY(0);
                index = 0;
            }
        });

        meuViewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(meuViewPager);
    }

    /**
     * Builds the report dialog from the reporte layout. The chosen reasons and the justification
     * are read only when Enviar is pressed.
     */
    private void report(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View repView = inflater.inflate(R.layout.reporte, null);
        builder.setView(repView);
        final EditText edtEditTextreport = (EditText) repView.findViewById(R.id.editJustificativa);

        final RadioButton cbanul = (RadioButton) repView.findViewById(R.id.cbAnul);
        final RadioButton cbgab = (RadioButton) repView.findViewById(R.id.cbGab);
        final RadioButton cberro = (RadioButton) repView.findViewById(R.id.cbErros);
        final RadioButton cboutro = (RadioButton) repView.findViewById(R.id.cbOutros);

        builder.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                telaQuestoes telaAtual = (telaQuestoes) telaQuestoesGerenc.this.telaAtual;
                // Each checked option adds its label with a leading comma and space. Two checked
                // options give ", first, second", and with none checked the string stays empty.
                String report = "";
                if (cbanul.isChecked())
                    report += ", " + cbanul.getText().toString();
                if (cbgab.isChecked())
                    report += ", " + cbgab.getText().toString();
                if (cberro.isChecked())
                    report += ", " + cberro.getText().toString();
                if (cboutro.isChecked())
                    report += ", " + cboutro.getText().toString();

                // The justification needs at least 4 characters; otherwise nothing is sent and a
                // toast asks for it. The dialog closes either way, as it does for any builder
                // button.
                if (edtEditTextreport.getText().toString().length() > 3) {
                    new sendReporte(telaAtual.dadosQuestao.get(0).get("ID"), report, edtEditTextreport.getText().toString()).execute();
                } else Toast.makeText(telaQuestoesGerenc.this, "Preencha o campo de justificativa antes de enviar o reporte!", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reporte descartado!
            }
        });
        builder.create().show();
    }

    /**
     * Advances one page. From the page at index maxQuestoes - 1 it wraps back to the first, e.g.
     * with 10 questions, page 10 leads to page 1.
     */
    public void MoveNext(View view) {
        if (meuViewPager.getCurrentItem() == maxQuestoes-1) {
            meuViewPager.setCurrentItem(0);
        } else {
            meuViewPager.setCurrentItem(meuViewPager.getCurrentItem() + 1);
        }
    }

    /**
     * Keeps the fragments and titles in the order addFrag received them. The pager asks getItem
     * for a page only when the fragment manager holds none for that position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        // After the screen is recreated (a rotation) the pager shows the pages the fragment
        // manager restored, not the ones addFrag holds, so the list and telaAtual take those.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mFragmentList.set(position, fragment);
            if (position == ((ViewPager) container).getCurrentItem()) telaAtual = fragment;
            return fragment;
        }

        /**
         * Must be called for every page before the adapter is given to the pager, since getCount
         * is the list size.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void listFrag() { //usado só pra teste
            for (int i = 0; i < mFragmentList.size(); i++) {
                Log.d("TESTE", "listFrag: " + i);
                Fragment t = getItem(i);
                if (t != null) {
                    Log.d("TESTE", "listFrag: VALIDO");
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Steps back one page. From the first page it asks the pager for position maxQuestoes, the
     * wrap-around counterpart of MoveNext.
     */
    private void MovePrevious(View view) {
        if (meuViewPager.getCurrentItem() == 0) {
            meuViewPager.setCurrentItem(maxQuestoes);
        } else {
            meuViewPager.setCurrentItem(meuViewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Creates one telaQuestoes per question id, titled Questões0, Questões1 and so on, then
     * attaches the adapter and the page listener.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        //carrega os fragmentos
        for (int i = 0; i < listaQuestoesParaResolver.size(); i++) {
            adapter.addFrag(carregaTelaQuestao(listaQuestoesParaResolver.get(i)), "Questões" + i);
        }

        final TextView topo = (TextView) findViewById(R.id.topo); //exibe no topo, qual a questão atual e qtde de questões
        topo.setText("Questão 1 de " + formataMilhar.format(maxQuestoes));
        // onPageSelected does not run for the starting page, so telaAtual is set to the first page
        // by hand. This needs at least one question id, since getItem(0) on an empty list throws
        // IndexOutOfBoundsException.
        telaAtual = adapter.getItem(0);

        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                // questaoAtual follows qAtual only when a scroll settles, so during a swipe it
                // still holds the previous number.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    questaoAtual = qAtual;
                }
            }
            @Override
            public void onPageSelected(int position) {
                // Position is 0-based and the counter shows it plus one, e.g. position 4 of 30
                // shows Questão 5 de 30.
                qAtual = position + 1;
                topo.setText("Questão " + qAtual + " de " + formataMilhar.format(maxQuestoes));
                telaAtual = adapter.getItem(position);
                // a page restored after a rotation is selected before the pager builds it;
                // instantiateItem sets telaAtual then
                if (telaAtual.getView() == null) return;
                // Reapplies the current font size, because a page built earlier keeps whatever
                // size it had when the slider last moved.
                TextView dados = (TextView) telaAtual.getView().findViewById(R.id.dados);
                TextView enunciado = (TextView) telaAtual.getView().findViewById(R.id.enunciado);
                TextView a = (TextView) telaAtual.getView().findViewById(R.id.alternativaA);
                TextView b = (TextView) telaAtual.getView().findViewById(R.id.alternativaB);
                TextView c = (TextView) telaAtual.getView().findViewById(R.id.alternativaC);
                TextView d = (TextView) telaAtual.getView().findViewById(R.id.alternativaD);
                TextView e = (TextView) telaAtual.getView().findViewById(R.id.alternativaE);
                dados.setTextSize(tamFonte);
                enunciado.setTextSize(tamFonte);
                a.setTextSize(tamFonte);
                b.setTextSize(tamFonte);
                d.setTextSize(tamFonte);
                c.setTextSize(tamFonte);
                e.setTextSize(tamFonte);
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    public HashSet<String> resolvidas;

    //retorna o fragmento da tela da questao
    public telaQuestoes carregaTelaQuestao(String idQuestao) {
        telaQuestoes telaQuestoes = new telaQuestoes();
        Bundle bundle = new Bundle();

        bundle.putString("idQuestao", idQuestao);
        bundle.putString("exibirResultados", exibirResultados);
        bundle.putString("tituloRecebido", tituloRecebido + posicao);
        bundle.putFloat("tamFonte", tamFonte);
        bundle.putInt("posicao", posicao);
        telaQuestoes.setArguments(bundle);

        return telaQuestoes;
    }

    /**
     * Loads an image from a web address off the UI thread and puts it into the ImageView given to
     * the constructor.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Only the first argument is used. Any failure to open or decode is logged and leaves the
         * result null.
         */
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap foto = null;
            try (InputStream in = new URL(urldisplay).openStream()) {
                foto = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return foto;
        }

        /**
         * Runs on the UI thread; a null result clears whatever the view showed.
         */
        protected void onPostExecute(Bitmap result) {
            try {
                bmImage.setImageBitmap(result);
            } catch (NullPointerException ex) {
                Log.e("ERRO", "onPostExecute: ao carregar imagem: " + ex.getMessage());
            }
        }
    }

    /**
     * Posts a new comment for a question and, on success, reloads the comment list. It is launched
     * from the comments dialog, so listaComentarios already exists by then.
     */
    private class sendComentario extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        boolean erro = false, enviado = false;
        String pIdQuestao, pComentario, pUrl = "";

        /**
         * Encodes the comment and the photo address for the query string. A signed-in user without
         * a photo sends an empty img value, and a user who is not signed in sends the server's
         * default image. It also replaces the activity's auth field with the current instance.
         */
        public sendComentario(String idQuestao, String comentario) {
            pIdQuestao = idQuestao;
            try {
                pComentario = URLEncoder.encode(comentario, "utf-8");
                auth = FirebaseAuth.getInstance();
                if (auth.getCurrentUser() != null) { // TEM USUÁRIO CONECTADO
                    if (auth.getCurrentUser().getPhotoUrl() != null)
                        pUrl = URLEncoder.encode(auth.getCurrentUser().getPhotoUrl().toString(), "utf-8"); //não dá erro caso tenha espaço na foto do usuário
                } else // USUÁRIO NÃO CONECTADO - usa a foto padrão
                    pUrl = URLEncoder.encode("http://servidor.example/apps2/img_usuario_padrao.jpg", "utf-8"); //passa um link de imagem do servidor
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(telaQuestoesGerenc.this);
            pDialog.setMessage("Aguarde enquanto encaminhamos o comentário ao servidor...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The server call gives null on failure. The reply must be a JSON object whose enviado
            // field is the text true; any other value, or a parse error, leaves enviado false.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = gerenciador.urlServidor + "/send_comentario.php?idq=" + pIdQuestao + "&idu=" + telaPrincipal.getIdUsuario() + "&c=" + pComentario + "&img=" + pUrl;

            String jsonStr = sh.makeServiceCall(url);
            Log.e("URL CARREGADO", "post comentario: " + url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    String sEnviado = jsonObj.getString("enviado");
                    if (sEnviado.equals("true"))
                        enviado = true;
                } catch (final JSONException e) {
                    Log.e("ERRO", "sendcomment ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro = true;
                } // fim try -catch
            } else {
                Log.e("ERRO", "sendcomment  ERRO AO ENVIAR COMENTARIO AO SERVIDOR.");
                erro = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Only enviado decides the message shown; the erro flag is not read here.
            if (enviado) {
                Toast.makeText(telaQuestoesGerenc.this, "Comentário publicado!", Toast.LENGTH_SHORT).show();
                //atualiza/recarrega a lista de comentarios
                telaQuestoes telaAtual = (telaQuestoes) telaQuestoesGerenc.this.telaAtual;
                new getComentarios(telaAtual.dadosQuestao.get(0).get("ID")).execute();
            } else
                Toast.makeText(telaQuestoesGerenc.this, "Não foi possível enviar o comentário. Tente novamente.", Toast.LENGTH_SHORT).show();
            Log.e("======================", "COMENTARIO PUBLICADO:::: " + enviado);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    /**
     * Fetches the comments of one question and shows them in a dialog. The dialog has a button
     * that opens a composer and hands the text to sendComentario.
     */
    private class getComentarios extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        String pIdQuestao;
        boolean erro = false;

        public getComentarios(String idQuestao) {
            pIdQuestao = idQuestao;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, so any earlier rows are removed;
            // listaComentarios must already be non-null.
            listaComentarios.clear();
            // Showing progress dialog
            pDialog = new ProgressDialog(telaQuestoesGerenc.this);
            pDialog.setMessage("Carregando comentários...");
            // Unlike the send tasks, this progress dialog can be dismissed by the user. The
            // download still continues, and the list dialog still opens when it ends.
            pDialog.setCancelable(true);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String url = gerenciador.urlServidor + "/comentarios.php?questid=" + pIdQuestao;
            String jsonStr = sh.makeServiceCall(url);

            Log.d("URL CARREGADO", "doInBackground: " + url);

            if (jsonStr != null) {
                try {
                    // Expects a JSON array of objects. getString throws for a missing field, which
                    // ends the loop and keeps only the comments parsed before it.
                    JSONArray comentarios = new JSONArray(jsonStr);
                    for (int i = 0; i < comentarios.length(); i++) {
                        JSONObject c = comentarios.getJSONObject(i);
                        HashMap<String, String> dadosComentario = new HashMap<>();
                        String id = c.getString("id");
                        String nome = c.getString("nome");
                        String idQuestao = c.getString("idQuestao");

                        String comentario = c.getString("comentario");
                        String datahora = c.getString("datahora");

                        dadosComentario.put("id", id);
                        dadosComentario.put("nome", nome);
                        dadosComentario.put("idQuestao", idQuestao);

                        dadosComentario.put("comentario", comentario);
                        dadosComentario.put("datahora", datahora);

                        try {
                            // The imagem field arrives Base64-encoded. Its decoded UTF-8 text is
                            // stored and later passed to DownloadImageTask as the photo address.
                            byte[] bytesImagem = Base64.decode(c.getString("imagem"), Base64.DEFAULT);
                            String imagem = new String(bytesImagem, "UTF-8");
                            dadosComentario.put("imagem", imagem);
                            Log.e("IMAGEM", "decodado: " + imagem);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        listaComentarios.add(dadosComentario);
                    }
                } catch (final JSONException e) {
                    Log.e("ERRO", "getComentarios ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro = true;
                } // fim try -catch
            } else {
                Log.e("ERRO", "getComentarios ERRO AO ENVIAR ESTATISTICAS AO SERVIDOR.");
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(telaQuestoesGerenc.this);
            LayoutInflater inflater = getLayoutInflater();
            View repView = inflater.inflate(R.layout.comentarios_alert, null);
            builder.setView(repView);

            final ListView lista = (ListView) repView.findViewById(R.id.listaComentarios);
            ArrayList<DataModel> dados = new ArrayList<>();

            for (int i = 0; i < listaComentarios.size(); i++) {
                dados.add(new DataModel(
                        listaComentarios.get(i).get("comentario"),
                        listaComentarios.get(i).get("datahora"),
                        listaComentarios.get(i).get("nome"),
                        listaComentarios.get(i).get("imagem")
                ));
            }

            AdaptadorComentarios comentadapter = new AdaptadorComentarios(dados, getBaseContext());
            lista.setAdapter(comentadapter);

            // With no comments, including after a failed load, the list view is hidden.
            if (listaComentarios.size() < 1)
                lista.setVisibility(View.GONE);
            else lista.setVisibility(View.VISIBLE);

            // Both buttons get null listeners here, and the negative one gets its real listener in
            // onShow. A listener set on the button itself after show keeps the dialog open when
            // the button is pressed.
            builder.setPositiveButton("Fechar", null);
            builder.setNegativeButton("Enviar comentário", null);

            configuraOnShow = builder.create();

            configuraOnShow.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    final Button button = configuraOnShow.getButton(AlertDialog.BUTTON_NEGATIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            auth = FirebaseAuth.getInstance();
                            // Only a signed-in user whose telaPrincipal.getIdUsuario() is not "1"
                            // may comment; anyone else gets a toast.
                            if ((auth.getCurrentUser() != null) && !"1".equals(telaPrincipal.getIdUsuario())) {
                                AlertDialog.Builder builderr = new AlertDialog.Builder(telaQuestoesGerenc.this);
                                LayoutInflater inflater = getLayoutInflater();
                                View repView = inflater.inflate(R.layout.comentarios_envia, null);

                                final EditText edtEditTextComentario = (EditText) repView.findViewById(R.id.editTextComentarioEnvio);
                                CardView buttonEnvia = (CardView) repView.findViewById(R.id.buttonEnviaComentario);

                                builderr.setView(repView);
                                final AlertDialog ad = builderr.create();

                                buttonEnvia.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The composer closes first, then the send task starts,
                                        // then the comment list closes. sendComentario opens a
                                        // fresh list once the comment is accepted.
                                        ad.dismiss();

                                        new sendComentario(pIdQuestao, edtEditTextComentario.getText().toString()).execute();

                                        if (configuraOnShow.isShowing())
                                            configuraOnShow.dismiss();
                                    }
                                });
                                ad.show();
                            } else {
                                Toast.makeText(telaQuestoesGerenc.this, "Faça login para comentar!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
            configuraOnShow.show();
            //fim alertbuilder
        }
    }


    /**
     * Holder for one comment row; the constructor takes the user name third and the image address
     * last.
     */
    public class DataModel {
        String tvComentario, tvDataHora, tvImagem, tvNomeUser;

        public DataModel(String comentario, String datahora, String usuario, String imagem) {
            this.tvComentario = comentario;
            this.tvDataHora = datahora;
            this.tvNomeUser = usuario;
            this.tvImagem = imagem;
        }

        public String getTvImagem() {
            return tvImagem;
        }

        public String getTvComentario() {
            return tvComentario;
        }

        public String getTvDataHora() {
            return tvDataHora;
        }

        public String getTvNomeUser() {
            return tvNomeUser;
        }

    }

    /**
     * ArrayAdapter for comment rows that reuses row views through a ViewHolder kept in each view's
     * tag.
     */
    public class AdaptadorComentarios extends ArrayAdapter<DataModel> {

        private ArrayList<DataModel> dataSet;
        Context mContext;

        // View lookup cache
        private class ViewHolder {
            TextView txtComentario, txtDataHora, txtNomeUser;
            ImageView imagemUsuario;
        }

        public AdaptadorComentarios(ArrayList<DataModel> data, Context context) {
            super(context, R.layout.listview_comentarios, data);
            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            DataModel dataModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored inholder

            // A new row is inflated and its four views are looked up once; a recycled row gets
            // them back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.listview_comentarios, parent, false);

                viewHolder.txtComentario = (TextView) convertView.findViewById(R.id.textViewComentario);
                viewHolder.txtDataHora = (TextView) convertView.findViewById(R.id.textViewDataHora);
                viewHolder.txtNomeUser = (TextView) convertView.findViewById(R.id.textViewNomeUserComent);
                viewHolder.imagemUsuario = (ImageView) convertView.findViewById(R.id.imageViewFotoUser);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // filled on every call: a reused row still shows the comment it was made for
            viewHolder.txtComentario.setText(dataModel.getTvComentario());
            viewHolder.txtDataHora.setText(dataModel.getTvDataHora());
            viewHolder.txtNomeUser.setText(dataModel.getTvNomeUser());
            // Every call, including for a recycled row, starts a new download of that comment's
            // photo into the row's ImageView.
            new DownloadImageTask(viewHolder.imagemUsuario).execute(dataModel.getTvImagem());

            return convertView;
        }

    }

    //envia o reporte da questão
    private class sendReporte extends AsyncTask<Void, Void, Void> {

        private ProgressDialog pDialog;

        boolean erro = false, enviado = false;
        String pIdQuestao, pCheckboxes, pJustificativa;

        /**
         * Encodes all three values for the query string. The option list may be empty; when it is
         * not, it still begins with its leading comma.
         */
        public sendReporte(String questao, String checkboxes, String justificativa) {

            try {
                pIdQuestao = URLEncoder.encode(questao, "utf-8");
                pCheckboxes = URLEncoder.encode(checkboxes, "utf-8");
                pJustificativa = URLEncoder.encode(justificativa, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(telaQuestoesGerenc.this);
            pDialog.setMessage("Aguarde enquanto encaminhamos o reporte ao servidor...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Sends the report as query parameters idq, tp and j. As with comments, only a JSON
            // object whose enviado field is the text true counts as success.
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response

            String url = gerenciador.urlServidor + "/report.php?idq=" + pIdQuestao + "&tp=" + pCheckboxes + "&j=" + pJustificativa;

            String jsonStr = sh.makeServiceCall(url);

            Log.d("URL CARREGADO", "doInBackground: " + url);

            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj.getString("enviado").equals("true"))
                        enviado = true;

                } catch (final JSONException e) {
                    Log.e("ERRO", "sendReporte ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro = true;
                } // fim try -catch
            } else {
                Log.e("ERRO", "sendReporte ERRO AO ENVIAR ESTATISTICAS AO SERVIDOR.");
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The toast depends only on enviado; the progress dialog, which the user cannot
            // cancel, is then closed.
            if (enviado)
                Toast.makeText(telaQuestoesGerenc.this, "Recebemos sua solicitação e encaminhamos para análise. Obrigado!", Toast.LENGTH_SHORT).show();
            else
                Toast.makeText(telaQuestoesGerenc.this, "Não foi possível enviar o reporte. Tente novamente.", Toast.LENGTH_SHORT).show();
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        //a seta da barra sai da tela como o voltar
        onBackPressed();
        // Returning true tells the action bar the up press was handled.
        return true;
    }
}
