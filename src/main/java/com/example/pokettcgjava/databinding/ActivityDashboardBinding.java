/*
 * Binds the activity_dashboard layout by keeping its four buttons in final fields beside the
 * LinearLayout root. inflate builds the tree and hands it to bind, which fetches the buttons by
 * id. bind either returns an instance with all four present or throws, naming the first id it
 * could not find.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityDashboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCanje;

  @NonNull
  public final Button btnPerfil;

  @NonNull
  public final Button btnRanking;

  @NonNull
  public final Button btnTorneos;

  private ActivityDashboardBinding(@NonNull LinearLayout rootView, @NonNull Button btnCanje,
      @NonNull Button btnPerfil, @NonNull Button btnRanking, @NonNull Button btnTorneos) {
    this.rootView = rootView;
    this.btnCanje = btnCanje;
    this.btnPerfil = btnPerfil;
    this.btnRanking = btnRanking;
    this.btnTorneos = btnTorneos;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, because attach is fixed to false.
    // Attaching is left to the addView below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDashboardBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Checks run btnCanje, btnPerfil, btnRanking, btnTorneos. If only btnRanking is absent, the
    // first two are found, id is left as R.id.btnRanking, and that name is reported.
    missingId: {
      id = R.id.btnCanje;
      Button btnCanje = ViewBindings.findChildViewById(rootView, id);
      if (btnCanje == null) {
        break missingId;
      }

      id = R.id.btnPerfil;
      Button btnPerfil = ViewBindings.findChildViewById(rootView, id);
      if (btnPerfil == null) {
        break missingId;
      }

      id = R.id.btnRanking;
      Button btnRanking = ViewBindings.findChildViewById(rootView, id);
      if (btnRanking == null) {
        break missingId;
      }

      id = R.id.btnTorneos;
      Button btnTorneos = ViewBindings.findChildViewById(rootView, id);
      if (btnTorneos == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout. A root of another type fails here rather than
      // in the null checks, even when all four buttons exist.
      return new ActivityDashboardBinding((LinearLayout) rootView, btnCanje, btnPerfil, btnRanking,
          btnTorneos);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
