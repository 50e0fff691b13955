/*
 * Binds the dialog_info_torneo layout to twenty typed fields: buttons, text views and LinearLayout
 * containers, under a LinearLayout root. Either inflate overload inflates that layout and hands
 * the tree to bind. bind finds each view by ID in a fixed order and builds the object only when
 * every one is present; otherwise it throws, naming the first absent ID. After construction the
 * fields never change, so one binding stays tied to one inflated tree for its whole life.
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

public final class DialogInfoTorneoBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the view to place in a dialog or parent container.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCerrarDialogo;

  @NonNull
  public final Button btnResultados;

  @NonNull
  public final Button btnWhatsappOponente;

  /**
   * The six contenedor* fields are plain LinearLayouts, so callers can change their visibility or
   * children directly, apart from the text views they may hold.
   */
  @NonNull
  public final LinearLayout contenedorClaveSala;

  @NonNull
  public final LinearLayout contenedorIdPoke;

  @NonNull
  public final LinearLayout contenedorIdSala;

  @NonNull
  public final LinearLayout contenedorInfoOponente;

  @NonNull
  public final LinearLayout contenedorNickname;

  @NonNull
  public final LinearLayout contenedorPuntos;

  /**
   * Despite its name this is a TextView, not a timing widget, so any value it shows is text that
   * callers set themselves.
   */
  @NonNull
  public final TextView cronometroRonda;

  /**
   * Typed as LinearLayout, so callers can add or remove child views on it at run time.
   */
  @NonNull
  public final LinearLayout listaRondas;

  @NonNull
  public final TextView numeroRondas;

  @NonNull
  public final TextView oponenteActual;

  @NonNull
  public final TextView rondaActual;

  @NonNull
  public final TextView tituloTorneo;

  @NonNull
  public final TextView txtClaveSala;

  @NonNull
  public final TextView txtIdPokeOponente;

  @NonNull
  public final TextView txtIdSala;

  @NonNull
  public final TextView txtNicknameOponente;

  @NonNull
  public final TextView txtPuntosCategoriaOponente;

  /**
   * Private; bind is the only caller, and it passes each argument only after confirming that it is
   * non-null.
   */
  private DialogInfoTorneoBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnCerrarDialogo, @NonNull Button btnResultados,
      @NonNull Button btnWhatsappOponente, @NonNull LinearLayout contenedorClaveSala,
      @NonNull LinearLayout contenedorIdPoke, @NonNull LinearLayout contenedorIdSala,
      @NonNull LinearLayout contenedorInfoOponente, @NonNull LinearLayout contenedorNickname,
      @NonNull LinearLayout contenedorPuntos, @NonNull TextView cronometroRonda,
      @NonNull LinearLayout listaRondas, @NonNull TextView numeroRondas,
      @NonNull TextView oponenteActual, @NonNull TextView rondaActual,
      @NonNull TextView tituloTorneo, @NonNull TextView txtClaveSala,
      @NonNull TextView txtIdPokeOponente, @NonNull TextView txtIdSala,
      @NonNull TextView txtNicknameOponente, @NonNull TextView txtPuntosCategoriaOponente) {
    this.rootView = rootView;
    this.btnCerrarDialogo = btnCerrarDialogo;
    this.btnResultados = btnResultados;
    this.btnWhatsappOponente = btnWhatsappOponente;
    this.contenedorClaveSala = contenedorClaveSala;
    this.contenedorIdPoke = contenedorIdPoke;
    this.contenedorIdSala = contenedorIdSala;
    this.contenedorInfoOponente = contenedorInfoOponente;
    this.contenedorNickname = contenedorNickname;
    this.contenedorPuntos = contenedorPuntos;
    this.cronometroRonda = cronometroRonda;
    this.listaRondas = listaRondas;
    this.numeroRondas = numeroRondas;
    this.oponenteActual = oponenteActual;
    this.rondaActual = rondaActual;
    this.tituloTorneo = tituloTorneo;
    this.txtClaveSala = txtClaveSala;
    this.txtIdPokeOponente = txtIdPokeOponente;
    this.txtIdSala = txtIdSala;
    this.txtNicknameOponente = txtNicknameOponente;
    this.txtPuntosCategoriaOponente = txtPuntosCategoriaOponente;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInfoTorneoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInfoTorneoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false on purpose. The parent only supplies layout parameters, and attaching
    // happens in the next step, so root stays the layout's own top view. If inflate attached the
    // view itself, it would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_info_torneo, parent, false);
    // Requires a non-null parent when true; the view is added at the end of its children.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInfoTorneoBinding bind(@NonNull View rootView) {
    // Each step assigns id before its lookup, so the error path below always knows which view
    // failed.
    int id;
    // Any break jumps past the return to the throw. Falling through to the return means all twenty
    // lookups succeeded.
    missingId: {
      id = R.id.btnCerrarDialogo;
      // A view with this ID but of another class causes a ClassCastException on assignment, not a
      // null result.
      Button btnCerrarDialogo = ViewBindings.findChildViewById(rootView, id);
      if (btnCerrarDialogo == null) {
        break missingId;
      }

      id = R.id.btnResultados;
      Button btnResultados = ViewBindings.findChildViewById(rootView, id);
      if (btnResultados == null) {
        break missingId;
      }

      id = R.id.btnWhatsappOponente;
      Button btnWhatsappOponente = ViewBindings.findChildViewById(rootView, id);
      if (btnWhatsappOponente == null) {
        break missingId;
      }

      id = R.id.contenedorClaveSala;
      LinearLayout contenedorClaveSala = ViewBindings.findChildViewById(rootView, id);
      if (contenedorClaveSala == null) {
        break missingId;
      }

      id = R.id.contenedorIdPoke;
      LinearLayout contenedorIdPoke = ViewBindings.findChildViewById(rootView, id);
      if (contenedorIdPoke == null) {
        break missingId;
      }

      id = R.id.contenedorIdSala;
      LinearLayout contenedorIdSala = ViewBindings.findChildViewById(rootView, id);
      if (contenedorIdSala == null) {
        break missingId;
      }

      id = R.id.contenedorInfoOponente;
      LinearLayout contenedorInfoOponente = ViewBindings.findChildViewById(rootView, id);
      if (contenedorInfoOponente == null) {
        break missingId;
      }

      id = R.id.contenedorNickname;
      LinearLayout contenedorNickname = ViewBindings.findChildViewById(rootView, id);
      if (contenedorNickname == null) {
        break missingId;
      }

      id = R.id.contenedorPuntos;
      LinearLayout contenedorPuntos = ViewBindings.findChildViewById(rootView, id);
      if (contenedorPuntos == null) {
        break missingId;
      }

      id = R.id.cronometroRonda;
      TextView cronometroRonda = ViewBindings.findChildViewById(rootView, id);
      if (cronometroRonda == null) {
        break missingId;
      }

      // The lookup order, not the layout order, decides which missing view is reported first.
      id = R.id.listaRondas;
      LinearLayout listaRondas = ViewBindings.findChildViewById(rootView, id);
      if (listaRondas == null) {
        break missingId;
      }

      id = R.id.numeroRondas;
      TextView numeroRondas = ViewBindings.findChildViewById(rootView, id);
      if (numeroRondas == null) {
        break missingId;
      }

      id = R.id.oponenteActual;
      TextView oponenteActual = ViewBindings.findChildViewById(rootView, id);
      if (oponenteActual == null) {
        break missingId;
      }

      id = R.id.rondaActual;
      TextView rondaActual = ViewBindings.findChildViewById(rootView, id);
      if (rondaActual == null) {
        break missingId;
      }

      id = R.id.tituloTorneo;
      TextView tituloTorneo = ViewBindings.findChildViewById(rootView, id);
      if (tituloTorneo == null) {
        break missingId;
      }

      id = R.id.txtClaveSala;
      TextView txtClaveSala = ViewBindings.findChildViewById(rootView, id);
      if (txtClaveSala == null) {
        break missingId;
      }

      id = R.id.txtIdPokeOponente;
      TextView txtIdPokeOponente = ViewBindings.findChildViewById(rootView, id);
      if (txtIdPokeOponente == null) {
        break missingId;
      }

      id = R.id.txtIdSala;
      TextView txtIdSala = ViewBindings.findChildViewById(rootView, id);
      if (txtIdSala == null) {
        break missingId;
      }

      id = R.id.txtNicknameOponente;
      TextView txtNicknameOponente = ViewBindings.findChildViewById(rootView, id);
      if (txtNicknameOponente == null) {
        break missingId;
      }

      id = R.id.txtPuntosCategoriaOponente;
      TextView txtPuntosCategoriaOponente = ViewBindings.findChildViewById(rootView, id);
      if (txtPuntosCategoriaOponente == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown here.
      return new DialogInfoTorneoBinding((LinearLayout) rootView, btnCerrarDialogo, btnResultados,
          btnWhatsappOponente, contenedorClaveSala, contenedorIdPoke, contenedorIdSala,
          contenedorInfoOponente, contenedorNickname, contenedorPuntos, cronometroRonda,
          listaRondas, numeroRondas, oponenteActual, rondaActual, tituloTorneo, txtClaveSala,
          txtIdPokeOponente, txtIdSala, txtNicknameOponente, txtPuntosCategoriaOponente);
    }
    // Example: if rondaActual is missing, every earlier lookup succeeded and id holds
    // R.id.rondaActual, so the message ends with that resource's "package:type/entry" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
