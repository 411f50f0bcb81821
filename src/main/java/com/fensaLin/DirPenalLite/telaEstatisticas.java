/*
 * Builds a statistics screen from the local SQLite table estatisticas, read through controladorBD,
 * plus two server requests. onCreateView shows the total number of answered questions and the
 * overall hit percentage. It then draws three bar charts entirely in code: the last 30 days, each
 * assunto, and each banca. Every bar is a RelativeLayout strip holding a label, grid lines, an
 * invisible frame used as an anchor, the coloured bar and a percentage text. Two AsyncTasks fetch
 * the global average and the user's ranking position, then write into views found through the
 * shared view field. A button asks for confirmation and then deletes every statistics row.
 */
package com.fensaLin.DirPenalLite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class telaEstatisticas extends Fragment {
    /**
     * Root of the inflated layout, assigned in onCreateView; both AsyncTasks look up their target
     * TextViews through it in onPostExecute.
     */
    public View view;
    /**
     * Eleven bar tints loaded in onCreateView; the random index used for each bar, (int)
     * (Math.random() * 11), ranges over 0..10 and so always lands inside this array.
     */
    public int[] color = new int[11];
    public Resources[] resources = new Resources[11];
    /**
     * Bar for the server-wide average; found in onCreateView and resized by
     * getEstatisticas.onPostExecute once the average arrives.
     */
    public ImageView graficodentrogeral;
    public RelativeLayout.LayoutParams graficodentrogeralParams;
    /**
     * Global average as a percentage, set by getEstatisticas from the server's value multiplied by
     * 100.
     */
    public float mediaPercentual;
    /**
     * Reset to today at the start of each onCreateView, then moved day by day by the daily loop.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Day currently drawn by the 30-day loop; also used to build the per-day query's date.
     */
    Date hoje;
    /**
     * Short day/month label shown under each daily bar, e.g. "07/03".
     */
    DateFormat dateFormat = new SimpleDateFormat("dd/MM");
    /**
     * Label text for the current daily strip, formatted from hoje.
     */
    String diaprimeiro;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater lf, ViewGroup container, Bundle b) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = lf.inflate(R.layout.layout_tela_estatisticas2, container, false);
        // One helper instance serves every query below, including the per-day queries inside the
        // loop.
        controladorBD bd = new controladorBD(getActivity());


        // Walks every row and logs its first nine columns joined by dots, as a debugging dump of
        // the table.
        Cursor cursor = bd.consultaDireta("SELECT * FROM estatisticas");
        // Positions the cursor before the first row, so the first moveToNext lands on row 0.
        cursor.moveToPosition(-1);
        String result = "";
        while (cursor.moveToNext()) {
            result += "\n" + cursor.getString(0) + "." + cursor.getString(1) + "." + cursor.getString(2) + ".";
            result += cursor.getString(3) + "." + cursor.getString(4) + "." + cursor.getString(5) + ".";
            result += cursor.getString(6) + "." + cursor.getString(7) + "." + cursor.getString(8) + ".";


            Log.e("BD ESTATISTICAS", "onCreate: " + cursor.getString(0) + "." + cursor.getString(1) + "." + cursor.getString(2) + "."
                    + cursor.getString(3) + "." + cursor.getString(4) + "." + cursor.getString(5) + "."
                    + cursor.getString(6) + "." + cursor.getString(7) + "." + cursor.getString(8) + ".");
        }
        // The dump cursor is closed here; cursor2 below stays open longer because later sections
        // read it again.
        cursor.close();


        // CAST to FLOAT keeps the ratio from being integer division. Example: 8 rows with acertou
        // summing to 6 gives 6.0 / 8 * 100.0 = 75.0 in column 2. On an empty table count is 0 and
        // the sum is NULL, so the ratio is NULL.
        Cursor cursor2 = bd.consultaDireta("select count(ID) as total, SUM(acertou)as acertos, CAST (sum(acertou) AS FLOAT )/ count(ID) * 100.0 AS percentual_acerto from estatisticas");
        // cursor2 is read again for the overall bar and inside the daily loop, and is only closed
        // just before returning.
        cursor2.moveToFirst();

        int Altura = 0;

        // An aggregate query without GROUP BY returns one row even on an empty table, so this
        // branch runs whenever the query itself succeeds.
        if (cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            TextView QdeQuestoes = (TextView) view.findViewById(R.id.tot);
            QdeQuestoes.setText(cursor2.getString(0));

            TextView pontuacao = (TextView) view.findViewById(R.id.SeuDesempenho);
            // Shows at most two decimals and drops trailing zeros, e.g. 66.6667 becomes "66.67"
            // and 75.0 becomes "75".
            DecimalFormat decimal = new DecimalFormat("##.##");
            pontuacao.setText("Desempenho: " + decimal.format(cursor2.getFloat(2)) + "%");
        }
        // Started before graficodentrogeral is assigned further down. This works because
        // onPostExecute runs on the main thread, which cannot happen until onCreateView has
        // returned.
        getEstatisticas mediadesempenho = new getEstatisticas();
        mediadesempenho.execute();
        // The constant is placed first so a null id does not throw and is simply treated as not
        // "1". When the id is "1", the ranking request is skipped and the position label is left
        // as the layout defines it.
        if (!"1".equals(telaPrincipal.getIdUsuario())) {
            getRankingPos rankingpos = new getRankingPos();
            rankingpos.execute();
        } else {
            Log.e("OBS", "Resolva questões para entrar no ranking...");
        }


        // Clear-history control: asks for confirmation before deleting anything.
        RelativeLayout LimparHistorico = (RelativeLayout) view.findViewById(R.id.limpar);
        LimparHistorico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("Apagar estatísticas?")
                        .setTitle("Confirmação");

                builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        controladorBD bd = new controladorBD(getContext());
                        // Removes every row of estatisticas. The charts already built on this
                        // screen are not rebuilt here; telaPrincipal.atualiza() is called right
                        // after.
                        Cursor cursor = bd.consultaDireta("DELETE FROM estatisticas");

                        telaPrincipal.atualiza();
                        Toast.makeText(getContext(), "Dados das estatísticas limpos!", Toast.LENGTH_SHORT).show();
                    }
                });
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton("Cancelar", null);

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });


        RelativeLayout RankingNav = (RelativeLayout) view.findViewById(R.id.Ranking);
        RankingNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getContext(), telaRanking.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing telaRanking in the task come forward
                // with the activities above it closed, instead of stacking a second copy.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(myIntent);
            }
        });

        //PORCENTAGEM GERAL -------------------------------------

        Altura = dpToPx(Math.round(cursor2.getFloat(2)));
        // Adds 10% on top of the pixel height. Example: 50% on a density-2 screen gives dpToPx(50)
        // = 100 px, then 100 * 110 / 100 = 110 px. Integer division truncates any fraction.
        Altura = (Altura * 110) / 100;

        // The user's overall bar; its height is the value computed above, in pixels.
        ImageView graficodentrodavada = (ImageView) view.findViewById(R.id.GraphDentroVC);
        ViewGroup.LayoutParams layoutParamsgg = graficodentrodavada.getLayoutParams();
        layoutParamsgg.height = Altura;
        graficodentrodavada.setLayoutParams(layoutParamsgg);

        //---------------CORES

        color[0] = ContextCompat.getColor(getActivity(), R.color.Graf1);
        color[1] = ContextCompat.getColor(getActivity(), R.color.Graf2);
        color[2] = ContextCompat.getColor(getActivity(), R.color.Graf3);
        color[3] = ContextCompat.getColor(getActivity(), R.color.Graf4);
        color[4] = ContextCompat.getColor(getActivity(), R.color.Graf5);
        color[5] = ContextCompat.getColor(getActivity(), R.color.Graf6);
        color[6] = ContextCompat.getColor(getActivity(), R.color.Graf7);
        color[7] = ContextCompat.getColor(getActivity(), R.color.Graf8);
        color[8] = ContextCompat.getColor(getActivity(), R.color.Graf9);
        color[9] = ContextCompat.getColor(getActivity(), R.color.Graf10);
        color[10] = ContextCompat.getColor(getActivity(), R.color.Graf11);


        // SRC_ATOP paints the colour only over the drawable's opaque pixels, so the bar keeps its
        // shape but takes the first palette colour.
        graficodentrodavada.setColorFilter(color[0], PorterDuff.Mode.SRC_ATOP);


        // Stored in a field rather than a local so getEstatisticas can resize it later.
        graficodentrogeral = (ImageView) view.findViewById(R.id.GraphDentro);


        // Advances in step with z and supplies the frame id (contadormes + 1), which is 1..30
        // across the loop.
        int contadormes = 0;


        LinearLayout DesempenhoPeriodo = (LinearLayout) view.findViewById(R.id.LinearDesempenhoPeriodo);

        // Starts 29 days back, so the 30 iterations cover the 29 previous days plus today.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -29);
        hoje = calendar.getTime();
        // Builds one strip per day, oldest first; each strip is appended to the right of the
        // previous one.
        for (int z = 0; z < 30; z++, contadormes++) {

            // Daily strips have a fixed width of 70 dp, unlike the subject and banca strips, which
            // widen to fit their label.
            int larguraRelative = dpToPx(70);


            RelativeLayout tiraVertical = new RelativeLayout(getActivity());

            RelativeLayout.LayoutParams tiraVerticalParams = new RelativeLayout.LayoutParams(larguraRelative, ViewGroup.LayoutParams.MATCH_PARENT);

            tiraVertical.setLayoutParams(tiraVerticalParams);


            // Reads the date before advancing the calendar. Example: with today as the 30th, z = 0
            // draws the 1st and z = 29 draws the 30th.
            hoje = calendar.getTime();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            diaprimeiro = dateFormat.format(hoje);

            TextView rotulo = new TextView(getActivity());
            RelativeLayout.LayoutParams rotuloParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            rotulo.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
            rotuloParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Label ids 100..129 stay clear of the frame ids 1..30 used in the same loop.
            rotulo.setId(100 + z);


            rotuloParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rotulo.setLayoutParams(rotuloParams);


            rotulo.setText(diaprimeiro);


            tiraVertical.addView(rotulo);

            ImageView LinhaTabela = new ImageView(getActivity());

            // The first of four 1 dp horizontal grid lines across the full strip, placed 20, 47,
            // 75 and 102 dp below the top edge.
            RelativeLayout.LayoutParams linhatabelaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            linhatabelaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linhatabelaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linhatabelaParams.setMargins(0, dpToPx(20), 0, 0);
            LinhaTabela.setImageResource(R.color.cardview_shadow_start_color);
            LinhaTabela.setLayoutParams(linhatabelaParams);


            tiraVertical.addView(LinhaTabela);


            ImageView LinhaTabela2 = new ImageView(getActivity());

            RelativeLayout.LayoutParams linhatabelaParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            linhatabelaParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linhatabelaParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linhatabelaParams2.setMargins(0, dpToPx(47), 0, 0);
            LinhaTabela2.setImageResource(R.color.cardview_shadow_start_color);
            LinhaTabela2.setLayoutParams(linhatabelaParams2);


            tiraVertical.addView(LinhaTabela2);


            ImageView LinhaTabela3 = new ImageView(getActivity());

            RelativeLayout.LayoutParams linhatabelaParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            linhatabelaParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linhatabelaParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linhatabelaParams3.setMargins(0, dpToPx(75), 0, 0);
            LinhaTabela3.setImageResource(R.color.cardview_shadow_start_color);
            LinhaTabela3.setLayoutParams(linhatabelaParams3);


            tiraVertical.addView(LinhaTabela3);

            ImageView LinhaTabela4 = new ImageView(getActivity());

            RelativeLayout.LayoutParams linhatabelaParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
            linhatabelaParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
            linhatabelaParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            linhatabelaParams4.setMargins(0, dpToPx(102), 0, 0);
            LinhaTabela4.setImageResource(R.color.cardview_shadow_start_color);
            LinhaTabela4.setLayoutParams(linhatabelaParams4);


            tiraVertical.addView(LinhaTabela4);


            // Invisible but still laid out, 31 x 111 dp and centred. It exists so the bar and the
            // percentage text can be positioned relative to it by id.
            ImageView molduraGrafico = new ImageView(getActivity());

            RelativeLayout.LayoutParams molduraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(31), dpToPx(111));
            molduraGrafico.setImageResource(R.drawable.testegraph4);
            molduraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            molduraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);

            molduraGrafico.setLayoutParams(molduraGraficoParams);
            molduraGrafico.setPadding(0, 0, 0, dpToPx(2));

            molduraGrafico.setVisibility(View.INVISIBLE);


            tiraVertical.addView(molduraGrafico);
            // The id is set after addView, but before layout runs, so the ALIGN_BOTTOM and ABOVE
            // rules that reference it still resolve among this strip's children.
            molduraGrafico.setId(contadormes + 1);

            ImageView barraGrafico = new ImageView(getActivity());


            // Matches rows whose data column equals this day in yyyy-MM-dd form. A day with no
            // rows yields a single row whose average is NULL.
            Cursor cursor3 = bd.consultaDireta("select CAST (sum(acertou) AS FLOAT )/ count(ID) * 100.0 AS media_diaria from estatisticas where data='" + new SimpleDateFormat("yyyy-MM-dd").format(hoje) + "'");


            // Tests the overall cursor2 rather than cursor3; since that aggregate always returns a
            // row, the day's average from cursor3 is read.
            if (cursor2.getCount() > 0) {
                cursor2.moveToFirst();


                // Position 0 of cursor3 is read without an explicit moveToFirst.
                Altura = Math.round(cursor3.getFloat(0));


            } else {
                Altura = 0;
            }

            // Picks a random palette index from 0 to 10, so bar colours change each time the
            // screen is built.
            int rand = (int) (Math.random() * 11);

            // Same 10% stretch as the overall bar, but applied before the dp conversion. Example:
            // 80% gives 80 * 110 / 100 = 88, which becomes dpToPx(88).
            int altura = (Altura * 110) / 100;

            RelativeLayout.LayoutParams barraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(altura));
            barraGrafico.setImageResource(R.drawable.testegraph5);

            barraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            barraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);
            // Sitting on the invisible frame's bottom edge makes every bar grow upward from the
            // same baseline.
            barraGraficoParams.addRule(RelativeLayout.ALIGN_BOTTOM, contadormes + 1);

            barraGrafico.setPadding(0, 0, 0, dpToPx(3));

            barraGrafico.setLayoutParams(barraGraficoParams);
            barraGrafico.setColorFilter(color[rand], PorterDuff.Mode.SRC_ATOP);

            tiraVertical.addView(barraGrafico);


            TextView porcentagemTxt = new TextView(getActivity());
            RelativeLayout.LayoutParams porcentagemTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            porcentagemTxt.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
            // The percentage text sits just above the frame's top, so it stays at a fixed height
            // whatever the bar's height.
            porcentagemTxtParams.addRule(RelativeLayout.ABOVE, contadormes + 1);
            porcentagemTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            porcentagemTxt.setLayoutParams(porcentagemTxtParams);


            DecimalFormat decimal = new DecimalFormat("##.##");
            // Prints the day's raw average with up to two decimals; each day's cursor is closed
            // right after.
            porcentagemTxt.setText(decimal.format(cursor3.getFloat(0)) + "%");
            cursor3.close();


            tiraVertical.addView(porcentagemTxt);


            // Strips are appended in date order, so the newest day is the rightmost child, which
            // the auto-scroll below brings into view.
            DesempenhoPeriodo.addView(tiraVertical);

        }


        /*-----------------------SCROLL AUTOMATICO---------------------------*/

        final HorizontalScrollView scrollDiario = (HorizontalScrollView) view.findViewById(R.id.scrollDiarios);

        // Scrolls to the right end so the newest day, today, is visible. The listener removes
        // itself after the first layout pass: fullScroll takes focus, and repeating it on every
        // pass would keep pulling focus from the current tab and re-laying out the screen.
        scrollDiario.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {


                scrollDiario.fullScroll(View.FOCUS_RIGHT);
                scrollDiario.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });


        //GRAFICOS Disciplinas-------------
        LinearLayout DesempenhoDisciplinas = (LinearLayout) view.findViewById(R.id.LinearDesempenhoDisciplinas);
        // One row per distinct assunto, capped at 30 strips. Column 0 is the hit percentage,
        // column 1 the subject name; the third column is not read.
        Cursor cursor3 = bd.consultaDireta("select CAST (sum(acertou) AS FLOAT )/ COUNT(ID) * 100.0 AS MEDIA_assunto, assunto, SUM(ACERTOU) AS TOTALACERTO from estatisticas GROUP BY assunto LIMIT 30");
        // A grouped query on an empty table returns no rows, so this check skips the chart
        // entirely in that case.
        if (cursor3.getCount() > 0) {
            cursor3.moveToFirst();
            int indicador = 0;
            // do/while because moveToFirst already positioned the cursor on the first row.
            do {
                // Pre-incremented, so the first strip gets indicador 1 and frame id 2.
                indicador++;
                RelativeLayout tiraVertical = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams tiraVerticalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Width wraps the label, but never drops below 70 dp.
                tiraVertical.setMinimumWidth(dpToPx(70));
                tiraVertical.setLayoutParams(tiraVerticalParams);

                TextView rotulo = new TextView(getActivity());
                RelativeLayout.LayoutParams rotuloParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rotulo.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
                rotuloParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rotuloParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                rotulo.setTextSize(11);
                rotulo.setLayoutParams(rotuloParams);
                rotulo.setText(cursor3.getString(1));
                tiraVertical.addView(rotulo);

                // Measures the strip while it holds only the label, so the measured width reflects
                // the label text before the grid lines are added.
                tiraVertical.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int totCompleto = tiraVertical.getMeasuredWidth();
                // The floor of 210 is in raw pixels, not dp, so the grid lines span the wider of
                // the label or 210 px.
                if (totCompleto < 210) {
                    totCompleto = 210;
                }

                ImageView LinhaTabela = new ImageView(getActivity());
                // Grid lines use the measured width instead of MATCH_PARENT so they run under the
                // full label.
                RelativeLayout.LayoutParams linhatabelaParams = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams.setMargins(0, dpToPx(20), 0, 0);
                LinhaTabela.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela.setLayoutParams(linhatabelaParams);
                tiraVertical.addView(LinhaTabela);

                ImageView LinhaTabela2 = new ImageView(getActivity());

                RelativeLayout.LayoutParams linhatabelaParams2 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams2.setMargins(0, dpToPx(47), 0, 0);
                LinhaTabela2.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela2.setLayoutParams(linhatabelaParams2);
                tiraVertical.addView(LinhaTabela2);

                ImageView LinhaTabela3 = new ImageView(getActivity());

                RelativeLayout.LayoutParams linhatabelaParams3 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams3.setMargins(0, dpToPx(75), 0, 0);
                LinhaTabela3.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela3.setLayoutParams(linhatabelaParams3);
                tiraVertical.addView(LinhaTabela3);

                ImageView LinhaTabela4 = new ImageView(getActivity());
                RelativeLayout.LayoutParams linhatabelaParams4 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams4.setMargins(0, dpToPx(102), 0, 0);
                LinhaTabela4.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela4.setLayoutParams(linhatabelaParams4);
                tiraVertical.addView(LinhaTabela4);

                // Frame ids only need to be unique within one strip, because the RelativeLayout
                // rules below resolve against siblings in the same strip.
                int idGrafico = indicador + 1;
                ImageView molduraGrafico = new ImageView(getActivity());
                RelativeLayout.LayoutParams molduraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(31), dpToPx(111));
                molduraGrafico.setImageResource(R.drawable.testegraph4);
                molduraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                molduraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);
                molduraGrafico.setLayoutParams(molduraGraficoParams);
                molduraGrafico.setPadding(0, 0, 0, dpToPx(2));
                molduraGrafico.setVisibility(View.INVISIBLE);
                tiraVertical.addView(molduraGrafico);
                molduraGrafico.setId(idGrafico);


                // Example: 62.7% rounds to 63, and 63 * 110 / 100 = 69, so the bar is dpToPx(69)
                // tall, inside the 111 dp frame.
                Altura = Math.round(cursor3.getFloat(0));
                Altura = (Altura * 110) / 100;

                Log.e("percentual disciplina", "onCreate: " + cursor3.getString(0));

                ImageView barraGrafico = new ImageView(getActivity());
                int rand = (int) (Math.random() * 11);
                RelativeLayout.LayoutParams barraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(Altura));
                barraGrafico.setImageResource(R.drawable.testegraph5);
                barraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                barraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);
                barraGraficoParams.addRule(RelativeLayout.ALIGN_BOTTOM, idGrafico);

                barraGrafico.setPadding(0, 0, 0, dpToPx(3));

                barraGrafico.setLayoutParams(barraGraficoParams);
                barraGrafico.setColorFilter(color[rand], PorterDuff.Mode.SRC_ATOP);
                tiraVertical.addView(barraGrafico);


                TextView porcentagemTxt = new TextView(getActivity());
                RelativeLayout.LayoutParams porcentagemTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                porcentagemTxt.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
                porcentagemTxtParams.addRule(RelativeLayout.ABOVE, idGrafico);
                porcentagemTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                porcentagemTxt.setLayoutParams(porcentagemTxtParams);

                DecimalFormat decimal2 = new DecimalFormat("##.##");
                // Shows the unrounded percentage, while the bar height uses the rounded value.
                porcentagemTxt.setText(decimal2.format(cursor3.getFloat(0)) + "%");
                tiraVertical.addView(porcentagemTxt);


                DesempenhoDisciplinas.addView(tiraVertical);
            } while (cursor3.moveToNext());
        }
        // Closed outside the if, so it is released even when the query returned no rows.
        cursor3.close();


        //GRAFICOS BANCAS--------------------------------

        LinearLayout DesempenhoBancas = (LinearLayout) view.findViewById(R.id.LinearDesempenhoBancas);
        // Same layout as the subject chart, grouped by banca instead; column 1 is the banca name.
        Cursor cursor4 = bd.consultaDireta("select CAST (SUM(acertou) AS FLOAT ) / COUNT(ID) * 100.0 AS MEDIA_BANCA, banca, SUM(ACERTOU) AS TOTALACERTO from estatisticas GROUP BY banca LIMIT 30");
        if (cursor4.getCount() > 0) {
            cursor4.moveToFirst();
            int indicador = 0;
            do {
                indicador++;
                RelativeLayout tiraVertical = new RelativeLayout(getActivity());
                RelativeLayout.LayoutParams tiraVerticalParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                tiraVertical.setMinimumWidth(dpToPx(70));
                tiraVertical.setLayoutParams(tiraVerticalParams);

                TextView rotulo = new TextView(getActivity());
                RelativeLayout.LayoutParams rotuloParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rotulo.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
                rotuloParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                rotuloParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // Centres multi-line names within the label and keeps 5 dp of margin from the
                // strip edges.
                rotulo.setGravity(Gravity.CENTER_HORIZONTAL);
                rotuloParams.setMargins(dpToPx(5), 0, dpToPx(5), 0);
                rotulo.setTextSize(11);
                rotulo.setText(cursor4.getString(1));
                rotulo.setLayoutParams(rotuloParams);
                tiraVertical.addView(rotulo);

                // Measured after the label is added, so long banca names widen the grid lines,
                // with the same 210 px floor.
                tiraVertical.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int totCompleto = tiraVertical.getMeasuredWidth();
                if (totCompleto < 210) {
                    totCompleto = 210;
                }

                ImageView LinhaTabela = new ImageView(getActivity());
                RelativeLayout.LayoutParams linhatabelaParams = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams.setMargins(0, dpToPx(20), 0, 0);
                LinhaTabela.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela.setLayoutParams(linhatabelaParams);
                tiraVertical.addView(LinhaTabela);

                ImageView LinhaTabela2 = new ImageView(getActivity());

                RelativeLayout.LayoutParams linhatabelaParams2 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams2.setMargins(0, dpToPx(47), 0, 0);
                LinhaTabela2.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela2.setLayoutParams(linhatabelaParams2);
                tiraVertical.addView(LinhaTabela2);

                ImageView LinhaTabela3 = new ImageView(getActivity());

                RelativeLayout.LayoutParams linhatabelaParams3 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams3.setMargins(0, dpToPx(75), 0, 0);
                LinhaTabela3.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela3.setLayoutParams(linhatabelaParams3);
                tiraVertical.addView(LinhaTabela3);

                ImageView LinhaTabela4 = new ImageView(getActivity());
                RelativeLayout.LayoutParams linhatabelaParams4 = new RelativeLayout.LayoutParams(totCompleto, dpToPx(1));
                linhatabelaParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
                linhatabelaParams4.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                linhatabelaParams4.setMargins(0, dpToPx(102), 0, 0);
                LinhaTabela4.setImageResource(R.color.cardview_shadow_start_color);
                LinhaTabela4.setLayoutParams(linhatabelaParams4);
                tiraVertical.addView(LinhaTabela4);

                // As in the subject chart, ids start at 2 and only have to be unique within this
                // strip.
                int idGrafico = indicador + 1;
                ImageView molduraGrafico = new ImageView(getActivity());
                RelativeLayout.LayoutParams molduraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(31), dpToPx(111));
                molduraGrafico.setImageResource(R.drawable.testegraph4);
                molduraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                molduraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);
                molduraGrafico.setLayoutParams(molduraGraficoParams);
                molduraGrafico.setPadding(0, 0, 0, dpToPx(2));
                molduraGrafico.setVisibility(View.INVISIBLE);
                tiraVertical.addView(molduraGrafico);
                molduraGrafico.setId(idGrafico);


                ImageView barraGrafico = new ImageView(getActivity());
                // Example: 100% gives 100 * 110 / 100 = 110, so dpToPx(110) fits within the 111 dp
                // frame.
                Altura = Math.round(cursor4.getFloat(0));
                Altura = (Altura * 110) / 100;
                int rand = (int) (Math.random() * 11);
                RelativeLayout.LayoutParams barraGraficoParams = new RelativeLayout.LayoutParams(dpToPx(30), dpToPx(Altura));
                barraGrafico.setImageResource(R.drawable.testegraph5);
                barraGraficoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                barraGrafico.setScaleType(ImageView.ScaleType.FIT_XY);
                barraGraficoParams.addRule(RelativeLayout.ALIGN_BOTTOM, idGrafico);

                barraGrafico.setPadding(0, 0, 0, dpToPx(3));

                barraGrafico.setLayoutParams(barraGraficoParams);
                barraGrafico.setColorFilter(color[rand], PorterDuff.Mode.SRC_ATOP);
                tiraVertical.addView(barraGrafico);


                TextView porcentagemTxt = new TextView(getActivity());
                RelativeLayout.LayoutParams porcentagemTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                porcentagemTxt.setPadding(dpToPx(5), 0, dpToPx(5), dpToPx(3));
                porcentagemTxtParams.addRule(RelativeLayout.ABOVE, idGrafico);
                porcentagemTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                porcentagemTxt.setLayoutParams(porcentagemTxtParams);

                DecimalFormat decimal2 = new DecimalFormat("##.##");
                porcentagemTxt.setText(decimal2.format(cursor4.getFloat(0)) + "%");
                tiraVertical.addView(porcentagemTxt);


                DesempenhoBancas.addView(tiraVertical);
            } while (cursor4.moveToNext());
        }
        cursor4.close();
        // cursor2 is closed last because the daily loop above still tests it.
        cursor2.close();
        return view;
    }


    /**
     * Multiplies dp by the screen density and rounds. Example: at density 3, 30 dp becomes 90 px;
     * at density 1.5, 31 dp becomes 46.5 and rounds to 47 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
    }


    /**
     * Fetches the user's ranking position from the server in the background and writes it to the
     * PosicaoRanking text.
     */
    private class getRankingPos extends AsyncTask<Void, Void, Void> {
        public getRankingPos() {
        }

        /**
         * Set when the response is missing or cannot be parsed; onPostExecute does not read it.
         */
        boolean erro = false;
        /**
         * Stays empty if the request or parsing fails, in which case the label ends up showing
         * only the "º" suffix.
         */
        String minhaPosicao = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Sends the user id and gerenciador.tipoResumo as query parameters to ranking.php.
            String url = gerenciador.urlServidor + "/ranking.php?id=" + telaPrincipal.getIdUsuario() + "&t=" + gerenciador.tipoResumo;

            Log.e("RANKING", "doInBackground: " + url);
            String jsonStr = sh.makeServiceCall(url);
            Log.e("GET RANKING", "doInBackground: " + url);

            // makeServiceCall returning null is treated as a failed request.
            if (jsonStr != null) {
                try {
                    JSONArray jsonData = new JSONArray(jsonStr);
                    // Expects a JSON array; only the "rank" field of its first object is read.
                    JSONObject dadosUsuario0 = jsonData.getJSONObject(0);

                    minhaPosicao = dadosUsuario0.getString("rank");
                } catch (final JSONException e) {
                    Log.e("ERRO", "getranking pos ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro = true;
                }
            } else {
                Log.e("ERRO", "getranking pos ERRO AO OBTER RANKING AO SERVIDOR.");
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void r) {
            // Skips the update if the fragment was detached while the request was running, because
            // view would then belong to a screen that is no longer shown.
            if (isAdded()) {
                TextView seuRankingTexto = (TextView) view.findViewById(R.id.PosicaoRanking);
                seuRankingTexto.setText(minhaPosicao + "º");
            }
        }
    }


    /**
     * Fetches the server-wide average score in the background, then updates the Povao text and the
     * height of graficodentrogeral.
     */
    private class getEstatisticas extends AsyncTask<Void, Void, Void> {
        public getEstatisticas() {
        }

        boolean erro = false;
        /**
         * Raw value from the server; it is multiplied by 100 before display, so a response of
         * 0.634 becomes 63.4%.
         */
        public float mediageral = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();
            // Only tipoResumo is sent; the average does not depend on the current user.
            String url = gerenciador.urlServidor + "/mediageral.php?t=" + gerenciador.tipoResumo;
            String jsonStr = sh.makeServiceCall(url);

            if (jsonStr != null) {
                try {
                    JSONArray jsonData = new JSONArray(jsonStr);
                    JSONObject infos = jsonData.getJSONObject(0);
                    // The value arrives as a string, so a non-numeric value raises
                    // NumberFormatException, which is caught together with JSON errors.
                    mediageral = Float.parseFloat(infos.getString("mediageral"));
                } catch (final JSONException | NumberFormatException e) {
                    Log.e("ERRO", "get estat ERRO DE PARSING NO JSON: " + e.getMessage());
                    erro = true;
                }
            } else {
                Log.e("ERRO", "get estat ERRO AO OBTER ESTATISTICAS AO SERVIDOR.");
                erro = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // Unlike the ranking task, nothing is changed on failure, so the layout's own text and
            // height remain.
            if (!erro && isAdded()) {
                TextView txt = (TextView) view.findViewById(R.id.Povao);
                mediaPercentual = mediageral * 100;
                txt.setText("Desempenho Médio: " + new DecimalFormat("##.##").format(mediaPercentual) + "%");
                // Same 10% stretch as the local bars. Example: 63.4% becomes 69.74, which is
                // truncated by the int cast to 69 before the dp conversion.
                float alturagraficogeral = (mediaPercentual * 110) / 100f;
                graficodentrogeralParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Changes the existing params' height in place; requestLayout is needed so the new
                // height takes effect.
                graficodentrogeral.getLayoutParams().height = dpToPx((int) alturagraficogeral);
                graficodentrogeral.requestLayout();
            }
        }
    }
}
