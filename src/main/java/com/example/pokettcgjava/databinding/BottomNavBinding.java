/*
 * Wraps the bottom_nav layout, whose root is itself the BottomNavigationView, so there is no child
 * lookup: bind casts the root and stores it twice.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.example.pokettcgjava.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavBinding implements ViewBinding {
  @NonNull
  private final BottomNavigationView rootView;

  @NonNull
  public final BottomNavigationView navInferior;

  private BottomNavBinding(@NonNull BottomNavigationView rootView,
      @NonNull BottomNavigationView navInferior) {
    this.rootView = rootView;
    this.navInferior = navInferior;
  }

  @Override
  @NonNull
  public BottomNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomNavBinding bind(@NonNull View rootView) {
    // Checked explicitly since no child lookup runs here; without it, a null root would pass the
    // cast and yield a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // navInferior is the root view itself, so both fields refer to the same object.
    // ViewBindings.findChildViewById is not used because it searches only below the root and would
    // not find it.
    BottomNavigationView navInferior = (BottomNavigationView) rootView;

    return new BottomNavBinding((BottomNavigationView) rootView, navInferior);
  }
}
