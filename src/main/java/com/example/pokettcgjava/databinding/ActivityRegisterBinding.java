/*
 * Wraps the activity_register layout, holding one Button and nine EditText references under a
 * ScrollView root. Both inflate methods produce the layout root and call bind. bind resolves the
 * ten ids below that root and constructs the binding only after all are found; any absence ends in
 * a NullPointerException that names a single id. Because the references are the live views found
 * in the tree, reading text from an EditText field returns whatever is currently in that view.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnRegistrar;

  @NonNull
  public final EditText editAnioNacimiento;

  @NonNull
  public final EditText editApellido;

  @NonNull
  public final EditText editConfirmarPassword;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editIDPoke;

  @NonNull
  public final EditText editNickname;

  @NonNull
  public final EditText editNombre;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final EditText editWhatsapp;

  /**
   * Takes every view as an argument and stores it unchanged; only bind calls it.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull Button btnRegistrar,
      @NonNull EditText editAnioNacimiento, @NonNull EditText editApellido,
      @NonNull EditText editConfirmarPassword, @NonNull EditText editEmail,
      @NonNull EditText editIDPoke, @NonNull EditText editNickname, @NonNull EditText editNombre,
      @NonNull EditText editPassword, @NonNull EditText editWhatsapp) {
    this.rootView = rootView;
    this.btnRegistrar = btnRegistrar;
    this.editAnioNacimiento = editAnioNacimiento;
    this.editApellido = editApellido;
    this.editConfirmarPassword = editConfirmarPassword;
    this.editEmail = editEmail;
    this.editIDPoke = editIDPoke;
    this.editNickname = editNickname;
    this.editNombre = editNombre;
    this.editPassword = editPassword;
    this.editWhatsapp = editWhatsapp;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root comes back unattached and without
    // parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the returned View is the layout root, which bind
    // requires; when parent is given it still supplies layout params.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, before any lookup
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The ten ids are tried in alphabetical order of their names, not in screen order. Example:
      // if editNombre and editEmail are both absent, the editEmail check breaks first, so only
      // editEmail is named.
      id = R.id.btnRegistrar;
      Button btnRegistrar = ViewBindings.findChildViewById(rootView, id);
      if (btnRegistrar == null) {
        break missingId;
      }

      id = R.id.editAnioNacimiento;
      // The generic lookup's cast follows this local's type, so a view with this id that is not an
      // EditText throws ClassCastException here instead of being reported missing.
      EditText editAnioNacimiento = ViewBindings.findChildViewById(rootView, id);
      if (editAnioNacimiento == null) {
        break missingId;
      }

      id = R.id.editApellido;
      EditText editApellido = ViewBindings.findChildViewById(rootView, id);
      if (editApellido == null) {
        break missingId;
      }

      id = R.id.editConfirmarPassword;
      EditText editConfirmarPassword = ViewBindings.findChildViewById(rootView, id);
      if (editConfirmarPassword == null) {
        break missingId;
      }

      id = R.id.editEmail;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editIDPoke;
      EditText editIDPoke = ViewBindings.findChildViewById(rootView, id);
      if (editIDPoke == null) {
        break missingId;
      }

      id = R.id.editNickname;
      EditText editNickname = ViewBindings.findChildViewById(rootView, id);
      if (editNickname == null) {
        break missingId;
      }

      id = R.id.editNombre;
      EditText editNombre = ViewBindings.findChildViewById(rootView, id);
      if (editNombre == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.editWhatsapp;
      EditText editWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (editWhatsapp == null) {
        break missingId;
      }

      // All ten lookups passed; the ScrollView cast throws ClassCastException if the root is a
      // ViewGroup of another type.
      return new ActivityRegisterBinding((ScrollView) rootView, btnRegistrar, editAnioNacimiento,
          editApellido, editConfirmarPassword, editEmail, editIDPoke, editNickname, editNombre,
          editPassword, editWhatsapp);
    }
    // getResourceName returns the full "package:id/name" form, so the message ends with
    // ":id/editWhatsapp" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
