/*
 * Wraps the activity_sign_up layout in an object holding the btnLogin Button, two EditTexts, an
 * ImageView and three TextViews. Either inflate method inflates the layout without attaching it,
 * adds it to the parent if asked, and calls bind. bind resolves every view by id below the root.
 * It returns a binding only if all seven are found; otherwise it throws with the name of the first
 * missing id. Instances do not change: the fields are final and set once by the private
 * constructor.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText editEmail;

  @NonNull
  public final EditText editPassword;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView textIrARegistro;

  @NonNull
  public final TextView textOlvidePassword;

  @NonNull
  public final TextView textVerificacion;

  private ActivitySignUpBinding(@NonNull ScrollView rootView, @NonNull Button btnLogin,
      @NonNull EditText editEmail, @NonNull EditText editPassword, @NonNull ImageView logoImage,
      @NonNull TextView textIrARegistro, @NonNull TextView textOlvidePassword,
      @NonNull TextView textVerificacion) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
    this.logoImage = logoImage;
    this.textIrARegistro = textIrARegistro;
    this.textOlvidePassword = textOlvidePassword;
    this.textVerificacion = textVerificacion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not applied; this form suits
    // setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding manually lets bind run on the layout root itself; inflating
    // with true would return parent instead.
    View root = inflater.inflate(R.layout.activity_sign_up, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of their names. When several views are absent, the
      // message names the one that sorts first, for example editEmail before textVerificacion.
      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.editEmail;
      EditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editPassword;
      EditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.logoImage;
      // The local's type fixes the cast inside the generic lookup, so a view with this id that is
      // not an ImageView throws ClassCastException here instead of breaking out.
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.textIrARegistro;
      TextView textIrARegistro = ViewBindings.findChildViewById(rootView, id);
      if (textIrARegistro == null) {
        break missingId;
      }

      id = R.id.textOlvidePassword;
      TextView textOlvidePassword = ViewBindings.findChildViewById(rootView, id);
      if (textOlvidePassword == null) {
        break missingId;
      }

      id = R.id.textVerificacion;
      TextView textVerificacion = ViewBindings.findChildViewById(rootView, id);
      if (textVerificacion == null) {
        break missingId;
      }

      // This cast comes after all lookups, so a root of the wrong ViewGroup type surfaces only
      // when every child exists.
      return new ActivitySignUpBinding((ScrollView) rootView, btnLogin, editEmail, editPassword,
          logoImage, textIrARegistro, textOlvidePassword, textVerificacion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that must tolerate an incomplete layout have to catch NullPointerException; the
    // message carries the full resource name of one missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
