/*
 * Binds the activity_notificaciones layout to a single RecyclerView field plus its LinearLayout
 * root. inflate builds the tree, and bind looks up recyclerNotis by id. Because that is the one
 * required view, the exception, if thrown, always names it.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityNotificacionesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Only the view itself is bound. No adapter or layout manager is set here, and the RecyclerView
   * shows no items until the caller supplies them.
   */
  @NonNull
  public final RecyclerView recyclerNotis;

  private ActivityNotificacionesBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerNotis) {
    this.rootView = rootView;
    this.recyclerNotis = recyclerNotis;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Attaching stays with the addView below, which
    // requires a parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_notificaciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificacionesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.recyclerNotis;
      RecyclerView recyclerNotis = ViewBindings.findChildViewById(rootView, id);
      if (recyclerNotis == null) {
        break missingId;
      }

      return new ActivityNotificacionesBinding((LinearLayout) rootView, recyclerNotis);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
