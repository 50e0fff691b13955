/*
 * Wraps the barra_superior layout, a LinearLayout root holding twelve named views: three
 * ImageViews, five TextViews, a ProgressBar, a Button, a FrameLayout and an inner LinearLayout.
 * The inflate methods can attach it to a given parent, then hand the root to bind. bind resolves
 * all twelve by id below the root and builds the binding only when every one exists. The first
 * absent id, in alphabetical order of names, ends the search with a NullPointerException. Callers
 * then read or update the header through these public final fields.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class BarraSuperiorBinding implements ViewBinding {
  /**
   * Typed LinearLayout because bind casts the root to it; layoutCabeceraContenido is a separate,
   * nested LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView avatarUsuario;

  @NonNull
  public final TextView badgeNotificaciones;

  @NonNull
  public final ProgressBar barraCategoria;

  @NonNull
  public final Button btnCerrarS;

  @NonNull
  public final FrameLayout contenedorCabecera;

  @NonNull
  public final TextView etiquetaCategoria;

  @NonNull
  public final ImageView fondoCabecera;

  @NonNull
  public final ImageView iconoNotificaciones;

  @NonNull
  public final LinearLayout layoutCabeceraContenido;

  @NonNull
  public final TextView nombreUsuario;

  @NonNull
  public final TextView porcentajeTexto;

  @NonNull
  public final TextView pozoUsuario;

  /**
   * Private; bind calls it only after all twelve lookups succeed, so no field of an instance is
   * null.
   */
  private BarraSuperiorBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarUsuario,
      @NonNull TextView badgeNotificaciones, @NonNull ProgressBar barraCategoria,
      @NonNull Button btnCerrarS, @NonNull FrameLayout contenedorCabecera,
      @NonNull TextView etiquetaCategoria, @NonNull ImageView fondoCabecera,
      @NonNull ImageView iconoNotificaciones, @NonNull LinearLayout layoutCabeceraContenido,
      @NonNull TextView nombreUsuario, @NonNull TextView porcentajeTexto,
      @NonNull TextView pozoUsuario) {
    this.rootView = rootView;
    this.avatarUsuario = avatarUsuario;
    this.badgeNotificaciones = badgeNotificaciones;
    this.barraCategoria = barraCategoria;
    this.btnCerrarS = btnCerrarS;
    this.contenedorCabecera = contenedorCabecera;
    this.etiquetaCategoria = etiquetaCategoria;
    this.fondoCabecera = fondoCabecera;
    this.iconoNotificaciones = iconoNotificaciones;
    this.layoutCabeceraContenido = layoutCabeceraContenido;
    this.nombreUsuario = nombreUsuario;
    this.porcentajeTexto = porcentajeTexto;
    this.pozoUsuario = pozoUsuario;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarraSuperiorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are not turned into LayoutParams, so sizing
    // falls to whichever container later receives getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarraSuperiorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed as false, so the call returns the layout root rather than parent;
    // bind needs that root.
    View root = inflater.inflate(R.layout.barra_superior, parent, false);
    if (attachToParent) {
      // Precondition: parent is non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarraSuperiorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // avatarUsuario is checked first. With an empty tree, or a root that is not a ViewGroup,
      // every lookup yields null, so the message names avatarUsuario.
      id = R.id.avatarUsuario;
      ImageView avatarUsuario = ViewBindings.findChildViewById(rootView, id);
      if (avatarUsuario == null) {
        break missingId;
      }

      id = R.id.badgeNotificaciones;
      TextView badgeNotificaciones = ViewBindings.findChildViewById(rootView, id);
      if (badgeNotificaciones == null) {
        break missingId;
      }

      id = R.id.barraCategoria;
      // The lookup's generic cast follows the local's type, so a view with this id that is not a
      // ProgressBar throws ClassCastException rather than being reported missing.
      ProgressBar barraCategoria = ViewBindings.findChildViewById(rootView, id);
      if (barraCategoria == null) {
        break missingId;
      }

      id = R.id.btnCerrarS;
      Button btnCerrarS = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarS == null) {
        break missingId;
      }

      id = R.id.contenedorCabecera;
      FrameLayout contenedorCabecera = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCabecera == null) {
        break missingId;
      }

      id = R.id.etiquetaCategoria;
      TextView etiquetaCategoria = ViewBindings.findChildViewById(rootView, id);
      if (etiquetaCategoria == null) {
        break missingId;
      }

      id = R.id.fondoCabecera;
      ImageView fondoCabecera = ViewBindings.findChildViewById(rootView, id);
      if (fondoCabecera == null) {
        break missingId;
      }

      id = R.id.iconoNotificaciones;
      ImageView iconoNotificaciones = ViewBindings.findChildViewById(rootView, id);
      if (iconoNotificaciones == null) {
        break missingId;
      }

      id = R.id.layoutCabeceraContenido;
      // Searching starts at the root's children, so this id can't match the root LinearLayout,
      // even though the types agree.
      LinearLayout layoutCabeceraContenido = ViewBindings.findChildViewById(rootView, id);
      if (layoutCabeceraContenido == null) {
        break missingId;
      }

      id = R.id.nombreUsuario;
      TextView nombreUsuario = ViewBindings.findChildViewById(rootView, id);
      if (nombreUsuario == null) {
        break missingId;
      }

      id = R.id.porcentajeTexto;
      TextView porcentajeTexto = ViewBindings.findChildViewById(rootView, id);
      if (porcentajeTexto == null) {
        break missingId;
      }

      id = R.id.pozoUsuario;
      TextView pozoUsuario = ViewBindings.findChildViewById(rootView, id);
      if (pozoUsuario == null) {
        break missingId;
      }

      // The cast happens after the lookups; a root ViewGroup that is not a LinearLayout but
      // contains all twelve ids throws ClassCastException here.
      return new BarraSuperiorBinding((LinearLayout) rootView, avatarUsuario, badgeNotificaciones,
          barraCategoria, btnCerrarS, contenedorCabecera, etiquetaCategoria, fondoCabecera,
          iconoNotificaciones, layoutCabeceraContenido, nombreUsuario, porcentajeTexto,
          pozoUsuario);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a tree missing only pozoUsuario passes the first eleven checks, and the message
    // ends with ":id/pozoUsuario".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
