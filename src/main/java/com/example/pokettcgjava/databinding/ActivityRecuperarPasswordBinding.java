/*
 * Wraps the activity_recuperar_password layout in an object whose fields point at its Button and
 * EditText. Both inflate methods inflate the layout and pass its root to bind. bind finds each
 * view below that root, then either returns an instance holding all of them or throws, naming the
 * first absent id. getRoot gives back the root for setContentView or for a parent.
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

public final class ActivityRecuperarPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnEnviarRecuperacion;

  @NonNull
  public final EditText editCorreo;

  /**
   * Private, so bind is its only caller, and every field of an instance is non-null.
   */
  private ActivityRecuperarPasswordBinding(@NonNull ScrollView rootView,
      @NonNull Button btnEnviarRecuperacion, @NonNull EditText editCorreo) {
    this.rootView = rootView;
    this.btnEnviarRecuperacion = btnEnviarRecuperacion;
    this.editCorreo = editCorreo;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecuperarPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecuperarPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here, so the call returns the layout root that bind needs;
    // parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_recuperar_password, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecuperarPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnEnviarRecuperacion;
      Button btnEnviarRecuperacion = ViewBindings.findChildViewById(rootView, id);
      if (btnEnviarRecuperacion == null) {
        break missingId;
      }

      id = R.id.editCorreo;
      EditText editCorreo = ViewBindings.findChildViewById(rootView, id);
      if (editCorreo == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is a ViewGroup of another type that still contains
      // both ids.
      return new ActivityRecuperarPasswordBinding((ScrollView) rootView, btnEnviarRecuperacion,
          editCorreo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: in a tree lacking editCorreo, id still holds R.id.editCorreo, and the message ends
    // with ":id/editCorreo".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
