/*
 * Wraps the activity_torneos layout, exposing the Spinner filtroTitulo and the LinearLayout
 * contenedorTorneos, a container distinct from the LinearLayout root. inflate passes the inflated
 * root to bind. bind looks both views up below the root and builds the binding only if both exist.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityTorneosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child container; since lookups search only below the root, it can never be the root
   * LinearLayout itself, even though both share a type.
   */
  @NonNull
  public final LinearLayout contenedorTorneos;

  @NonNull
  public final Spinner filtroTitulo;

  private ActivityTorneosBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contenedorTorneos, @NonNull Spinner filtroTitulo) {
    this.rootView = rootView;
    this.contenedorTorneos = contenedorTorneos;
    this.filtroTitulo = filtroTitulo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTorneosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTorneosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only when attachToParent is false, because addView is called on it
    // otherwise.
    View root = inflater.inflate(R.layout.activity_torneos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTorneosBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.contenedorTorneos;
      // If several descendants share this id, the first one found in child order is returned.
      LinearLayout contenedorTorneos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorTorneos == null) {
        break missingId;
      }

      id = R.id.filtroTitulo;
      Spinner filtroTitulo = ViewBindings.findChildViewById(rootView, id);
      if (filtroTitulo == null) {
        break missingId;
      }

      return new ActivityTorneosBinding((LinearLayout) rootView, contenedorTorneos, filtroTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a tree with contenedorTorneos but no filtroTitulo ends with a message naming
    // filtroTitulo.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
