/*
 * Binds Desafio objects to desafiolayout cards with the same level gating as the topic list. Cards
 * at indices below telaPrincipal.pegaNivel() are opaque and open the subtopicos activity with the
 * challenge's name and index. The other cards are dimmed and open a dialog that can unlock
 * everything. The dialog's unlock button casts the context to telaPrincipal, so the adapter must
 * be built with that activity.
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

public class desafio_recycler extends RecyclerView.Adapter<desafio_recycler.ViewHolder> {
        private Context mContext;
        private List<Desafio> listaDesafios;

    public desafio_recycler(Context contextoRec, List<Desafio> lista){
        this.mContext = contextoRec;
        this.listaDesafios = lista;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Log.e("CRIACAO", "onCreateViewHolder: "+ getItemCount() );
        // Rows come from desafiolayout, but the holder looks up the same ids as the topic row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.desafiolayout, viewGroup, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(desafio_recycler.ViewHolder holder, int position) {
        final Desafio desafio = listaDesafios.get(position);
        // Only the name is set; the other views the holder finds keep their layout values.
        holder.nometopico.setText(desafio.getName());

        //alterar a opacidade caso o topico não esteja liberado ainda
        //posição começa em "0"

        if(position<=telaPrincipal.pegaNivel()-1){
            // The index is compared with the level, so with level 2, cards 0 and 1 are unlocked.
            // Both branches set alpha and icon because holders are recycled.
            holder.cardView.setAlpha(1f);
            holder.lock.setImageResource(R.drawable.play);
        }else{
            holder.cardView.setAlpha(0.5f);
            holder.lock.setImageResource(R.drawable.cadeado);
        }


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //chama a activity que irá exibir os subtópicos do tópico selecionado
                if(position<=telaPrincipal.pegaNivel()-1){

                    // The level is checked again at click time, so a later level change takes
                    // effect without a rebind. The extras use the topic list's keys, so subtopicos
                    // gets a challenge in the same form as a topic.
                    Intent it = new Intent(mContext, subtopicos.class);
                    it.putExtra("tituloTopico",desafio.getName());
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
                            // This is false while fewer than two whole days have passed since
                            // dataAssistida. For example, 30 hours gives diasAtras 1, so the level
                            // jumps to 999 and every card up to index 998 unlocks.
                            if(!gerenciador.podeExibirBanner(obj.meuContexto)){
                                obj.mudaNivel(999);
                                Toast.makeText(obj.meuContexto,"Exibição de tópicos alterada!",Toast.LENGTH_SHORT).show();
                            } else {
                                // Otherwise the host activity's ad prompt decides the unlock.
                                obj.exibePerguntaExibirAnuncio(true);
                            }

                        }
                    });

                    // The dialog is cancelable, so back or an outside tap dismisses it the same
                    // way as Ok.
                    builder.setCancelable(true);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return listaDesafios.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder{
        public TextView nometopico;
        public TextView subtopicos;
        public TextView rendimento;
        public TextView numerotopico;
        public ImageView icone;
        CardView cardView;
        public ImageView lock;


        public ViewHolder(View itemView){
            super(itemView);
            // findViewById returns null for any id absent from desafiolayout.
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
