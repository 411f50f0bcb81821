/*
 * Shows the rows of one database table that share a reference as numbered pages of telaConteudo
 * fragments, and lets the reader restyle and edit the text of the visible page. onCreate reads the
 * table name and the reference from the intent, builds the pager through setupViewPager, restores
 * the saved background code and font size, and then wires every button. Page changes keep
 * telaatual, idAtual and the top title on the visible page, and each tool handler finds the
 * EditText testeresumos inside telaatual's view. The editing tools share boolean flags: a tool is
 * armed on its first tap, a palette tap sets corescolhida and re-runs the armed tool, and the
 * editor button stores the page as HTML whenever saveMode is set.
 */
package com.fensaLin.DirPenalLite;

import android.animation.Animator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners created in onCreate keep all of their state in the fields below, so a flag set by
 * one button changes what another button does on its next tap.
 */
public class telaResumos_exibe extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager meuViewPager;
    /**
     * Static so that carregaTelaConteudo, which is static, can put it into each fragment's
     * arguments; onCreate sets it from the intent before setupViewPager runs.
     */
    private static String tipo;
    private String idSubtopico;
    public TextView titulo;
    /**
     * Static for the same reason as tipo: setupViewPager sets it to each row's column 0 just
     * before it calls carregaTelaConteudo, so each page receives its own row id.
     */
    public static String idConteudo;
    /**
     * Titles taken from column 3, one for each page, in pager order; onPageSelected looks them up
     * by page position.
     */
    private List<String> titulos;
    /**
     * True once the font colour tool (trocacorfonte) is armed; while it is set, a palette tap
     * re-runs that tool with the new colour.
     */
    public boolean alterafonte = false;
    /**
     * True once the negritar tool is armed. The palette handlers test alterafonte first, so if
     * both flags are set the colour goes to the font colour tool.
     */
    public boolean marcatexto = false;
    /**
     * True after editatexto has switched on typing; the next tap on editatexto is then passed on
     * to the editor button.
     */
    public boolean digita = false;
    /**
     * True while the tool menu is open; when saveMode is clear, the editor button closes the menu
     * if this is set and opens it otherwise.
     */
    private boolean editmode = false;
    /**
     * When set, the next editor tap stores the page instead of toggling the menu. Each tool sets
     * it when it is armed, and a save or a page swipe clears it.
     */
    private boolean saveMode = false;
    /**
     * 1 while the font SeekBar panel is slid down, 0 otherwise; it is read together with
     * indexcores so that the two panels stack.
     */
    public int indexresumos = 0;
    /**
     * 1 while the bar of background swatches is slid down; it plays the same role as indexresumos.
     */
    public int indexcores = 0;
    public boolean cliquefloat = false;
    /**
     * True while the column of colour buttons is out; the hide listener placed on vermelho checks
     * it before hiding them.
     */
    public boolean coloreson = false;
    /**
     * Row id (column 0) of the visible page, used as the key when an edit is saved.
     */
    public String idAtual;
    /**
     * Preferences file "fontes", which holds only the font size; the background code lives in the
     * file named by gerenciador.keySharedPrefs.
     */
    public SharedPreferences sharedPreferences;
    SharedPreferences.Editor sharedEditor;
    /**
     * Font size in sp applied to the text of the pages; the SeekBar never stores a value below 12.
     */
    public static int fonteresumosse;
    /**
     * Set by the first palette tap and never cleared afterwards. Until then the colour tool
     * refuses to apply, and the highlight on API 24 and up uses index 13.
     */
    public boolean corescolhidaBool = false;
    /**
     * Palette of "#rrggbb" strings indexed by corescolhida. Indices 0 to 9 belong to the ten
     * colour buttons, 11 and 12 are the tints restored when the menu opens, and 13 is the
     * highlight used before any colour has been picked.
     */
    private String[] colors = new String[14];
    /**
     * Scratch colour shared by several handlers; each of them parses into it just before use, so
     * it only holds the last colour parsed.
     */
    public int cor;
    public boolean marcarfundo = false;
    public boolean mudacorfonte = false;
    public boolean sublinhar = false;
    /**
     * Index into colors of the chosen colour; it is set by the palette buttons, and by the
     * highlight tool on API 24 and up when no colour has been chosen yet.
     */
    private int corescolhida = 10;
    /**
     * Set when a tool call finds a selection, which tells it to trim the trailing characters added
     * by the HTML round trip; it is cleared right after the trim.
     */
    public boolean apagar=false;

    public FloatingActionButton editor;
    public FloatingActionButton vermelho;
    public FloatingActionButton azul1;
    public FloatingActionButton amarelo;
    public FloatingActionButton verde;
    public FloatingActionButton roxo;
    public FloatingActionButton rosa;
    public FloatingActionButton trocacorfonte;
    public FloatingActionButton negritar;
    public FloatingActionButton outroazul;
    public FloatingActionButton editatexto;
    public FloatingActionButton colores;
    public FloatingActionButton outroamarelo;
    public FloatingActionButton outroverde;
    public FloatingActionButton terceiroazul;

    public EditText textotodo;

    /**
     * Fragment of the visible page. It is set during setup, on page selection and by
     * instantiateItem after a recreation; each handler that calls getView() on it needs that view
     * to exist.
     */
    public Fragment telaatual;

    /**
     * Title of the visible page, shown in the TextView R.id.title.
     */
    public String titulonotopo;
    /**
     * Row ids in the same order as titulos, so index i gives the id of page i.
     */
    private List<String> idsParaSalvar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tela_resumos_exibe);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarResumos_exibe);
        setSupportActionBar(toolbar);
        // The toolbar's up arrow is enabled here and handled in onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        meuViewPager = (ViewPager) findViewById(R.id.viewpagerResumos_exibe);
        // Both lists are filled by setupViewPager, so they have to be created before it is called.
        titulos = new ArrayList<>();
        idsParaSalvar = new ArrayList<>();
        AdView adview = (AdView) findViewById(R.id.adView);

        //Criar uma solicitação de anúncio
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner only loads when gerenciador allows it for this application; otherwise the
        // AdView stays empty.
        if (gerenciador.podeExibirBanner(getApplication()))
            adview.loadAd(adRequest);

        //Recebe elementos visuais criados via XML
        tabLayout = (TabLayout) findViewById(R.id.tabsResumo_exibe);
        // The tabs are linked before the pager has an adapter; they fill in when setupViewPager
        // attaches one, with one tab per row labelled 1, 2, 3 and so on.
        tabLayout.setupWithViewPager(meuViewPager);

        // Both extras must be read before setupViewPager, which builds its query and the
        // fragments' arguments from them. If the query finds nothing, setupViewPager calls
        // finish(), and onCreate still goes on to wire the buttons.
        idSubtopico = getIntent().getStringExtra("idSubtopico");
        tipo = getIntent().getStringExtra("tipo");

        //Método que irá configurar o ViewPager
        setupViewPager(meuViewPager);

        // Overlay that fades in behind the tool buttons while the menu is open; its visibility is
        // switched at the start of the fade in and at the end of each fade out.
        RelativeLayout fundomenu = findViewById(R.id.fundomenu);
        SeekBar seekBarfonte = (SeekBar) findViewById(R.id.seekBarResumos);
        ImageView fundovisu = (ImageView) findViewById(R.id.sepia);
        ImageView c1 = (ImageView) findViewById(R.id.cinza1);
        ImageView c2 = (ImageView) findViewById(R.id.cinza2);
        ImageView s1 = (ImageView) findViewById(R.id.sepia1);
        ImageView s2 = (ImageView) findViewById(R.id.sepia2);
        ImageView s3 = (ImageView) findViewById(R.id.sepia3);
        ImageView s4 = (ImageView) findViewById(R.id.sepia4);
        ImageView s5 = (ImageView) findViewById(R.id.sepia5);
        ImageView defaulto = (ImageView) findViewById(R.id.defaulto);
        ImageView noturno = (ImageView) findViewById(R.id.noturno);
        // Bar of background swatches, which fundovisu slides down by 44 dp.
        RelativeLayout sepiafonte = (RelativeLayout) findViewById(R.id.barrasepia);
        ImageView fontevisu = (ImageView) findViewById(R.id.fonteresumos);
        // Container behind the text. It takes the reading background colour and slides down with
        // the open panels, so that they sit above the text instead of covering it.
        LinearLayout linearweb = findViewById(R.id.linearweb);

        // The three tool buttons start hidden and only appear when the editor menu opens.
        editor = (FloatingActionButton) findViewById(R.id.menuedicao);
        editor.hide();
        negritar = (FloatingActionButton) findViewById(R.id.negrito);
        negritar.hide();
        trocacorfonte = (FloatingActionButton) findViewById(R.id.corfonte);
        trocacorfonte.hide();
        editatexto = (FloatingActionButton) findViewById(R.id.editartexto);
        editatexto.hide();

        // The background code (0 to 8) is kept in this preferences file, apart from the font size,
        // which is saved in "fontes" further down.
        final SharedPreferences prefs = this.getBaseContext().getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE);
        int corleitura = prefs.getInt("corleitura", 0);
        // Restores the saved background, and a code outside 0 to 8 keeps the layout's own colour.
        // The text colour is not set here; the swatch handlers and onPageSelected set it.
        switch(corleitura){
            case 0:
                linearweb.setBackgroundColor(Color.WHITE);
                break;
            case 1:
                linearweb.setBackgroundColor(0xffd3d1d1);
                break;
            case 2:
                linearweb.setBackgroundColor(0xffbdbcbc);
                break;
            case 3:
                linearweb.setBackgroundColor(0xfffcf5ef);
                break;
            case 4:
                linearweb.setBackgroundColor(0xfff8e9d9);
                break;
            case 5:
                linearweb.setBackgroundColor(0xfff5dfc9);
                break;
            case 6:
                linearweb.setBackgroundColor(0xfffbd7b3);
                break;
            case 7:
                linearweb.setBackgroundColor(0xfff7d0a9);
                break;
            case 8:
                linearweb.setBackgroundColor(0xff000000);
                break;
            default:
                break;

        }

        textotodo = (EditText) findViewById(R.id.testeresumos);
        // From API 24 this button highlights instead of bolding (see its handler), so it is given
        // another icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            negritar.setImageResource(R.drawable.marcatextomini3);
        }
        // Vertical offsets in dp for the palette column, 45 dp apart: -50, -95, -140 and so on
        // down to -500. Index 0 places the colores button, and 1 to 10 place the colour buttons
        // above it.
        int[] spacos = new int[11];
        int x = -50;
        for (int i = 0; i < 11; i++) {
            spacos[i] = x;
            x = x - 45;
        }

        vermelho = (FloatingActionButton) findViewById(R.id.vermelho);
        azul1 = (FloatingActionButton) findViewById(R.id.azulp);
        amarelo = (FloatingActionButton) findViewById(R.id.amarelo);
        verde = (FloatingActionButton) findViewById(R.id.verde);
        roxo = (FloatingActionButton) findViewById(R.id.roxo);
        rosa = (FloatingActionButton) findViewById(R.id.rosa);

        outroazul = (FloatingActionButton) findViewById(R.id.azulcl);
        terceiroazul = (FloatingActionButton) findViewById(R.id.outroazul);
        outroamarelo = (FloatingActionButton) findViewById(R.id.outromarelo);
        outroverde = (FloatingActionButton) findViewById(R.id.outroverde);

        colores = (FloatingActionButton) findViewById(R.id.colores);
        // At start only the editor button is visible; colores and the ten colour buttons appear
        // when the menu and the palette are opened.
        editor.show();
        vermelho.hide();
        azul1.hide();
        amarelo.hide();
        verde.hide();
        roxo.hide();
        rosa.hide();
        outroazul.hide();
        terceiroazul.hide();
        outroamarelo.hide();
        outroverde.hide();
        colores.hide();

        // Hex strings parsed with Color.parseColor whenever a colour is applied or a button is
        // tinted.
        colors[0] = "#b71c1c";//vermelho = 0
        colors[1] = "#f9a825";//amarelo = 1
        colors[2] = "#64b5f6";//azulp = 2
        colors[3] = "#7cb342";//verde = 3
        colors[4] = "#b388ff";//roxo = 4
        colors[5] = "#ffccbc";//rosa = 5
        colors[6] = "#546e7a";//azul2 = 6
        colors[7] = "#82b1ff";//azul3 = 7
        colors[8] = "#000000";//verde2 = 8
        colors[9] = "#ffea00";//amarelo2 = 9
        colors[10] = "#aed581";
        colors[11] = "#000000";//colorfloat= 11
        colors[12] = "#000000";
        colors[13] = "#ffffff";//branco


        // The same editor is reused on every SeekBar move rather than a new one being created each
        // time.
        sharedPreferences = getApplicationContext().getSharedPreferences("fontes", Context.MODE_PRIVATE);
        sharedEditor = sharedPreferences.edit();

        // 16 is used when nothing has been saved. The SeekBar listener is attached further down,
        // so this setProgress does not fire it and does not touch telaatual's view.
        fonteresumosse = sharedPreferences.getInt("fonte", 16);
        seekBarfonte.setProgress(fonteresumosse);


        // Each swatch sets linearweb's background, makes the text black and saves its code, and
        // the codes match the switch above: c1 saves 1 for 0xffd3d1d1. The view lookup needs
        // telaatual to have a view.
        c1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xffd3d1d1);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 1).apply();
            }
        });
        c2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xffbdbcbc);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 2).apply();

            }
        });
        // The s buttons do not follow code order: s1 saves 4, s2 3, s3 5, s4 7 and s5 6, each
        // paired with the colour the switch restores for that code.
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xfff8e9d9);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 4).apply();

            }
        });
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xfffcf5ef);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 3).apply();

            }
        });
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xfff5dfc9);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 5).apply();

            }
        });
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xfff7d0a9);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 7).apply();

            }
        });
        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(0xfffbd7b3);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 6).apply();

            }
        });
        defaulto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                linearweb.setBackgroundColor(Color.WHITE);
                testeresumos.setTextColor(Color.BLACK);
                prefs.edit().putInt("corleitura", 0).apply();

            }
        });
        // Code 8 is the only one that also changes the text colour, to 0xffbdbcbc, and
        // onPageSelected repeats that choice on other pages. The view lookup runs first, so if it
        // throws, the background and the saved code stay as they were and a toast is shown.
        noturno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                    linearweb.setBackgroundColor(0xff000000);
                    testeresumos.setTextColor(0xffbdbcbc);
                    prefs.edit().putInt("corleitura", 8).apply();
                }
                catch (Exception e){
                    Toast.makeText(telaResumos_exibe.this, "Erro não especificado! Tente novamente!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens or closes the 44 dp swatch bar. The panels stack: opening it while the font panel
        // is open keeps the bar at 44 dp and pushes the SeekBar and the content to 100 dp, and
        // closing it then brings both back to 56 dp.
        fundovisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexcores == 0) {
                    if (indexresumos == 1) {
                        float y = dpToPx(100);
                        seekBarfonte.animate().translationY(y);
                        sepiafonte.setVisibility(View.VISIBLE);
                        sepiafonte.animate().translationY(dpToPx(44));
                        linearweb.animate().translationY(y);
                        indexcores = 1;
                    } else {
                        sepiafonte.setVisibility(View.VISIBLE);
                        sepiafonte.animate().translationY(dpToPx(44));
                        linearweb.animate().translationY(dpToPx(44));
                        indexcores = 1;
                    }

                } else {
                    if (indexresumos == 1) {
                        seekBarfonte.animate().translationY(dpToPx(56));
                        sepiafonte.animate().translationY(0);
                        linearweb.animate().translationY(dpToPx(56));
                        indexcores = 0;
                    } else {
                        sepiafonte.animate().translationY(0);
                        linearweb.animate().translationY(0);
                        indexcores = 0;
                    }

                }
            }
        });

        // At API 21 and below, both panel buttons are hidden, so neither panel can be opened.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            fundovisu.setVisibility(View.GONE);
            fontevisu.setVisibility(View.GONE);
        }
        // Opens or closes the 56 dp font panel. With the swatch bar open, the SeekBar goes to 56
        // dp while the bar and the content go to 100 dp; closing puts the bar and the content back
        // at 44 dp.
        fontevisu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexresumos == 0) {
                    if (indexcores == 1) {
                        float x = dpToPx(56);
                        float y = dpToPx(100);
                        seekBarfonte.animate().translationY(x);
                        sepiafonte.animate().translationY(y);
                        linearweb.animate().translationY(y);
                        indexresumos = 1;

                    } else {
                        seekBarfonte.animate().translationY(dpToPx(56));
                        linearweb.animate().translationY(dpToPx(56));
                        indexresumos = 1;
                    }
                } else {
                    if (indexcores == 1) {
                        seekBarfonte.animate().translationY(0);
                        sepiafonte.animate().translationY(dpToPx(44));
                        linearweb.animate().translationY(dpToPx(44));
                        indexresumos = 0;
                    } else {
                        seekBarfonte.animate().translationY(0);
                        linearweb.animate().translationY(0);
                        indexresumos = 0;
                    }
                }
            }
        });
        seekBarfonte.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Values below 12 are raised to 12, so progress 5 gives 12 sp and progress 20
                // gives 20 sp. The size is applied to the visible page and saved on every change.
                if (progress < 12) {
                    fonteresumosse = 12;
                } else {
                    fonteresumosse = progress;
                }
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                testeresumos.setTextSize(fonteresumosse);


                sharedEditor.putInt("fonte", fonteresumosse);
                sharedEditor.apply();


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Letting go of the thumb closes the font panel and leaves the swatch bar where it
            // was.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                if (indexcores == 1) {
                    seekBarfonte.animate().translationY(0);
                    sepiafonte.animate().translationY(dpToPx(44));
                    linearweb.animate().translationY(dpToPx(44));
                    indexresumos = 0;
                } else {
                    seekBarfonte.animate().translationY(0);
                    linearweb.animate().translationY(0);
                    indexresumos = 0;
                }

            }
        });
        // In saveMode this button stores the page; otherwise it opens the tool menu when editmode
        // is false and closes it when editmode is true.
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (saveMode) {
                    // The whole text, with its spans turned into markup by Html.toHtml, is stored
                    // under idAtual, and the toast shows the string insereEdicao returns. saveMode
                    // is cleared so that the next tap toggles the menu again.
                    controladorBD sqlSafe = new controladorBD(getBaseContext());
                    EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                    String idT = telaResumos_exibe.this.idAtual;
                    String conteudo = Html.toHtml(testeresumos.getText());
                    String resultadoedicao = sqlSafe.insereEdicao(idT, conteudo);
                    Toast.makeText(telaResumos_exibe.this, resultadoedicao, Toast.LENGTH_SHORT).show();
                    saveMode = false;
                    editor.setImageResource(R.drawable.editor);


                } else {
                    if (!editmode) {
                        // The overlay becomes visible as the fade in starts. This listener stays
                        // on fundomenu's animator until the next setListener replaces it.
                        fundomenu.animate().alpha(1)
                                .setDuration(400).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                fundomenu.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        if (marcatexto || alterafonte) {
                            editor.setImageResource(R.drawable.editor);
                        }
                        // The tools fan out 55, 100 and 145 dp to the left, and the palette toggle
                        // rises by spacos[0], which is 50 dp.
                        trocacorfonte.show();
                        negritar.show();
                        editatexto.show();
                        colores.show();
                        trocacorfonte.animate().translationX(dpToPx(-55));
                        negritar.animate().translationX(dpToPx(-100));
                        editatexto.animate().translationX(dpToPx(-145));
                        colores.animate().translationY(dpToPx(spacos[0]));

                        // Opening the menu resets both tool tints to colors[11] and colors[12] and
                        // disarms every tool, so a colour chosen earlier has to be applied again
                        // after a tool is re-armed.
                        cor = Color.parseColor(colors[11]);
                        trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(cor));
                        cor = Color.parseColor(colors[12]);
                        negritar.setBackgroundTintList(ColorStateList.valueOf(cor));
                        cliquefloat = true;
                        digita = false;
                        marcatexto = false;
                        alterafonte = false;
                        // The text can now take focus and a selection. From API 21 the keyboard
                        // stays hidden on focus, so selecting text for the tools does not bring it
                        // up.
                        EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                        testeresumos.setFocusableInTouchMode(true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            testeresumos.setShowSoftInputOnFocus(false);
                        }
                        editmode = true;
                    } else {
                        // Closing hides the overlay only when the fade ends, makes the text
                        // unfocusable and slides every tool and colour button back to its resting
                        // place.
                        fundomenu.animate().alpha(0)
                                .setDuration(400).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                fundomenu.setVisibility(View.GONE);

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        editor.setImageResource(R.drawable.editor);
                        EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                        testeresumos.setFocusable(false);
                        editmode = false;
                        negritar.animate().translationX(dpToPx(0));
                        trocacorfonte.animate().translationX(dpToPx(0));
                        editatexto.animate().translationX(dpToPx(0));
                        colores.animate().translationY(dpToPx(0));
                        vermelho.animate().translationY(dpToPx(0));
                        azul1.animate().translationY(dpToPx(0));
                        amarelo.animate().translationY(dpToPx(0));
                        verde.animate().translationY(dpToPx(0));
                        roxo.animate().translationY(dpToPx(0));
                        rosa.animate().translationY(dpToPx(0));
                        outroazul.animate().translationY(dpToPx(0));
                        terceiroazul.animate().translationY(dpToPx(0));
                        outroamarelo.animate().translationY(dpToPx(0));
                        outroverde.animate().translationY(dpToPx(0));
                        cliquefloat = false;
                    }
                }
            }
        });
        // Opening shows the ten colour buttons and spreads them along spacos, with vermelho
        // highest at -500 dp. Closing slides them back and hides them when vermelho's slide ends,
        // but only if the palette is still closed by then, so reopening it during the slide keeps
        // them visible.
        colores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coloreson == false) {
                    vermelho.show();
                    azul1.show();
                    amarelo.show();
                    verde.show();
                    roxo.show();
                    rosa.show();
                    outroazul.show();
                    terceiroazul.show();
                    outroamarelo.show();
                    outroverde.show();
                    vermelho.animate().translationY(dpToPx(spacos[10]));
                    azul1.animate().translationY(dpToPx(spacos[1]));
                    amarelo.animate().translationY(dpToPx(spacos[2]));
                    verde.animate().translationY(dpToPx(spacos[3]));
                    roxo.animate().translationY(dpToPx(spacos[4]));
                    rosa.animate().translationY(dpToPx(spacos[5]));
                    outroazul.animate().translationY(dpToPx(spacos[6]));
                    terceiroazul.animate().translationY(dpToPx(spacos[7]));
                    outroamarelo.animate().translationY(dpToPx(spacos[8]));
                    outroverde.animate().translationY(dpToPx(spacos[9]));
                    coloreson = true;
                } else {
                    // This listener stays on vermelho's animator, so later slides of vermelho,
                    // such as those in the colour handlers below, also hide the column when they
                    // end with coloreson false.
                    vermelho.animate().translationY(dpToPx(0)).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            if (coloreson == false) {
                                vermelho.hide();
                                azul1.hide();
                                amarelo.hide();
                                verde.hide();
                                roxo.hide();
                                rosa.hide();
                                outroazul.hide();
                                terceiroazul.hide();
                                outroamarelo.hide();
                                outroverde.hide();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    azul1.animate().translationY(dpToPx(0));
                    amarelo.animate().translationY(dpToPx(0));
                    verde.animate().translationY(dpToPx(0));
                    roxo.animate().translationY(dpToPx(0));
                    rosa.animate().translationY(dpToPx(0));
                    outroazul.animate().translationY(dpToPx(0));
                    terceiroazul.animate().translationY(dpToPx(0));
                    outroamarelo.animate().translationY(dpToPx(0));
                    outroverde.animate().translationY(dpToPx(0));
                    coloreson = false;
                }
            }
        });
        // Every colour button follows the same steps: collapse the palette, store its index and
        // mark a colour as chosen, then re-run the armed tool and tint that tool's button; with no
        // tool armed it only shows a toast. Indices: vermelho 0, amarelo 1, azul1 2, verde 3, roxo
        // 4, rosa 5, terceiroazul 6, outroazul 7, outroverde 8, outroamarelo 9.
        vermelho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[0]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
               coloreson = false;
                corescolhida = 0;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    // callOnClick runs trocacorfonte's handler with alterafonte already true, so
                    // it skips arming and goes straight to recolouring the current selection; the
                    // button's tint is set here afterwards.
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));

                } else if (marcatexto == true) {
                    // The same applies to negritar: it is already armed, so the call rewrites the
                    // selection with the new colour, or with bold below API 24.
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        azul1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[2]);

                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 2;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        amarelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[1]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 1;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        verde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int fundo = Color.parseColor(colors[3]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 3;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta " + corescolhida, Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        roxo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int fundo = Color.parseColor(colors[4]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 4;
                corescolhidaBool = true;

                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        rosa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[5]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 5;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        outroazul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[7]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 7;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        terceiroazul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int fundo = Color.parseColor(colors[6]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 6;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        outroamarelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int fundo = Color.parseColor(colors[9]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 9;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(fundo));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(fundo));
                }
            }
        });
        // Works like the other colour buttons, except that the parsed colour is kept in the field
        // cor rather than in a local variable.
        outroverde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cor = Color.parseColor(colors[8]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                coloreson = false;
                corescolhida = 8;
                corescolhidaBool = true;
                if (alterafonte == false && marcatexto == false) {
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione Uma Ferramenta", Toast.LENGTH_SHORT).show();
                } else if (alterafonte == true) {
                    trocacorfonte.callOnClick();
                    trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(cor));
                } else if (marcatexto == true) {
                    negritar.callOnClick();
                    negritar.setBackgroundTintList(ColorStateList.valueOf(cor));
                }
            }
        });
        // The first tap switches to typing: this button stays at -55 dp, the others fold back, the
        // overlay fades, an open palette closes, the keyboard is allowed on focus and saveMode is
        // set. A later tap with digita still true resets the icon and taps the editor button,
        // which saves if saveMode is still set and toggles the menu otherwise.
        editatexto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                if (!digita) {


                    editor.setImageResource(R.drawable.save);

                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Clique em qualquer lugar para digitar!", Toast.LENGTH_SHORT).show();
                    saveMode = true;
                    negritar.animate().translationX(dpToPx(0));
                    trocacorfonte.animate().translationX(dpToPx(0));
                    editatexto.animate().translationX(dpToPx(-55));
                    colores.animate().translationY(dpToPx(0));
                    fundomenu.animate().alpha(0)
                            .setDuration(400).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            fundomenu.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });

                    // The palette is closed through colores' own handler, so the colour buttons
                    // are hidden by its listener rather than left out.
                    if (coloreson == true) {
                        colores.callOnClick();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        testeresumos.setShowSoftInputOnFocus(true);
                    }
                    editmode = false;
                    digita = true;

                } else {

                    editor.setImageResource(R.drawable.editor);
                    editor.callOnClick();
                }
            }
        });
        // The first tap arms the tool: save icon, saveMode, overlay faded and the other tools
        // folded back. Every tap, the first included, then recolours the current selection if a
        // colour has been chosen. The colour buttons call this handler again to apply a new
        // colour.
        trocacorfonte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!alterafonte) {
                    editor.setImageResource(R.drawable.save);

                    negritar.animate().translationX(dpToPx(0));
                    editatexto.animate().translationX(dpToPx(0));
                    saveMode = true;
                    fundomenu.animate().alpha(0)
                            .setDuration(400).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            fundomenu.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione o Texto que Deseja alterar a cor e clique novamente", Toast.LENGTH_SHORT).show();
                    alterafonte = true;
                    editmode = false;
                    if (corescolhidaBool == true) {
                        cor = Color.parseColor(colors[corescolhida]);
                        trocacorfonte.setBackgroundTintList(ColorStateList.valueOf(cor));
                    }
                }
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                // With no selection, start and end stay 0, so an empty range is converted and put
                // back at position 0, and apagar stays false, so nothing is trimmed.
                int start=0;
                int end=0;

                if(testeresumos.hasSelection()){
                    start = testeresumos.getSelectionStart();
                    end = testeresumos.getSelectionEnd();
                    apagar=true;
                }
                // From API 17 the text alignment follows the view's gravity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    testeresumos.setTextAlignment(EditText.TEXT_ALIGNMENT_GRAVITY);
                }

                Spanned texto;
                String stringsemfont;
                // The selected range is turned into HTML so that the spans it already has survive
                // inside the new colour markup; a selection from 10 to 15 is converted, wrapped
                // and written back over 10 to 15.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    stringsemfont = Html.toHtml((Spanned) testeresumos.getText().subSequence(start, end), Html.FROM_HTML_MODE_LEGACY);


                }else {
                    stringsemfont = Html.toHtml((Spanned) testeresumos.getText().subSequence(start, end));
                }
                Spanned fontComCor;

                // From API 24 the colour goes into a span style and one character is trimmed
                // afterwards. Below that, the converted HTML is parsed again and its plain text,
                // since concatenation drops the spans, is put inside a font tag, with no trim.
                if (corescolhidaBool == true) {
                    int startapago=1;
                    String stringcomfont = "<font size=\"3\" color=\"" + colors[corescolhida] + "\">" + stringsemfont + "</font>";
                    String hex = String.format("%X", getResources().getColor(R.color.acertou)).substring(2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        fontComCor = Html.fromHtml("<span style=\"color:" + colors[corescolhida] + "\"" + stringsemfont + "</span>", 0);

                    } else {
                        texto = Html.fromHtml(stringsemfont);

                        fontComCor = Html.fromHtml("<font size=\"3\" color=\"" + colors[corescolhida] + "\">" + texto + "</font>");
                        startapago=0;
                    }
                    testeresumos.getText().replace(start, end, fontComCor);
                    if (apagar){
                        start = testeresumos.getSelectionStart();
                        end = testeresumos.getSelectionEnd();
                        // The inserted text ends with the paragraph break that Html.toHtml added,
                        // and the selection now ends after it: the last startapago characters of
                        // the selection (1 on API 24+, 0 below) are removed.
                        testeresumos.getText().replace( end-startapago, end,"");
                        apagar=false;

                    }
                } else {
                    // Without a chosen colour the text stays as it is, while the tool stays armed
                    // for the next palette tap.
                    Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Escolha uma Cor!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Highlights on API 24 and up and bolds below. On each tap the button is tinted with the
        // chosen colour. The first tap arms it the way the colour tool is armed and slides it to
        // -55 dp; below API 24 it also folds and closes the palette, since bold takes no colour.
        // Every tap, the first included, then rewrites the current selection.
        negritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (corescolhidaBool == true) {
                    cor = Color.parseColor(colors[corescolhida]);
                negritar.setBackgroundTintList(ColorStateList.valueOf(cor));
                }
                EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);

                if (!marcatexto) {
                    editor.setImageResource(R.drawable.save);

                    negritar.animate().translationX(dpToPx(-55));
                    trocacorfonte.animate().translationX(dpToPx(0));
                    editatexto.animate().translationX(dpToPx(0));
                    saveMode = true;
                    fundomenu.animate().alpha(0)
                            .setDuration(400).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            fundomenu.setVisibility(View.GONE);

                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        colores.animate().translationY(dpToPx(0));
                        Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione o Texto que Deseja negritar clique novamente", Toast.LENGTH_SHORT).show();
                        if (coloreson == true) {
                            colores.callOnClick();
                        }
                    } else {
                        Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Selecione o Texto que Deseja marcar e clique novamente", Toast.LENGTH_SHORT).show();
                    }
                    marcatexto = true;
                    editmode = false;
                }
                // As in the colour tool, no selection leaves an empty range at 0 and no trim.
                int start=0;
                int end=0;
                if(testeresumos.hasSelection()){
                    start = testeresumos.getSelectionStart();
                    end = testeresumos.getSelectionEnd();
                    apagar=true;
                }

                String stringsemfont;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    stringsemfont = Html.toHtml((Spanned) testeresumos.getText().subSequence(start, end), Html.FROM_HTML_MODE_LEGACY);


                }else {
                    stringsemfont = Html.toHtml((Spanned) testeresumos.getText().subSequence(start, end));
                }
                Spanned textwin=null;
                int startapago=1;
                // With no colour chosen, index 13 is used and kept in corescolhida until a palette
                // tap replaces it; the toast asks for a colour, but the highlight is applied
                // anyway.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)   {
                    if(corescolhidaBool==false){
                        corescolhida=13;
                        Toast.makeText(telaResumos_exibe.this.getApplication().getApplicationContext(), "Escolha uma Cor!", Toast.LENGTH_SHORT).show();
                    }
                    stringsemfont = "<span style=\"background-color:"+colors[corescolhida]+"\""+stringsemfont+"</span>";
                    textwin = Html.fromHtml(stringsemfont,0);
                }else {
                    // Bold takes no colour, so corescolhida is not read on this path.
                    stringsemfont = "<B>"+stringsemfont+"</B>";
                    textwin = Html.fromHtml(stringsemfont);
                    startapago=2;
                }
                testeresumos.getText().replace(start, end, textwin);
                if (apagar){
                    start = testeresumos.getSelectionStart();
                    end = testeresumos.getSelectionEnd();
                    // Same trim as in the colour tool, but the bold path below API 24 removes the
                    // two trailing line breaks instead of one space.
                    testeresumos.getText().replace( end-startapago, end,"");
                    apagar=false;

                }
            }
        });


    }

    /**
     * Builds one page for each row whose referencia equals idSubtopico in the table named by tipo,
     * fills titulos and idsParaSalvar in page order, and points telaatual, idAtual and the title
     * at page 0. With no rows it finishes the activity and returns before any adapter is set.
     */
    private void setupViewPager(ViewPager viewPager) {
        //Informando o adapter que irá gerenciar os fragments
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TextView tituloatual = (TextView) findViewById(R.id.title);
        controladorBD banco = new controladorBD(getBaseContext());
        Cursor cursor;
        // The table name is quoted as an identifier with any inner double quote doubled, and the
        // reference is passed through sqlEscapeString as a quoted string literal.
        cursor = banco.consultaDireta("select * from \"" + tipo.replace("\"", "\"\"") + "\" WHERE referencia=" + DatabaseUtils.sqlEscapeString(idSubtopico));
        // Row data is read before any move, so the cursor is expected to come back from
        // consultaDireta already on its first row; the activity's title comes from that row's
        // column 3.
        if (cursor.getCount() > 0) {
            setTitle(cursor.getString(3));
            for (int i = 0; i < cursor.getCount(); i++) {
                idConteudo = cursor.getString(0);
                titulos.add(cursor.getString(3));
                idsParaSalvar.add(cursor.getString(0));
                // carregaTelaConteudo reads the static idConteudo set two lines above, so these
                // two lines must stay in this order; tab labels are the position plus one.
                telaConteudo fragment = carregaTelaConteudo(idConteudo);
                adapter.addFrag(fragment, Integer.toString(i + 1));
                cursor.moveToNext();
            }
        } else {
            // An empty result is logged, with the same table and reference as the query, and
            // the screen closes, since it has no page to show.
            Log.d("VAZIO", "setupViewPager: RETORNOU VAZIO select * from " + tipo + " WHERE referencia=" + "\"" + idSubtopico);
            cursor.close();
            Toast.makeText(this, "Não foi possível carregar este resumo!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The cursor is closed once every row has been copied into the lists and fragments.
        cursor.close();


        // Page 0 is current until the user swipes, so the first fragment, title and id are taken
        // now; titulos.get(0) exists because the empty case has already returned.
        telaatual = adapter.getItem(0);
        titulonotopo = titulos.get(0);
        idAtual = idsParaSalvar.get(0);
        tituloatual.setText(titulonotopo);
        // Attaching the adapter lets the tab strip linked in onCreate build one tab per page.
        viewPager.setAdapter(adapter);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

                // Fires repeatedly while swiping. Every pass collapses the tool and palette
                // buttons and leaves edit, save and tool modes, so no tool stays armed across
                // pages.
                negritar.animate().translationX(dpToPx(0));
                trocacorfonte.animate().translationX(dpToPx(0));
                editatexto.animate().translationX(dpToPx(0));
                colores.animate().translationY(dpToPx(0));
                int fundo = Color.parseColor(colors[10]);
                vermelho.animate().translationY(dpToPx(0));
                azul1.animate().translationY(dpToPx(0));
                amarelo.animate().translationY(dpToPx(0));
                verde.animate().translationY(dpToPx(0));
                roxo.animate().translationY(dpToPx(0));
                rosa.animate().translationY(dpToPx(0));
                outroazul.animate().translationY(dpToPx(0));
                terceiroazul.animate().translationY(dpToPx(0));
                outroamarelo.animate().translationY(dpToPx(0));
                outroverde.animate().translationY(dpToPx(0));
                // The icon goes back to the editor image because saveMode is cleared just below.
                editor.setImageResource(R.drawable.editor);
                cliquefloat = false;
                editmode = false;
                saveMode = false;
                alterafonte = false;
                marcatexto = false;
                digita = false;

            }

            @Override
            public void onPageSelected(int i) {

                // The title and the save key follow the page by index, which works because titulos
                // and idsParaSalvar were filled in page order.
                titulonotopo = titulos.get(i);

                idAtual = idsParaSalvar.get(i);
                tituloatual.setText(titulonotopo);
                // The new page's view may not exist yet when it is selected. Any failure here is
                // ignored, and the font size is applied later by the SeekBar if the user changes
                // it. The reading text colour follows the saved code, as the colour buttons set it.
                try {
                    telaatual = adapter.getItem(i);
                    if (telaatual != null) {
                        EditText testeresumos = (EditText) telaatual.getView().findViewById(R.id.testeresumos);
                        if (testeresumos != null) {
                            testeresumos.setTextSize(fonteresumosse);
                            // The background code is read from preferences again on each
                            // selection, so a swatch chosen on another page also sets the text
                            // colour here.
                            testeresumos.setTextColor(getSharedPreferences(gerenciador.keySharedPrefs, Context.MODE_PRIVATE).getInt("corleitura", 0) == 8 ? 0xffbdbcbc : Color.BLACK);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    //Criando uma classe que irá extender FragmentPagerAdapter para gerenciar os fragments
    private class ViewPagerAdapter extends FragmentPagerAdapter {

        //Listas para armazenar os fragments e os seus respectivos títulos
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * Tab labels kept parallel to mFragmentList, so position i in one matches position i in
         * the other.
         */
        private final List<String> mFragmentTitleList = new ArrayList<>();

        /**
         * The fragment manager passed in owns the pages and restores them by tag after a
         * recreation.
         */
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment instead of creating one, so the pager, telaatual and the
            // handlers all use the same instance.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            // One page for each fragment added through addFrag.
            return mFragmentList.size();
        }

        // After the screen is recreated (a rotation) the pager shows the pages the fragment
        // manager restored, not the ones addFrag holds, so the list and telaatual take those.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Without this swap, getItem would keep returning the fragment from addFrag, which
            // after a recreation is never attached, and onPageSelected would look for the text in
            // a fragment with no view.
            mFragmentList.set(position, fragment);
            // Neighbouring pages are instantiated as well, so only the current position updates
            // telaatual.
            if (position == ((ViewPager) container).getCurrentItem()) telaatual = fragment;
            return fragment;
        }

        /**
         * Adds a page and its label at the end; both lists grow together, so index i matches in
         * getItem and getPageTitle.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The label for a position is the string given to addFrag, such as "2" for the second
            // row.
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Creates a page fragment whose arguments hold the static idConteudo and tipo under the keys
     * "idConteudo" and "tipo"; idConteudo has to be set to the wanted row before the call.
     */
    public static telaConteudo carregaTelaConteudo(String idT) {
        telaConteudo fragment = new telaConteudo();
        Bundle bundle = new Bundle();
        bundle.putString("idConteudo", idConteudo);
        bundle.putString("tipo", tipo);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Converts dp to whole pixels using the screen density and rounds the result: at density 2.0,
     * 56 dp gives 112 px and -50 dp gives -100 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        //a seta da barra sai da tela como o voltar
        onBackPressed();
        // Returning true marks the up navigation as handled after it has been sent on as a back
        // press.
        return true;
    }
}
