/*
 * Binds the activity_carrito layout to typed fields. The inflate methods build the view tree from
 * that layout and hand its root to bind. bind looks up nine child views by id and passes them,
 * with the root cast to LinearLayout, to the private constructor. Every field is final and
 * non-null once an instance exists, so callers can use the buttons, radio group and total text
 * directly. If any of the nine ids is absent from the tree, bind throws instead of returning a
 * partly filled object.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityCarritoBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to LinearLayout, so a root of another type fails
   * there with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCanjear;

  @NonNull
  public final Button btnVaciar;

  @NonNull
  public final LinearLayout contenedorCarrito;

  @NonNull
  public final RadioGroup grupoEntrega;

  @NonNull
  public final LinearLayout layoutEntregaMetodo;

  @NonNull
  public final RadioButton rbMoto;

  @NonNull
  public final RadioButton rbPersonal;

  @NonNull
  public final RadioButton rbServientrega;

  @NonNull
  public final TextView textTotal;

  /**
   * Private, so bind is the only way to obtain an instance, and every argument has passed its null
   * check by then.
   */
  private ActivityCarritoBinding(@NonNull LinearLayout rootView, @NonNull Button btnCanjear,
      @NonNull Button btnVaciar, @NonNull LinearLayout contenedorCarrito,
      @NonNull RadioGroup grupoEntrega, @NonNull LinearLayout layoutEntregaMetodo,
      @NonNull RadioButton rbMoto, @NonNull RadioButton rbPersonal,
      @NonNull RadioButton rbServientrega, @NonNull TextView textTotal) {
    this.rootView = rootView;
    this.btnCanjear = btnCanjear;
    this.btnVaciar = btnVaciar;
    this.contenedorCarrito = contenedorCarrito;
    this.grupoEntrega = grupoEntrega;
    this.layoutEntregaMetodo = layoutEntregaMetodo;
    this.rbMoto = rbMoto;
    this.rbPersonal = rbPersonal;
    this.rbServientrega = rbServientrega;
    this.textTotal = textTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarritoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarritoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent to the inflater with attach fixed to false, so parent only supplies layout
    // params for the root and the view is never added twice. Attaching, when asked, is done by
    // addView below, and a true attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_carrito, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarritoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in field order, so when several views are missing only the first is reported.
    // With both btnVaciar and textTotal absent, the block breaks at btnVaciar, id stays
    // R.id.btnVaciar, and the later lookups never run.
    missingId: {
      id = R.id.btnCanjear;
      Button btnCanjear = ViewBindings.findChildViewById(rootView, id);
      if (btnCanjear == null) {
        break missingId;
      }

      id = R.id.btnVaciar;
      Button btnVaciar = ViewBindings.findChildViewById(rootView, id);
      if (btnVaciar == null) {
        break missingId;
      }

      id = R.id.contenedorCarrito;
      LinearLayout contenedorCarrito = ViewBindings.findChildViewById(rootView, id);
      if (contenedorCarrito == null) {
        break missingId;
      }

      id = R.id.grupoEntrega;
      RadioGroup grupoEntrega = ViewBindings.findChildViewById(rootView, id);
      if (grupoEntrega == null) {
        break missingId;
      }

      id = R.id.layoutEntregaMetodo;
      LinearLayout layoutEntregaMetodo = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntregaMetodo == null) {
        break missingId;
      }

      id = R.id.rbMoto;
      RadioButton rbMoto = ViewBindings.findChildViewById(rootView, id);
      if (rbMoto == null) {
        break missingId;
      }

      id = R.id.rbPersonal;
      RadioButton rbPersonal = ViewBindings.findChildViewById(rootView, id);
      if (rbPersonal == null) {
        break missingId;
      }

      id = R.id.rbServientrega;
      RadioButton rbServientrega = ViewBindings.findChildViewById(rootView, id);
      if (rbServientrega == null) {
        break missingId;
      }

      id = R.id.textTotal;
      TextView textTotal = ViewBindings.findChildViewById(rootView, id);
      if (textTotal == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view.
      return new ActivityCarritoBinding((LinearLayout) rootView, btnCanjear, btnVaciar,
          contenedorCarrito, grupoEntrega, layoutEntregaMetodo, rbMoto, rbPersonal,
          rbServientrega, textTotal);
    }
    // getResourceName turns the numeric id of the failed lookup into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
