/*
 * Binds the dialog_inscripcion layout, rooted at a ScrollView, to nine typed fields: three
 * buttons, five EditText fields and one ImageView. Callers use an inflate overload, which inflates
 * and then calls bind, or they call bind on an existing tree. bind returns a binding only when all
 * nine views are found, and throws on the first one that is not.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class DialogInscripcionBinding implements ViewBinding {
  /**
   * The ScrollView at the top of the tree, returned by getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnInscribirse;

  @NonNull
  public final Button btnSubirComprobante;

  @NonNull
  public final Button btnWhatsapp;

  @NonNull
  public final EditText etApellido;

  @NonNull
  public final EditText etIdPoke;

  @NonNull
  public final EditText etNickname;

  @NonNull
  public final EditText etNombre;

  @NonNull
  public final EditText etWhatsapp;

  /**
   * An ImageView, so any picture shown here is whatever callers set on it.
   */
  @NonNull
  public final ImageView imgPreview;

  /**
   * Reached only from bind, after each argument passed its null check.
   */
  private DialogInscripcionBinding(@NonNull ScrollView rootView, @NonNull Button btnInscribirse,
      @NonNull Button btnSubirComprobante, @NonNull Button btnWhatsapp, @NonNull EditText etApellido,
      @NonNull EditText etIdPoke, @NonNull EditText etNickname, @NonNull EditText etNombre,
      @NonNull EditText etWhatsapp, @NonNull ImageView imgPreview) {
    this.rootView = rootView;
    this.btnInscribirse = btnInscribirse;
    this.btnSubirComprobante = btnSubirComprobante;
    this.btnWhatsapp = btnWhatsapp;
    this.etApellido = etApellido;
    this.etIdPoke = etIdPoke;
    this.etNickname = etNickname;
    this.etNombre = etNombre;
    this.etWhatsapp = etWhatsapp;
    this.imgPreview = imgPreview;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInscripcionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container's layout parameters are applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInscripcionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, because inflate with true would return the parent and
    // not the inflated root. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_inscripcion, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInscripcionBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up, so the failure message can name it.
    int id;
    // A break from any lookup skips the return and falls to the throw below.
    missingId: {
      id = R.id.btnInscribirse;
      Button btnInscribirse = ViewBindings.findChildViewById(rootView, id);
      if (btnInscribirse == null) {
        break missingId;
      }

      id = R.id.btnSubirComprobante;
      Button btnSubirComprobante = ViewBindings.findChildViewById(rootView, id);
      if (btnSubirComprobante == null) {
        break missingId;
      }

      id = R.id.btnWhatsapp;
      Button btnWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsapp == null) {
        break missingId;
      }

      id = R.id.etApellido;
      EditText etApellido = ViewBindings.findChildViewById(rootView, id);
      if (etApellido == null) {
        break missingId;
      }

      id = R.id.etIdPoke;
      EditText etIdPoke = ViewBindings.findChildViewById(rootView, id);
      if (etIdPoke == null) {
        break missingId;
      }

      id = R.id.etNickname;
      EditText etNickname = ViewBindings.findChildViewById(rootView, id);
      if (etNickname == null) {
        break missingId;
      }

      id = R.id.etNombre;
      EditText etNombre = ViewBindings.findChildViewById(rootView, id);
      if (etNombre == null) {
        break missingId;
      }

      id = R.id.etWhatsapp;
      EditText etWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (etWhatsapp == null) {
        break missingId;
      }

      id = R.id.imgPreview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // The cast requires a ScrollView root; another root type throws ClassCastException.
      return new DialogInscripcionBinding((ScrollView) rootView, btnInscribirse, btnSubirComprobante,
          btnWhatsapp, etApellido, etIdPoke, etNickname, etNombre, etWhatsapp, imgPreview);
    }
    // Example: if etNombre is the first absent view, id equals R.id.etNombre, and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
