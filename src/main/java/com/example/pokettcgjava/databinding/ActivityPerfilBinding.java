/*
 * Binds the activity_perfil layout to typed fields for an avatar image, an image button, a QR
 * container and nine text views. inflate creates the views from the layout, and bind fetches all
 * twelve children by id before building an instance with the LinearLayout root. Four ids use
 * underscores (t_jugados and the three after it) while their fields are camel case, so search the
 * layout by id, not by field name. A binding exists only when every lookup succeeded.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityPerfilBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarImagen;

  @NonNull
  public final ImageButton btnCambiarAvatar;

  @NonNull
  public final TextView categoria;

  @NonNull
  public final LinearLayout contenedorQR;

  @NonNull
  public final TextView email;

  @NonNull
  public final TextView nickname;

  @NonNull
  public final TextView pozo;

  @NonNull
  public final TextView puntos;

  /**
   * Bound from R.id.t_jugados. The other t fields likewise come from t_primero, t_segundo and
   * t_tercero.
   */
  @NonNull
  public final TextView tJugados;

  @NonNull
  public final TextView tPrimero;

  @NonNull
  public final TextView tSegundo;

  @NonNull
  public final TextView tTercero;

  /**
   * Only bind calls this, after checking all twelve views, so each argument is non-null.
   */
  private ActivityPerfilBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImagen,
      @NonNull ImageButton btnCambiarAvatar, @NonNull TextView categoria,
      @NonNull LinearLayout contenedorQR, @NonNull TextView email, @NonNull TextView nickname,
      @NonNull TextView pozo, @NonNull TextView puntos, @NonNull TextView tJugados,
      @NonNull TextView tPrimero, @NonNull TextView tSegundo, @NonNull TextView tTercero) {
    this.rootView = rootView;
    this.avatarImagen = avatarImagen;
    this.btnCambiarAvatar = btnCambiarAvatar;
    this.categoria = categoria;
    this.contenedorQR = contenedorQR;
    this.email = email;
    this.nickname = nickname;
    this.pozo = pozo;
    this.puntos = puntos;
    this.tJugados = tJugados;
    this.tPrimero = tPrimero;
    this.tSegundo = tSegundo;
    this.tTercero = tTercero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPerfilBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call, so the root takes its layout params from parent
    // without being added twice. addView does the attaching when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_perfil, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPerfilBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups follow field order from avatarImagen to t_tercero. If email and t_tercero are both
    // missing, the break happens at email, so id holds R.id.email and the later lookups never run.
    missingId: {
      id = R.id.avatarImagen;
      ImageView avatarImagen = ViewBindings.findChildViewById(rootView, id);
      if (avatarImagen == null) {
        break missingId;
      }

      id = R.id.btnCambiarAvatar;
      ImageButton btnCambiarAvatar = ViewBindings.findChildViewById(rootView, id);
      if (btnCambiarAvatar == null) {
        break missingId;
      }

      id = R.id.categoria;
      TextView categoria = ViewBindings.findChildViewById(rootView, id);
      if (categoria == null) {
        break missingId;
      }

      id = R.id.contenedorQR;
      LinearLayout contenedorQR = ViewBindings.findChildViewById(rootView, id);
      if (contenedorQR == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.pozo;
      TextView pozo = ViewBindings.findChildViewById(rootView, id);
      if (pozo == null) {
        break missingId;
      }

      id = R.id.puntos;
      TextView puntos = ViewBindings.findChildViewById(rootView, id);
      if (puntos == null) {
        break missingId;
      }

      // The id uses an underscore while the local and the field are tJugados. The same holds for
      // the next three lookups.
      id = R.id.t_jugados;
      TextView tJugados = ViewBindings.findChildViewById(rootView, id);
      if (tJugados == null) {
        break missingId;
      }

      id = R.id.t_primero;
      TextView tPrimero = ViewBindings.findChildViewById(rootView, id);
      if (tPrimero == null) {
        break missingId;
      }

      id = R.id.t_segundo;
      TextView tSegundo = ViewBindings.findChildViewById(rootView, id);
      if (tSegundo == null) {
        break missingId;
      }

      id = R.id.t_tercero;
      TextView tTercero = ViewBindings.findChildViewById(rootView, id);
      if (tTercero == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Nine of the twelve views are
      // TextView, so swapping two of them still compiles but binds the wrong view.
      return new ActivityPerfilBinding((LinearLayout) rootView, avatarImagen, btnCambiarAvatar,
          categoria, contenedorQR, email, nickname, pozo, puntos, tJugados, tPrimero, tSegundo,
          tTercero);
    }
    // The resource name carries the id, not the field name, so for t_jugados it ends in
    // id/t_jugados rather than tJugados.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
