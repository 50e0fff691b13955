/*
 * Binds the activity_loading layout, exposing its progress bar and image view as final fields
 * beside the LinearLayout root. inflate creates the views, and bind looks up both children by id,
 * returning a binding only when both exist.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar LoadingSpinner;

  @NonNull
  public final ImageView LogoImage2;

  private ActivityLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar LoadingSpinner, @NonNull ImageView LogoImage2) {
    this.rootView = rootView;
    this.LoadingSpinner = LoadingSpinner;
    this.LogoImage2 = LogoImage2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand with no parent. The root's layout_ attributes get no container to resolve against,
    // and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // LoadingSpinner is checked before LogoImage2, so if both are missing the message names
    // LoadingSpinner only.
    missingId: {
      id = R.id.LoadingSpinner;
      ProgressBar LoadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (LoadingSpinner == null) {
        break missingId;
      }

      id = R.id.LogoImage2;
      ImageView LogoImage2 = ViewBindings.findChildViewById(rootView, id);
      if (LogoImage2 == null) {
        break missingId;
      }

      // The fields keep the capital first letter of their ids, so code refers to them as
      // LoadingSpinner and LogoImage2.
      return new ActivityLoadingBinding((LinearLayout) rootView, LoadingSpinner, LogoImage2);
    }
    // id here is the one from the lookup that failed, since each step sets it just before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
