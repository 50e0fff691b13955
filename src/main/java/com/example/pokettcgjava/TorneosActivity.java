/*
 * Shows the signed-in user's header and lists the active tournaments they may join, then runs the
 * sign-up flow for one of them. The tournament list comes from a cache in the "usuario"
 * preferences if it is under 15 minutes old, otherwise from the server through Retrofit. It is
 * redrawn by filtrarTorneos whenever the spinner or the data changes. A sign-up first asks the
 * server whether the user is already registered, then opens a read-only form in which a payment
 * proof image can be picked. That form is posted as a multipart request, and on success the list
 * is reloaded. The Volley queue, the open dialog and the chosen image Uri are activity state
 * shared across these callbacks.
 */
package com.example.pokettcgjava;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TorneosActivity extends AppCompatActivity {
    /**
     * Request code that ties the image chooser started from the form to the branch in
     * onActivityResult that stores the picked Uri.
     */
    private static final int REQUEST_IMAGE_PICK = 1001;
    /**
     * Holds the most recently built sign-up dialog, so onActivityResult can find its preview image
     * and the success handler of enviarInscripcion can dismiss it.
     */
    AlertDialog dialogInscripcion;
    /**
     * User category read from preferences; filtrarTorneos compares each tournament's category
     * against it, so it must be set before the first render.
     */
    private String categoriaUsuario = "";
    /**
     * Tournament ids the user signed up for during this activity's life, kept only in memory as a
     * local guard against reopening the form.
     */
    private List<Integer> torneosInscritos = new ArrayList<>();
    /**
     * Full unfiltered tournament list; it is replaced wholesale when read from cache and cleared
     * and refilled in place after a server load.
     */
    List<Torneo> listaTorneos = new ArrayList<>();
    LinearLayout contenedorTorneos;
    Spinner filtroTitulo;
    /**
     * Receives the local "ACTUALIZAR_DASHBOARD" broadcast and refreshes the unread badge; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver notiReceiver;
    /**
     * Single Volley queue for the sign-up, verification and notification requests; it is stopped
     * in onDestroy.
     */
    private RequestQueue queue;
    /**
     * Image picked as payment proof, shared between onActivityResult, the form's validation and
     * the multipart body built in getByteData.
     */
    Uri uriComprobanteSeleccionado;



    /**
     * Wires the header, spinner, bottom navigation and buttons, then loads user data before
     * tournaments so the category filter is ready, and finally starts the unread-count fetch and
     * the broadcast listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_torneos);
        // The queue is created first because the notification request issued later in this method
        // adds to it.
        queue = Volley.newRequestQueue(this);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        contenedorTorneos = findViewById(R.id.contenedorTorneos);
        filtroTitulo = findViewById(R.id.filtroTitulo);

        String[] opciones = {"Todos", "Pokemon TCG Live", "Pokemon TCG Poket", "One Piece", "eFootball", "Free Fire", "Call of Duty", "Yugioh Master Duel"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, opciones);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);


        filtroTitulo.setAdapter(adapter);

        // Each selection redraws the list from listaTorneos without a network call; the position
        // indexes the same array that backs the adapter.
        filtroTitulo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                filtrarTorneos(opciones[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        BottomNavigationView bottomNav = findViewById(R.id.nav_inferior);
        // Marks this screen's tab as selected before the listener is attached, so setting it does
        // not trigger navigation.
        bottomNav.setSelectedItemId(R.id.nav_torneos);

        // Returning true keeps the tapped tab highlighted; only the dashboard tab also finishes
        // this activity, and the other tabs leave it on the back stack.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();

            if (id == R.id.nav_dashboard) {
                startActivity(new Intent(this, DashboardActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            } else if (id == R.id.nav_torneos) {
                // The current screen's tab does nothing and just confirms the selection.
                return true;
            } else if (id == R.id.nav_premios) {
                startActivity(new Intent(this, PremiosActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            } else if (id == R.id.nav_ranking) {
                startActivity(new Intent(this, RankingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            } else if (id == R.id.nav_perfil) {
                startActivity(new Intent(this, PerfilActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return true;
            }

            return false;
        });

        ImageView iconoNoti = findViewById(R.id.iconoNotificaciones);
        iconoNoti.setOnClickListener(v -> {
            startActivity(new Intent(this, NotificacionesActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        Button btnCerrarSesion = findViewById(R.id.btnCerrarS);
        btnCerrarSesion.setOnClickListener(v -> {
            SesionHelper.cerrarSesion(this);
        });

        // Must run before the cache branch below, because it sets categoriaUsuario, which
        // filtrarTorneos uses to hide tournaments of other categories.
        cargarDatosDesdeSharedPreferences();

        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // A missing timestamp defaults to 0, so the elapsed time is huge and a first launch always
        // goes to the server.
        long ultima = prefs.getLong("torneos_cache_time", 0);
        long ahora = System.currentTimeMillis();

        // The window is 15 × 60 × 1000 = 900000 ms; for example, a cache written 10 minutes ago
        // gives 600000, which is under the limit, so the cached list is used.
        if ((ahora - ultima) < 15 * 60 * 1000) {
            String json = prefs.getString("torneos_cache", null);
            if (json != null) {
                Type listType = new TypeToken<List<Torneo>>(){}.getType();
                // Gson needs the TypeToken to rebuild a List of Torneo objects instead of generic
                // maps.
                listaTorneos = new Gson().fromJson(json, listType);
                filtrarTorneos(filtroTitulo.getSelectedItem().toString());
                Log.d("TORNEOS_CACHE", "✅ Torneos cargados desde cache");
            } else {
                Log.d("TORNEOS_CACHE", "⚠ Cache vacío, llamando al servidor");
                cargarTorneos();
            }
        } else {
            Log.d("TORNEOS_CACHE", "⏳ Cache expirado, cargando desde servidor");
            cargarTorneos();
        }

        // Cargar notificaciones no leídas
        int id_usuario = prefs.getInt("id_usuario", -1);
        // -1 is the default meaning no stored user, in which case the badge is not requested.
        if (id_usuario != -1) {
            cargarNotificacionesNoLeidas(id_usuario);
        }

        // The receiver reads the id again at each broadcast through the captured prefs, so it
        // picks up a user stored after onCreate.
        notiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra("tipo");
                // Both the action in the filter and the extra "tipo" must match; a broadcast with
                // any other tipo is ignored.
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificacionesNoLeidas(id_usuario);
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app through
        // the same manager reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                notiReceiver,
                new IntentFilter("ACTUALIZAR_DASHBOARD")
        );

    }

    /**
     * Stops the queue so pending Volley callbacks are not delivered to a destroyed activity, and
     * unregisters the receiver added in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notiReceiver);
    }

    /**
     * Fills the header from the "usuario" preferences with defaults for missing keys: "Usuario", 0
     * coins, 0 points, category "Novato" and avatar "avatar1.png".
     */
    private void cargarDatosDesdeSharedPreferences() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);
        String categoria = prefs.getString("categoria", "Novato");
        categoriaUsuario = categoria; // <- Guardar categoría del usuario para filtrar
        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1.png");

        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(nickname);
        pozoUsuario.setText(pozoTotal + " 💰");
        // The bar shows progress inside the current points band, not overall points; see
        // calcularPorcentaje.
        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(categoria.toUpperCase());

        // Avatar names containing "especial" are fetched from the server's avatars folder; all
        // others are bundled drawables.
        if (imagenPerfil.contains("especial")) {
            String url = ApiClient.BASE_URL + "avatars/" + imagenPerfil;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1)
                    .into(avatarUsuario);
        } else {
            // Drawable lookups use names without an extension, so for example "avatar3.png"
            // becomes "avatar3".
            if (imagenPerfil.endsWith(".png")) {
                imagenPerfil = imagenPerfil.substring(0, imagenPerfil.length() - 4);
            }
            // getIdentifier returns 0 when no drawable has that name, which falls back to avatar1
            // on the next line.
            int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }
    /**
     * Reloads the tournaments on every return to the screen, but uses the same 15-minute cache
     * check as onCreate, so a recent cache avoids a network call.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        long ultima = prefs.getLong("torneos_cache_time", 0);
        long ahora = System.currentTimeMillis();


        // Same freshness test as in onCreate: elapsed milliseconds against 900000.
        if ((ahora - ultima) < 15 * 60 * 1000) {
            String json = prefs.getString("torneos_cache", null);
            if (json != null) {
                Type listType = new TypeToken<List<Torneo>>() {
                }.getType();
                listaTorneos = new Gson().fromJson(json, listType);
                filtrarTorneos(filtroTitulo.getSelectedItem().toString());
                Log.d("TORNEOS_CACHE", "✅ (onResume) Usando cache");

                // Actualizar campana
                int cantidad = prefs.getInt("notis_no_leidas", 0);
                // On a cache hit the badge is set from the count stored in preferences rather than
                // from the server.
                TextView badge = findViewById(R.id.badgeNotificaciones);
                if (badge != null) {
                    if (cantidad > 0) {
                        badge.setText(String.valueOf(cantidad));
                        badge.setVisibility(View.VISIBLE);
                    } else {
                        badge.setVisibility(View.GONE);
                    }
                }

                // Returning here skips the server reload below; that reload runs only when the
                // cache is stale or has no JSON.
                return;
            }
        }

        Log.d("TORNEOS_CACHE", "⏳ (onResume) Cache expirado, recargando...");
        cargarTorneos();
    }

    /**
     * Fetches all tournaments asynchronously through Retrofit; the callbacks update the list,
     * redraw it and refresh the cache, or show a toast on failure.
     */
    private void cargarTorneos() {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<TorneosResponse> call = apiService.obtenerTorneos();

        call.enqueue(new Callback<TorneosResponse>() {
            @Override
            public void onResponse(Call<TorneosResponse> call, Response<TorneosResponse> response) {
                // All three checks must pass: an HTTP success, a parsed body, and the body's own
                // success flag.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    // Clears and refills the existing list in place rather than replacing it, so
                    // every reader of listaTorneos sees the new data.
                    listaTorneos.clear();
                    listaTorneos.addAll(response.body().getTorneos());
                    filtrarTorneos(filtroTitulo.getSelectedItem().toString());

                    // Guardar en cache
                    SharedPreferences.Editor editor = getSharedPreferences("usuario", MODE_PRIVATE).edit();
                    // The cache stores the raw server list, not the filtered view, so later
                    // filters still see every tournament.
                    String jsonTorneos = new Gson().toJson(response.body().getTorneos());
                    editor.putString("torneos_cache", jsonTorneos);
                    // Writing the timestamp together with the JSON restarts the 15-minute window
                    // that onCreate and onResume check.
                    editor.putLong("torneos_cache_time", System.currentTimeMillis());
                    editor.apply();
                    Log.d("TORNEOS_CACHE", "✅ Torneos guardados en cache");
                } else {
                    // On any failure the previous listaTorneos and the views stay as they were.
                    Toast.makeText(TorneosActivity.this, "Error al cargar torneos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TorneosResponse> call, Throwable t) {
                Toast.makeText(TorneosActivity.this, "Fallo de conexión al cargar torneos", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void filtrarTorneos(String filtro) {
        // All rows are removed first, so repeated calls never duplicate entries.
        contenedorTorneos.removeAllViews();

        for (Torneo torneo : listaTorneos) {
            if (!torneo.getEstado().equalsIgnoreCase("activo")) continue;
            // For example, with filter "One Piece" a tournament titled "one piece" passes, while
            // "Free Fire" is skipped.
            if (!filtro.equals("Todos") && !torneo.getTitulo().equalsIgnoreCase(filtro)) continue;

            if (!torneo.getCategoria().equalsIgnoreCase(categoriaUsuario) &&
                    !torneo.getCategoria().equalsIgnoreCase("Todos")) continue;

            View item = getLayoutInflater().inflate(R.layout.item_torneo, contenedorTorneos, false);
            TextView txtTitulo = item.findViewById(R.id.tituloTorneo);
            TextView txtHora = item.findViewById(R.id.textHora);
            TextView txtFecha = item.findViewById(R.id.textFecha);
            TextView txtCategoria = item.findViewById(R.id.textCategoria);
            TextView txtTipo = item.findViewById(R.id.textTipo);
            TextView txtDescripcion = item.findViewById(R.id.textDescripcion);
            ImageView iconoTorneo = item.findViewById(R.id.iconoTorneo);
            Button btnInscribir = item.findViewById(R.id.btnInscribirse);
            TextView txtInscritos = item.findViewById(R.id.textInscritos);

            txtTitulo.setText(torneo.getTitulo());
            txtHora.setText("Hora: " + torneo.getHora());
            txtFecha.setText("Fecha: " + torneo.getFecha());
            txtCategoria.setText("Categoría: " + torneo.getCategoria());
            txtTipo.setText("Tipo: " + torneo.getTipo_juego());
            txtDescripcion.setText(torneo.getDescripcion());
            // Shows only confirmed sign-ups as reported by the server.
            txtInscritos.setText(String.valueOf(torneo.getInscritosConfirmados()));

            // Cargar imagen
            String urlImagen = torneo.getIconoUrl();
            Log.d("CARGA_ICONO_TORNEO", "Torneo: " + torneo.getTitulo() + " | URL imagen cruda: " + urlImagen);

            // A null or empty icon path uses the pokeball drawable; otherwise Picasso loads it
            // with ic_torneo as both placeholder and error image.
            if (urlImagen != null && !urlImagen.isEmpty()) {
                // Verificamos si ya viene con URL base o solo la ruta relativa
                String urlCompleta;
                // Absolute URLs are used as they are, and relative paths are prefixed with the API
                // base URL.
                if (urlImagen.startsWith("http")) {
                    urlCompleta = urlImagen;
                } else {
                    urlCompleta = ApiClient.BASE_URL + urlImagen;
                }

                Log.d("CARGA_ICONO_TORNEO", "URL completa a cargar: " + urlCompleta);

                Picasso.get()
                        .load(urlCompleta)
                        .placeholder(R.drawable.ic_torneo)
                        .error(R.drawable.ic_torneo)
                        .into(iconoTorneo, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.d("CARGA_ICONO_TORNEO", "Imagen cargada exitosamente: " + urlCompleta);
                            }
                            @Override
                            public void onError(Exception e) {
                                Log.e("CARGA_ICONO_TORNEO", "Error al cargar imagen: " + e.getMessage());
                            }
                        });
            } else {
                Log.w("CARGA_ICONO_TORNEO", "No hay imagen disponible, usando por defecto.");
                iconoTorneo.setImageResource(R.drawable.ic_pokeball);
            }

            // The button label is the entry price, and a value of 0 later hides the proof upload
            // in the form.
            btnInscribir.setText("$" + torneo.getValor());
            // Each button captures its own Torneo, so a click always checks the tournament of that
            // row.
            btnInscribir.setOnClickListener(v -> {
                verificarInscripcionAntesDeMostrar(torneo);
            });

            contenedorTorneos.addView(item);
            Log.d("CARGAR_TORNEOS", "Torneo agregado: " + torneo.getTitulo() + " (ID: " + torneo.getId() + ")");
        }
    }

    /**
     * Builds and shows the sign-up dialog for one tournament; it is reached only after the server
     * reported the user as not registered.
     */
    private void mostrarFormularioInscripcion(Torneo torneoSeleccionado) {


        Log.d("TORNEOS_ACTIVITY", "Abriendo formulario de inscripción para torneo ID: " + torneoSeleccionado.getId());


        // Second guard, using the ids registered in this session, in case the server check races a
        // sign-up that has just finished.
        if (torneosInscritos.contains(torneoSeleccionado.getId())) {
            Toast.makeText(this, "Ya estás inscrito en este torneo.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Cada formulario empieza sin comprobante: el de otra inscripción no vale para esta.
        uriComprobanteSeleccionado = null;

        // Inflate layout
        View formView = LayoutInflater.from(this).inflate(R.layout.dialog_inscripcion, null);
        EditText etNombre = formView.findViewById(R.id.etNombre);
        EditText etApellido = formView.findViewById(R.id.etApellido);
        EditText etNickname = formView.findViewById(R.id.etNickname);
        EditText etIdPoke = formView.findViewById(R.id.etIdPoke);
        EditText etWhatsapp = formView.findViewById(R.id.etWhatsapp);
        Button btnSubir = formView.findViewById(R.id.btnSubirComprobante);
        ImageView imgPreview = formView.findViewById(R.id.imgPreview);
        Button btnInscribirse = formView.findViewById(R.id.btnInscribirse);
        Button btnWhatsapp = formView.findViewById(R.id.btnWhatsapp);


        // Cargar datos desde SharedPreferences
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // The fields are prefilled from preferences and made read-only below, so the submission
        // sends only ids and the user cannot edit their profile here.
        String nombre = prefs.getString("nombre", "");
        String apellido = prefs.getString("apellido", "");
        String nickname = prefs.getString("nicknamepoke", "");
        String idPoke = prefs.getString("id_poke", "");
        String whatsapp = prefs.getString("whatsapp", "");
        // Captured as final for the listeners; -1 means no stored user and blocks the submission.
        final int idUsuario = prefs.getInt("id_usuario", -1);


        etNombre.setText(nombre);
        etApellido.setText(apellido);
        etNickname.setText(nickname);
        etIdPoke.setText(idPoke);
        etWhatsapp.setText(whatsapp);


        // Deshabilitar edición
        etNombre.setEnabled(false);
        etApellido.setEnabled(false);
        etNickname.setEnabled(false);
        etIdPoke.setEnabled(false);
        etWhatsapp.setEnabled(false);


// Botón subir comprobante
        btnSubir.setOnClickListener(v -> {
            // The chosen image comes back through onActivityResult with REQUEST_IMAGE_PICK, which
            // stores it in uriComprobanteSeleccionado.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Selecciona un comprobante"), REQUEST_IMAGE_PICK);
        });


// Botón Inscribirme
        btnInscribirse.setOnClickListener(v -> {
            // The user id is checked again at tap time because it was read when the form opened.
            if (idUsuario == -1) {
                Toast.makeText(this, "Error: usuario no encontrado", Toast.LENGTH_SHORT).show();
                return;
            }


            // A paid tournament requires a picked proof, while a free one (value 0) can be
            // submitted without it.
            if (torneoSeleccionado.getValor() > 0 && uriComprobanteSeleccionado == null) {
                Toast.makeText(this, "Por favor, sube el comprobante antes de inscribirte.", Toast.LENGTH_SHORT).show();
                return;
            }


            // The proof is not passed as an argument; enviarInscripcion reads the shared field
            // when Volley builds the body.
            enviarInscripcion(idUsuario, torneoSeleccionado.getId());
        });


// Mostrar u ocultar comprobante según valor del torneo
        if (torneoSeleccionado.getValor() == 0) {
            // For free tournaments the upload button and preview are hidden, matching the
            // validation above that skips the proof requirement.
            btnSubir.setVisibility(View.GONE);
            imgPreview.setVisibility(View.GONE);
        } else {
            btnSubir.setVisibility(View.VISIBLE);
            imgPreview.setVisibility(View.VISIBLE);
        }


// Botón WhatsApp
        btnWhatsapp.setOnClickListener(v -> {
            // Builds a message from the profile values read when the form opened and opens it as a
            // prefilled chat link through an ACTION_VIEW intent.
            String mensaje = "Hola, quiero inscribirme al torneo: " + torneoSeleccionado.getTitulo() +
                    "\nNombre: " + nombre +
                    "\nApellido: " + apellido +
                    "\nNickname: " + nickname +
                    "\nID Pokémon: " + idPoke +
                    "\nWhatsApp: " + whatsapp;


            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The message is URL-encoded, so line breaks and accents survive in the query string.
            intent.setData(Uri.parse("https://wa.me/10000000000?text=" + Uri.encode(mensaje)));
            startActivity(intent);
        });


// Crear el diálogo
        dialogInscripcion = new AlertDialog.Builder(this)
                .setView(formView)
                .setCancelable(true)
                .create();


        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialogInscripcion.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogInscripcion.show();
    }
    /**
     * Posts a multipart request with the user and tournament ids as text fields and the proof
     * image, if any, as a file part; on success it closes the dialog, records the id and reloads
     * the list.
     */
    private void enviarInscripcion(int idUsuario, int idTorneo) {
        // The request goes to a Volley endpoint under the same base URL as the Retrofit API.
        String url = ApiClient.BASE_URL + "inscribir_usuario.php";


        Log.d("ENVIAR_INSCRIPCION", "Iniciando inscripción...");
        Log.d("ENVIAR_INSCRIPCION", "ID Usuario: " + idUsuario);
        Log.d("ENVIAR_INSCRIPCION", "ID Torneo: " + idTorneo);
        Log.d("ENVIAR_INSCRIPCION", "Uri Comprobante: " + (uriComprobanteSeleccionado != null ? uriComprobanteSeleccionado.toString() : "NO SELECCIONADO"));


        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                url,
                response -> {
                    // The body is logged as text only; the success path never inspects it, so any
                    // 2xx response counts as a successful sign-up.
                    String responseText = new String(response.data);
                    Log.d("ENVIAR_INSCRIPCION", "Respuesta exitosa del servidor: " + responseText);


                    Toast.makeText(this, "¡Inscripción exitosa!", Toast.LENGTH_SHORT).show();
                    if (dialogInscripcion != null) dialogInscripcion.dismiss();


                    // Recording the id lets mostrarFormularioInscripcion refuse to reopen the form
                    // without asking the server.
                    torneosInscritos.add(idTorneo);
                    // Goes to the server directly and rewrites the cache, so the confirmed count
                    // shown on the rows is refreshed.
                    cargarTorneos(); // Refresca la lista de torneos
                },
                error -> {
                    Log.e("ENVIAR_INSCRIPCION", "Error al enviar inscripción: " + error.toString());
                    // networkResponse is null on timeouts or connection errors, so the body is
                    // logged only when the server actually answered.
                    if (error.networkResponse != null) {
                        Log.e("ENVIAR_INSCRIPCION", "Error NetworkResponse: " + new String(error.networkResponse.data));
                    }
                    Toast.makeText(this, "Error al enviar inscripción", Toast.LENGTH_SHORT).show();
                }) {


            // Text fields of the multipart body, keyed as the endpoint expects: id_usuario and
            // id_torneo.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(idUsuario));
                params.put("id_torneo", String.valueOf(idTorneo));


                Log.d("ENVIAR_INSCRIPCION", "Parámetros enviados: " + params.toString());
                return params;
            }


            // Runs when Volley builds the body, so it reads the Uri as it stands at send time, not
            // as it was when the button was tapped.
            @Override
            protected Map<String, DataPart> getByteData() throws AuthFailureError {
                Map<String, DataPart> params = new HashMap<>();


                if (uriComprobanteSeleccionado != null) {
                    // Try-with-resources closes the content stream even when reading fails.
                    try (InputStream iStream = getContentResolver().openInputStream(uriComprobanteSeleccionado)) {
                        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        int len = 0;
                        // Copies the stream in 1024-byte chunks until read returns -1, holding the
                        // whole image in memory.
                        while ((len = iStream.read(buffer)) != -1) {
                            byteBuffer.write(buffer, 0, len);
                        }
                        byte[] imagenData = byteBuffer.toByteArray();
                        // The part is always named "comprobante.jpg" with type image/jpeg,
                        // whatever format the picker returned.
                        params.put("comprobante", new DataPart("comprobante.jpg", imagenData, "image/jpeg"));
                        Log.d("ENVIAR_INSCRIPCION", "Comprobante agregado, tamaño: " + imagenData.length + " bytes");
                    } catch (Exception e) {
                        Log.e("ENVIAR_INSCRIPCION", "Error leyendo imagen: " + e.getMessage());
                        // Sin el comprobante no se envía: el fallo llega al listener de error.
                        throw new AuthFailureError("No se pudo leer el comprobante", e);
                    }
                } else {
                    // With no proof the request carries only the two ids, which applies to free
                    // tournaments.
                    Log.d("ENVIAR_INSCRIPCION", "No se seleccionó comprobante.");
                }


                // An empty map means no file parts are added.
                return params;
            }
        };


        queue.add(multipartRequest);
    }

    /**
     * Asks the server whether the user is already registered in the tournament and opens the form
     * only for an explicit "inscrito": false.
     */
    private void verificarInscripcionAntesDeMostrar(Torneo torneoSeleccionado) {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int idUsuario = prefs.getInt("id_usuario", -1);
        // Without a stored user no request is sent.
        if (idUsuario == -1) {
            Toast.makeText(this, "Error: usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        String url = ApiClient.BASE_URL + "verificar_inscripcion.php";


        // POST with form parameters; the response is expected to be a JSON object with success and
        // inscrito.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("TORNEOS_ACTIVITY", "Respuesta cruda del servidor: " + response);

                    try {
                        // A non-JSON body throws here and ends in the catch below with the format
                        // error toast.
                        JSONObject jsonObject = new JSONObject(response);

                        // Validación de seguridad para evitar JSONException
                        boolean success = jsonObject.optBoolean("success", false);
                        // optBoolean treats a missing success key as false, which leads to the
                        // generic verification error.
                        Log.d("TORNEOS_ACTIVITY", "Valor de success: " + success);

                        if (success) {
                            // Checked with has() first, because getBoolean would throw on a
                            // missing key.
                            if (jsonObject.has("inscrito")) {
                                boolean inscrito = jsonObject.getBoolean("inscrito");
                                Log.d("TORNEOS_ACTIVITY", "Valor de inscrito: " + inscrito);

                                // true shows a notice and false opens the form; no other branch
                                // opens it.
                                if (inscrito) {
                                    Toast.makeText(this, "Ya estás inscrito en este torneo.", Toast.LENGTH_SHORT).show();
                                } else {
                                    mostrarFormularioInscripcion(torneoSeleccionado);
                                }
                            } else {
                                Log.e("TORNEOS_ACTIVITY", "El campo 'inscrito' no vino en la respuesta.");
                                Toast.makeText(this, "Error: falta información del servidor.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "Error al verificar inscripción.", Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                        // This also catches a non-boolean "inscrito" value thrown by getBoolean.
                        e.printStackTrace();
                        Log.e("TORNEOS_ACTIVITY", "Error parseando respuesta: " + e.getMessage());
                        Toast.makeText(this, "Error de formato en respuesta.", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Network and HTTP errors only toast; the form stays closed.
                    error.printStackTrace();
                    Log.e("TORNEOS_ACTIVITY", "Error de conexión al verificar inscripción: " + error.toString());
                    Toast.makeText(this, "Error de conexión al verificar inscripción.", Toast.LENGTH_SHORT).show();
                }) {


            // The tournament id comes from the Torneo captured by the row's click listener.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(idUsuario));
                params.put("id_torneo", String.valueOf(torneoSeleccionado.getId()));


                Log.d("TORNEOS_ACTIVITY", "Parámetros enviados para verificación: " + params.toString());
                return params;
            }
        };


        queue.add(request);
    }

    /**
     * Maps category points to a percentage within the band they fall in, truncated toward zero by
     * the int cast.
     */
    private int calcularPorcentaje(int puntos) {
        // Band 0–9: for example 5 gives 5/9 × 100 = 55.5, shown as 55.
        if (puntos >= 0 && puntos <= 9) {
            return (int) ((puntos / 9f) * 100);
        } else if (puntos >= 10 && puntos <= 59) {
            // Band 10–59: for example 30 gives (30 − 10)/49 × 100 = 40.8, shown as 40.
            return (int) (((puntos - 10) / 49f) * 100);
        } else if (puntos >= 60 && puntos <= 100) {
            // Band 60–100: for example 80 gives (80 − 60)/40 × 100 = 50.
            return (int) (((puntos - 60) / 40f) * 100);
        } else {
            // Any value outside 0–100, including negatives, shows a full bar.
            return 100;
        }
    }

    /**
     * Handles only the proof picker result; it stores the Uri and updates the open dialog's
     * preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ON_ACTIVITY_RESULT", "Entró a onActivityResult");

        // Any other request code is just logged.
        if (requestCode == REQUEST_IMAGE_PICK) {
            Log.d("ON_ACTIVITY_RESULT", "RequestCode correcto: REQUEST_IMAGE_PICK");

            // A cancelled picker leaves the previously stored Uri unchanged.
            if (resultCode == RESULT_OK) {
                Log.d("ON_ACTIVITY_RESULT", "Resultado OK");

                if (data != null) {
                    Log.d("ON_ACTIVITY_RESULT", "Intent Data no es null");

                    // The picker returns the content Uri in getData; without it nothing is stored.
                    if (data.getData() != null) {
                        // Stored in the shared field that the form's validation and getByteData
                        // read later.
                        uriComprobanteSeleccionado = data.getData();
                        Log.d("ON_ACTIVITY_RESULT", "Uri seleccionado: " + uriComprobanteSeleccionado.toString());
                        Toast.makeText(this, "Comprobante seleccionado correctamente", Toast.LENGTH_SHORT).show();

                        // Actualizar previsualización si dialogInscripcion está abierto
                        if (dialogInscripcion != null) {
                            // The preview is looked up in the last built dialog because the form's
                            // local views are out of scope here.
                            ImageView imgPreview = dialogInscripcion.findViewById(R.id.imgPreview);
                            if (imgPreview != null && uriComprobanteSeleccionado != null) {
                                imgPreview.setImageURI(uriComprobanteSeleccionado);
                                Log.d("ON_ACTIVITY_RESULT", "Previsualización actualizada.");
                            }
                        }

                    } else {
                        Log.e("ON_ACTIVITY_RESULT", "Error: Data.getData() es null");
                        Toast.makeText(this, "Error al obtener el comprobante", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Log.e("ON_ACTIVITY_RESULT", "Error: Intent Data es null");
                    Toast.makeText(this, "Error interno al seleccionar comprobante", Toast.LENGTH_SHORT).show();
                }

            } else {
                // Covers RESULT_CANCELED and any other non-OK code.
                Log.e("ON_ACTIVITY_RESULT", "Resultado Cancelado o Fallido: resultCode=" + resultCode);
                Toast.makeText(this, "Selección de comprobante cancelada", Toast.LENGTH_SHORT).show();
            }

        } else {
            // No other startActivityForResult call exists here, so this branch only logs.
            Log.e("ON_ACTIVITY_RESULT", "RequestCode inesperado: " + requestCode);
        }
    }
    /**
     * Asks the server for the unread notification count and shows it on the bell badge, hiding the
     * badge at zero.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario) {
        String url = ApiClient.BASE_URL + "obtener_notificaciones_no_leidas.php";

        // Used both at startup and from the broadcast receiver, and shares the activity's queue.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // getBoolean throws when the key is missing; the catch below swallows it
                        // and the badge stays as it was.
                        boolean success = json.getBoolean("success");
                        if (success) {
                            // "no_leidas" must be an integer; a missing key also ends in the
                            // catch.
                            int cantidad = json.getInt("no_leidas");
                            // Looked up at response time, and both states are set explicitly so an
                            // old count never stays visible.
                            TextView badge = findViewById(R.id.badgeNotificaciones);
                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);
                            } else {
                                badge.setVisibility(View.GONE);
                            }
                            Log.d("NOTI_TORNEO", "Notificaciones no leídas: " + cantidad);
                        }
                    } catch (Exception e) {
                        // Parse errors are only printed and never shown to the user.
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace()
        ) {
            // The id comes from the method argument, not from preferences at send time.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        // Runs asynchronously; the badge updates when the response arrives on the main thread.
        queue.add(request);
    }


}
