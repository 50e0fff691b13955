/*
 * Gives typed, ready-made references to the views of the dialog_entrega layout, so callers never
 * look them up by ID themselves. An instance comes either from an inflate overload, which inflates
 * the layout and passes it to bind, or from bind called on a view tree that is already inflated.
 * bind must find every required view before it builds the object, so a caller holding a binding
 * can use all its fields without null checks. getRoot returns the ScrollView that heads the tree,
 * which is the view to display.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class DialogEntregaBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which is the one member the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnConfirmarEntrega;

  @NonNull
  public final EditText editCedula;

  @NonNull
  public final EditText editDireccion;

  @NonNull
  public final EditText editDireccionEnvio;

  @NonNull
  public final EditText editNombreDestinatario;

  @NonNull
  public final EditText editProvincia;

  @NonNull
  public final EditText editReferencias;

  @NonNull
  public final EditText editTelefonoMoto;

  @NonNull
  public final EditText editTelefonoServi;

  @NonNull
  public final LinearLayout layoutMoto;

  @NonNull
  public final LinearLayout layoutPersonal;

  @NonNull
  public final LinearLayout layoutServientrega;

  @NonNull
  public final Spinner spinnerMetodo;

  /**
   * Private, so the only way to get an instance is through bind, which passes a constructor
   * argument only after its lookup returned non-null.
   */
  private DialogEntregaBinding(@NonNull ScrollView rootView, @NonNull Button btnConfirmarEntrega,
      @NonNull EditText editCedula, @NonNull EditText editDireccion,
      @NonNull EditText editDireccionEnvio, @NonNull EditText editNombreDestinatario,
      @NonNull EditText editProvincia, @NonNull EditText editReferencias,
      @NonNull EditText editTelefonoMoto, @NonNull EditText editTelefonoServi,
      @NonNull LinearLayout layoutMoto, @NonNull LinearLayout layoutPersonal,
      @NonNull LinearLayout layoutServientrega, @NonNull Spinner spinnerMetodo) {
    this.rootView = rootView;
    this.btnConfirmarEntrega = btnConfirmarEntrega;
    this.editCedula = editCedula;
    this.editDireccion = editDireccion;
    this.editDireccionEnvio = editDireccionEnvio;
    this.editNombreDestinatario = editNombreDestinatario;
    this.editProvincia = editProvincia;
    this.editReferencias = editReferencias;
    this.editTelefonoMoto = editTelefonoMoto;
    this.editTelefonoServi = editTelefonoServi;
    this.layoutMoto = layoutMoto;
    this.layoutPersonal = layoutPersonal;
    this.layoutServientrega = layoutServientrega;
    this.spinnerMetodo = spinnerMetodo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEntregaBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout parameters for the
    // root, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEntregaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attachToParent is true. The parent is used only to build
    // layout parameters, and attaching is done below. With true, inflate would return the parent
    // instead, and bind would then run on the wrong view.
    View root = inflater.inflate(R.layout.dialog_entrega, parent, false);
    // Here parent has to be non-null; the new view is appended as its last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEntregaBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID that was not found.
    int id;
    // Labeled block: any failed lookup breaks past the return to the error path below, and
    // reaching the return means all thirteen views were found.
    missingId: {
      id = R.id.btnConfirmarEntrega;
      // findChildViewById searches below rootView. If a view with this ID exists but is not a
      // Button, the assignment throws ClassCastException rather than reaching the null check.
      Button btnConfirmarEntrega = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmarEntrega == null) {
        break missingId;
      }

      id = R.id.editCedula;
      EditText editCedula = ViewBindings.findChildViewById(rootView, id);
      if (editCedula == null) {
        break missingId;
      }

      id = R.id.editDireccion;
      EditText editDireccion = ViewBindings.findChildViewById(rootView, id);
      if (editDireccion == null) {
        break missingId;
      }

      id = R.id.editDireccionEnvio;
      EditText editDireccionEnvio = ViewBindings.findChildViewById(rootView, id);
      if (editDireccionEnvio == null) {
        break missingId;
      }

      id = R.id.editNombreDestinatario;
      EditText editNombreDestinatario = ViewBindings.findChildViewById(rootView, id);
      if (editNombreDestinatario == null) {
        break missingId;
      }

      id = R.id.editProvincia;
      EditText editProvincia = ViewBindings.findChildViewById(rootView, id);
      if (editProvincia == null) {
        break missingId;
      }

      id = R.id.editReferencias;
      EditText editReferencias = ViewBindings.findChildViewById(rootView, id);
      if (editReferencias == null) {
        break missingId;
      }

      id = R.id.editTelefonoMoto;
      EditText editTelefonoMoto = ViewBindings.findChildViewById(rootView, id);
      if (editTelefonoMoto == null) {
        break missingId;
      }

      id = R.id.editTelefonoServi;
      EditText editTelefonoServi = ViewBindings.findChildViewById(rootView, id);
      if (editTelefonoServi == null) {
        break missingId;
      }

      id = R.id.layoutMoto;
      LinearLayout layoutMoto = ViewBindings.findChildViewById(rootView, id);
      if (layoutMoto == null) {
        break missingId;
      }

      id = R.id.layoutPersonal;
      LinearLayout layoutPersonal = ViewBindings.findChildViewById(rootView, id);
      if (layoutPersonal == null) {
        break missingId;
      }

      id = R.id.layoutServientrega;
      LinearLayout layoutServientrega = ViewBindings.findChildViewById(rootView, id);
      if (layoutServientrega == null) {
        break missingId;
      }

      id = R.id.spinnerMetodo;
      Spinner spinnerMetodo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMetodo == null) {
        break missingId;
      }

      // Assumes the layout's root is a ScrollView; any other root type throws ClassCastException
      // here.
      return new DialogEntregaBinding((ScrollView) rootView, btnConfirmarEntrega, editCedula,
          editDireccion, editDireccionEnvio, editNombreDestinatario, editProvincia,
          editReferencias, editTelefonoMoto, editTelefonoServi, layoutMoto, layoutPersonal,
          layoutServientrega, spinnerMetodo);
    }
    // Only the first missing view, in lookup order, is reported. Example: if editCedula is absent,
    // id still equals R.id.editCedula, and getResourceName turns it into a "package:type/entry"
    // string, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
