/*
 * Binds the activity_ranking layout to six views: a button, two TableLayouts, a LinearLayout
 * section and two TextViews. They are kept in final fields alongside the LinearLayout root.
 * inflate creates the tree, and bind resolves each id in turn, building the instance only after
 * all six are found. Because bind stops at the first absent id, a layout missing several views
 * reports them one at a time, each on a later run.
 */
package com.example.pokettcgjava.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.pokettcgjava.R;

public final class ActivityRankingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button botonIrAlTorneo;

  /**
   * Both table fields are TableLayout, so the constructor's two adjacent TableLayout parameters
   * could be swapped without a compile error. bind passes them as seccionHistorial, then
   * seccionRanking.
   */
  @NonNull
  public final TableLayout seccionHistorial;

  @NonNull
  public final TableLayout seccionRanking;

  @NonNull
  public final LinearLayout seccionTorneoProgreso;

  @NonNull
  public final TextView textoDatosTorneo;

  @NonNull
  public final TextView textoNombreTorneo;

  /**
   * Reached only through bind, which has checked each view argument for null first.
   */
  private ActivityRankingBinding(@NonNull LinearLayout rootView, @NonNull Button botonIrAlTorneo,
      @NonNull TableLayout seccionHistorial, @NonNull TableLayout seccionRanking,
      @NonNull LinearLayout seccionTorneoProgreso, @NonNull TextView textoDatosTorneo,
      @NonNull TextView textoNombreTorneo) {
    this.rootView = rootView;
    this.botonIrAlTorneo = botonIrAlTorneo;
    this.seccionHistorial = seccionHistorial;
    this.seccionRanking = seccionRanking;
    this.seccionTorneoProgreso = seccionTorneoProgreso;
    this.textoDatosTorneo = textoDatosTorneo;
    this.textoNombreTorneo = textoNombreTorneo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so parent only sets layout params. The addView below attaches
    // the root when asked and requires a non-null parent in that case.
    View root = inflater.inflate(R.layout.activity_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRankingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception.
    int id;
    // Order is botonIrAlTorneo, seccionHistorial, seccionRanking, seccionTorneoProgreso,
    // textoDatosTorneo, textoNombreTorneo. With only the last one missing, five lookups succeed
    // and id ends as R.id.textoNombreTorneo.
    missingId: {
      id = R.id.botonIrAlTorneo;
      Button botonIrAlTorneo = ViewBindings.findChildViewById(rootView, id);
      if (botonIrAlTorneo == null) {
        break missingId;
      }

      id = R.id.seccionHistorial;
      TableLayout seccionHistorial = ViewBindings.findChildViewById(rootView, id);
      if (seccionHistorial == null) {
        break missingId;
      }

      id = R.id.seccionRanking;
      TableLayout seccionRanking = ViewBindings.findChildViewById(rootView, id);
      if (seccionRanking == null) {
        break missingId;
      }

      id = R.id.seccionTorneoProgreso;
      LinearLayout seccionTorneoProgreso = ViewBindings.findChildViewById(rootView, id);
      if (seccionTorneoProgreso == null) {
        break missingId;
      }

      id = R.id.textoDatosTorneo;
      TextView textoDatosTorneo = ViewBindings.findChildViewById(rootView, id);
      if (textoDatosTorneo == null) {
        break missingId;
      }

      id = R.id.textoNombreTorneo;
      TextView textoNombreTorneo = ViewBindings.findChildViewById(rootView, id);
      if (textoNombreTorneo == null) {
        break missingId;
      }

      // Nothing before this point checks the root's type. A layout whose root is another ViewGroup
      // fails here with a ClassCastException, even when all six children exist.
      return new ActivityRankingBinding((LinearLayout) rootView, botonIrAlTorneo, seccionHistorial,
          seccionRanking, seccionTorneoProgreso, textoDatosTorneo, textoNombreTorneo);
    }
    // Turns the id of the failed lookup into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
