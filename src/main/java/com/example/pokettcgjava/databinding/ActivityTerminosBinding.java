/*
 * Wraps the activity_terminos layout, whose root is a LinearLayout, exposing one Button and two
 * TextViews. The inflate methods feed the inflated root to bind. bind finds the three views by id
 * below the root and returns a binding only when all exist. Otherwise it throws a
 * NullPointerException whose message names the missing id.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityTerminosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAceptar;

  @NonNull
  public final TextView textPolitica;

  @NonNull
  public final TextView textTerminos;

  /**
   * Private: instances come only from bind, after every view was found.
   */
  private ActivityTerminosBinding(@NonNull LinearLayout rootView, @NonNull Button btnAceptar,
      @NonNull TextView textPolitica, @NonNull TextView textTerminos) {
    this.rootView = rootView;
    this.btnAceptar = btnAceptar;
    this.textPolitica = textPolitica;
    this.textTerminos = textTerminos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTerminosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTerminosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because attachToParent is false here; bind relies on
    // that.
    View root = inflater.inflate(R.layout.activity_terminos, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTerminosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnAceptar;
      // findChildViewById returns null when rootView is not a ViewGroup, so a bare View passed as
      // root fails here, with btnAceptar named as missing.
      Button btnAceptar = ViewBindings.findChildViewById(rootView, id);
      if (btnAceptar == null) {
        break missingId;
      }

      id = R.id.textPolitica;
      TextView textPolitica = ViewBindings.findChildViewById(rootView, id);
      if (textPolitica == null) {
        break missingId;
      }

      id = R.id.textTerminos;
      TextView textTerminos = ViewBindings.findChildViewById(rootView, id);
      if (textTerminos == null) {
        break missingId;
      }

      return new ActivityTerminosBinding((LinearLayout) rootView, btnAceptar, textPolitica,
          textTerminos);
    }
    // Example: with textPolitica and textTerminos both absent, id still holds R.id.textPolitica,
    // so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
