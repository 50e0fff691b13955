/*
 * Binds the activity_premios layout to an image button, a text input and a LinearLayout container,
 * held beside the LinearLayout root. inflate builds the views, and bind looks up the three in
 * field order. bind throws with the first missing id, so no instance is ever half bound.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityPremiosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnVerCarrito;

  @NonNull
  public final EditText busquedaPremios;

  /**
   * Typed as LinearLayout, so ViewGroup methods such as addView and removeAllViews are available
   * on it without a cast.
   */
  @NonNull
  public final LinearLayout contenedorPremios;

  private ActivityPremiosBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnVerCarrito, @NonNull EditText busquedaPremios,
      @NonNull LinearLayout contenedorPremios) {
    this.rootView = rootView;
    this.btnVerCarrito = btnVerCarrito;
    this.busquedaPremios = busquedaPremios;
    this.contenedorPremios = contenedorPremios;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here, since attach is false. The addView below attaches
    // the root on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.activity_premios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPremiosBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // If btnVerCarrito exists but busquedaPremios does not, the block breaks with id set to
    // R.id.busquedaPremios, and contenedorPremios is never looked up.
    missingId: {
      id = R.id.btnVerCarrito;
      ImageButton btnVerCarrito = ViewBindings.findChildViewById(rootView, id);
      if (btnVerCarrito == null) {
        break missingId;
      }

      id = R.id.busquedaPremios;
      EditText busquedaPremios = ViewBindings.findChildViewById(rootView, id);
      if (busquedaPremios == null) {
        break missingId;
      }

      id = R.id.contenedorPremios;
      LinearLayout contenedorPremios = ViewBindings.findChildViewById(rootView, id);
      if (contenedorPremios == null) {
        break missingId;
      }

      return new ActivityPremiosBinding((LinearLayout) rootView, btnVerCarrito, busquedaPremios,
          contenedorPremios);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
