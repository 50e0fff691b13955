/*
 * Binds the dialog_premio_detalle layout to six typed fields: two buttons, an ImageView and three
 * text views, under a ScrollView root. The inflate overloads inflate the layout and then delegate
 * to bind. bind returns a fully populated binding or throws on the first ID it cannot find.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class DialogPremioDetalleBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the view to show.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCerrarDialogoPremio;

  @NonNull
  public final Button btnWhatsAppPremio;

  @NonNull
  public final ImageView imgPremioGrande;

  @NonNull
  public final TextView textDescripcionPremio;

  @NonNull
  public final TextView textStockPremio;

  @NonNull
  public final TextView tituloPremio;

  /**
   * Called only by bind, once every view has been found.
   */
  private DialogPremioDetalleBinding(@NonNull ScrollView rootView,
      @NonNull Button btnCerrarDialogoPremio, @NonNull Button btnWhatsAppPremio,
      @NonNull ImageView imgPremioGrande, @NonNull TextView textDescripcionPremio,
      @NonNull TextView textStockPremio, @NonNull TextView tituloPremio) {
    this.rootView = rootView;
    this.btnCerrarDialogoPremio = btnCerrarDialogoPremio;
    this.btnWhatsAppPremio = btnWhatsAppPremio;
    this.imgPremioGrande = imgPremioGrande;
    this.textDescripcionPremio = textDescripcionPremio;
    this.textStockPremio = textStockPremio;
    this.tituloPremio = tituloPremio;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPremioDetalleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPremioDetalleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Stays false so that the returned view is the layout root, not the parent; attaching is done
    // by hand below.
    View root = inflater.inflate(R.layout.dialog_premio_detalle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPremioDetalleBinding bind(@NonNull View rootView) {
    int id;
    // If any of the six lookups fails, the break leaves id set to that view's ID and jumps to the
    // throw.
    missingId: {
      id = R.id.btnCerrarDialogoPremio;
      Button btnCerrarDialogoPremio = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarDialogoPremio == null) {
        break missingId;
      }

      id = R.id.btnWhatsAppPremio;
      // A view with this ID but of another class would throw ClassCastException here instead of
      // returning null.
      Button btnWhatsAppPremio = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsAppPremio == null) {
        break missingId;
      }

      id = R.id.imgPremioGrande;
      ImageView imgPremioGrande = ViewBindings.findChildViewById(rootView, id);
      if (imgPremioGrande == null) {
        break missingId;
      }

      id = R.id.textDescripcionPremio;
      TextView textDescripcionPremio = ViewBindings.findChildViewById(rootView, id);
      if (textDescripcionPremio == null) {
        break missingId;
      }

      id = R.id.textStockPremio;
      TextView textStockPremio = ViewBindings.findChildViewById(rootView, id);
      if (textStockPremio == null) {
        break missingId;
      }

      id = R.id.tituloPremio;
      TextView tituloPremio = ViewBindings.findChildViewById(rootView, id);
      if (tituloPremio == null) {
        break missingId;
      }

      // The cast assumes a ScrollView root; any other root type throws ClassCastException.
      return new DialogPremioDetalleBinding((ScrollView) rootView, btnCerrarDialogoPremio,
          btnWhatsAppPremio, imgPremioGrande, textDescripcionPremio, textStockPremio,
          tituloPremio);
    }
    // Example: if imgPremioGrande is absent, the message names R.id.imgPremioGrande through its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
