/*
 * Binds a list of Topico objects to rowlayout cards and gates each card by the level from
 * telaPrincipal.pegaNivel(). Unlocked cards open the subtopicos activity with the topic's name and
 * index. Locked cards show a dialog whose second button either raises the level to 999 or, when
 * gerenciador.podeExibirBanner returns true, asks the host activity about showing an ad. That
 * button casts the context to telaPrincipal, so the adapter must be built with that activity.
 */
package com.fensaLin.DirPenalLite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class adaptador_recycler extends RecyclerView.Adapter<adaptador_recycler.ViewHolder> {
    private Context mContext;
    /**
     * Kept by reference, so the adapter sees changes to the caller's list once it is notified of
     * them.
     */
    private List<Topico> listaTopicos;

    public adaptador_recycler(Context contextoRec, List<Topico> lista){
        this.mContext = contextoRec;
        this.listaTopicos = lista;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.e("CRIACAO", "onCreateViewHolder: "+ getItemCount() );
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so its layout params apply.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rowlayout, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Topico topico = listaTopicos.get(position);
        holder.nometopico.setText(topico.getName());
        holder.icone.setImageResource(topico.getOverflow());
        holder.numerotopico.setText(topico.getPosicao()+"/"+topico.getTotal());
        holder.subtopicos.setText(topico.getVistos()+"/"+topico.getQtdSubtopicos());
        // Hits are always shown out of a fixed 20, whatever total the Topico holds.
        holder.rendimento.setText(topico.getAcertos()+"/20");

        //alterar a opacidade caso o topico não esteja liberado ainda
        //posição começa em "0"
        if(position<=telaPrincipal.pegaNivel()-1){
            // A level of n unlocks positions 0 to n-1; with level 3, cards 0, 1 and 2 are opaque
            // with the play icon and card 3 is dimmed.
            holder.cardView.setAlpha(1f);
            holder.lock.setImageResource(R.drawable.play);
        }else{
            // Locked cards are dimmed and get the lock back (a recycled holder may show play);
            // the click handler decides access on its own check.
            holder.cardView.setAlpha(0.5f);
            holder.lock.setImageResource(R.drawable.cadeado);

        }
        // The level is read again at click time, so a card unlocked after binding opens even
        // before it is redrawn.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //chama a activity que irá exibir os subtópicos do tópico selecionado
                if(position<=telaPrincipal.pegaNivel()-1){
                    // subtopicos receives the topic title and its zero-based index under the keys
                    // tituloTopico and posicao.
                    Intent it = new Intent(mContext, subtopicos.class);
                    it.putExtra("tituloTopico",topico.getName());
                    it.putExtra("posicao",position); //posição
                    mContext.startActivity(it);
                } else {
                    // Caso o topico não esteja liberado...
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("Complete os tópicos anteriores para destravar.\n\n" +
                            "Você pode liberar clicando no botão abaixo.\n\n" +
                            "No entanto, aconselhamos o aprendizado progressivo das matérias.");
                    builder.setTitle("Tópico não disponível");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    builder.setNegativeButton("Liberar todos os tópicos", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //libera todos os assuntos
                            telaPrincipal obj= (telaPrincipal) mContext;
                            // podeExibirBanner is false while fewer than two whole days have
                            // passed since the stored dataAssistida, and in that window the unlock
                            // is immediate.
                            if(!gerenciador.podeExibirBanner(obj.meuContexto)){
                                // With level 999, every position up to 998 passes the unlock
                                // check.
                                obj.mudaNivel(999);
                                Toast.makeText(obj.meuContexto,"Exibição de tópicos alterada!",Toast.LENGTH_SHORT).show();
                            } else {
                                // Otherwise the unlock is left to the host activity's ad prompt.
                                obj.exibePerguntaExibirAnuncio(true);
                            }

                        }
                    });

                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return listaTopicos.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView nometopico;
        TextView subtopicos;
        TextView rendimento;
        TextView numerotopico;
        ImageView icone;
        CardView cardView;
        ImageView lock;

        public ViewHolder(View itemView){
            super(itemView);
            nometopico = (TextView) itemView.findViewById(R.id.firstLine);
            subtopicos = (TextView) itemView.findViewById(R.id.subatual);
            rendimento = (TextView) itemView.findViewById(R.id.rendatual);
            numerotopico = (TextView) itemView.findViewById(R.id.numtopico);
            icone = (ImageView) itemView.findViewById(R.id.icone);
            cardView = (CardView) itemView.findViewById(R.id.card);
            lock = (ImageView) itemView.findViewById(R.id.lock);
        }

    }

}
