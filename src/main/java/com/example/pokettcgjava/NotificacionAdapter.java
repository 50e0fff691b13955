/*
 * Shows notifications in a RecyclerView, binding each item's title, message, send date and an
 * unread dot, and hands taps and long presses to a listener that the screen sets. The adapter
 * keeps the list reference it was given, so actualizarLista and both remove methods change the
 * caller's list in place.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NotificacionAdapter extends RecyclerView.Adapter<NotificacionAdapter.NotiViewHolder> {

    private Context context;
    private List<Notificacion> notificaciones;
    private OnNotificacionClickListener listener;

    /**
     * A tap passes the row's dot view so the caller can hide it, and a long press passes the row
     * view; both pass the row's position at the moment of the press.
     */
    public interface OnNotificacionClickListener {
        void onNotificacionLeida(Notificacion noti, View indicador, int posicion);
        void onNotificacionEliminar(Notificacion noti, int posicion, View itemView);
    }

    public void setOnNotificacionClickListener(OnNotificacionClickListener listener) {
        this.listener = listener;
    }

    public NotificacionAdapter(Context context, List<Notificacion> notificaciones) {
        this.context = context;
        this.notificaciones = notificaciones;
    }

    @NonNull
    @Override
    public NotiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_notificacion, parent, false);
        return new NotiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NotiViewHolder holder, int position) {
        Notificacion noti = notificaciones.get(position);

        holder.titulo.setText(noti.getTitulo());
        holder.descripcion.setText(noti.getMensaje());
        holder.fecha.setText(noti.getFecha_envio());

        // Mostrar solo si es nueva o enviada (sin leer)
        if (noti.getEstado().equals("nueva") || noti.getEstado().equals("enviada")) {
            holder.indicador.setVisibility(View.VISIBLE);
        } else {
            holder.indicador.setVisibility(View.GONE);
        }

        // Both clicks read the adapter position when pressed, so it stays current after earlier
        // rows are removed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onNotificacionLeida(noti, holder.indicador, holder.getAdapterPosition());
            }
        });

        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onNotificacionEliminar(noti, holder.getAdapterPosition(), v);
            }
            // Returning true consumes the long press, so the same gesture does not also fire the
            // tap listener.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return notificaciones.size();
    }

    /**
     * Clears and refills the same list object, so the activity holding it sees the new contents;
     * notifyDataSetChanged redraws every row.
     */
    public void actualizarLista(List<Notificacion> nuevas) {
        notificaciones.clear();
        notificaciones.addAll(nuevas);
        notifyDataSetChanged();
    }

    public static class NotiViewHolder extends RecyclerView.ViewHolder {

        TextView titulo, descripcion, fecha;
        ImageView icono;
        View indicador;

        public NotiViewHolder(@NonNull View itemView) {
            super(itemView);
            titulo = itemView.findViewById(R.id.tituloNoti);
            descripcion = itemView.findViewById(R.id.descripcionNoti);
            fecha = itemView.findViewById(R.id.fechaHoraNoti);
            icono = itemView.findViewById(R.id.iconoNoti);
            indicador = itemView.findViewById(R.id.indicadorNuevo);
        }
    }
    /**
     * The bounds check turns -1 or a stale position into a no-op, and notifyItemRangeChanged
     * rebinds the rows from the removed one on. For example, removing position 2 from five items
     * leaves four and rebinds from row 2.
     */
    public void eliminarNotificacion(int position) {
        if (position >= 0 && position < notificaciones.size()) {
            notificaciones.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, notificaciones.size());
        }
    }

    /**
     * Unlike eliminarNotificacion, this has no bounds check, so an out-of-range position throws
     * from List.remove.
     */
    public void eliminarItem(int posicion) {
        notificaciones.remove(posicion);
        notifyItemRemoved(posicion);
    }

}
