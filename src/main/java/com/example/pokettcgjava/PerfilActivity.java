/*
 * Shows the signed-in player's profile screen. It fills a header and a detail block from the
 * "usuario" SharedPreferences store, and adds a tournament summary, redeemed-reward QR codes with
 * countdowns, an avatar picker and an unread-notification badge. Most sections draw stored values
 * first, then refresh through Volley requests on one shared queue or a Retrofit call, writing
 * results back so later visits can reuse them within a time window (5 minutes for user data, 15
 * for the summary and QR list). onCreate wires views, listeners and a local broadcast receiver,
 * onResume repaints from stored values, and onDestroy stops the queue and unregisters the
 * receiver.
 */
package com.example.pokettcgjava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * View fields are looked up once in onCreate and read by the loaders afterwards, so any loader
 * that touches them must run after those findViewById calls.
 */
public class PerfilActivity extends AppCompatActivity {
    ImageView avatarImagen;
    TextView nickname, email, categoria, pozo, puntos;
    /**
     * Assigned at the top of onCreate and read by the broadcast receiver and
     * cargarDesdeSharedPreferences; most other methods fetch the same "usuario" store into a local
     * variable instead.
     */
    SharedPreferences prefs;
    TextView t_jugados, t_primero, t_segundo, t_tercero;
    LinearLayout contenedorQR;
    /**
     * Drawable ids offered in the picker, rebuilt from avataresLocales on every avatar tap; typed
     * as Object so the picker can merge it with special-avatar URL strings in one list.
     */
    List<Object> avatares = new ArrayList<>();
    /**
     * Created in onCreate; the same instance must be passed to unregisterReceiver in onDestroy, so
     * it is kept as a field.
     */
    private BroadcastReceiver perfilReceiver;
    /**
     * One Volley queue for every request on this screen; it exists only between its creation in
     * onCreate and queue.stop() in onDestroy, so requests must be added inside that span.
     */
    private RequestQueue queue;

    /**
     * The six bundled avatars, placed first in the picker ahead of any special ones the server
     * returns.
     */
    List<Integer> avataresLocales = Arrays.asList(
            R.drawable.avatar1,
            R.drawable.avatar2,
            R.drawable.avatar3,
            R.drawable.avatar4,
            R.drawable.avatar5,
            R.drawable.avatar6
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set when the receiver or
        // cargarDesdeSharedPreferences reads it.
        this.prefs = getSharedPreferences("usuario", Context.MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        // Created before any listener or loader below can add requests to it.
        queue = Volley.newRequestQueue(this);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        avatarImagen = findViewById(R.id.avatarImagen);

        // Acts only when the "tipo" extra equals "actualizar_dashboard"; other intents on the same
        // action are ignored. It refreshes the badge without a sound and reloads user data, but
        // only when an id is stored, since -1 is the default meaning no user.
        perfilReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra("tipo");
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificacionesNoLeidas(id_usuario, false);
                        cargarDatosUsuario();
                    }
                }
            }
        };

        // LocalBroadcastManager delivers only broadcasts sent inside this app's process on the
        // "ACTUALIZAR_DASHBOARD" action; the unregister in onDestroy keeps the receiver from
        // outliving the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                perfilReceiver,
                new IntentFilter("ACTUALIZAR_DASHBOARD")
        );

        // referenciando views
        avatarImagen = findViewById(R.id.avatarImagen);
        nickname = findViewById(R.id.nickname);
        email = findViewById(R.id.email);
        categoria = findViewById(R.id.categoria);
        pozo = findViewById(R.id.pozo);
        puntos = findViewById(R.id.puntos);
        t_jugados = findViewById(R.id.t_jugados);
        t_primero = findViewById(R.id.t_primero);
        t_segundo = findViewById(R.id.t_segundo);
        t_tercero = findViewById(R.id.t_tercero);
        contenedorQR = findViewById(R.id.contenedorQR);

        // informacion del usuario
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // Captured once here, so the avatar tap handler keeps the id stored when the screen was
        // created; -1 when no user is stored.
        int id_usuario_logueado = prefs.getInt("id_usuario", -1);
        // The "avatar1.png" default takes the drawable branch of cargarAvatar and resolves to the
        // bundled avatar1.
        String nombreAvatar = prefs.getString("imagen_perfil", "avatar1.png");
        cargarAvatar(nombreAvatar, avatarImagen);
        // A tap first fetches the user's special avatars; the picker dialog opens only after that
        // request succeeds.
        avatarImagen.setOnClickListener(v -> obtenerAvataresEspeciales(id_usuario_logueado));

        // solicitar el enlace de edicion por correo
        ImageButton btnCambiarAvatar = findViewById(R.id.btnCambiarAvatar);
        // Posts only the user id; any successful HTTP reply shows the confirmation toast, because
        // the response body is never read.
        btnCambiarAvatar.setOnClickListener(v -> {
            // Read at click time, unlike the id captured above, so it reflects whatever id is
            // stored when the button is pressed.
            int idUsuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);

            String url = ApiClient.BASE_URL + "enviar_token_edicion.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        Toast.makeText(this, "Te enviamos un correo con el enlace de edición", Toast.LENGTH_LONG).show();
                    },
                    error -> {
                        Toast.makeText(this, "Error de red: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }) {
                // Volley sends these pairs as a form-encoded POST body.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id_usuario", String.valueOf(idUsuario));
                    return params;
                }
            };

            queue.add(request);
        });

        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> irA(NotificacionesActivity.class));
        findViewById(R.id.btnCerrarS).setOnClickListener(v -> SesionHelper.cerrarSesion(this));

        // Tabs other than the profile leave this screen through irA, which finishes the activity.
        setupNavegacionInferior();

        // Draws the header from stored values first so something shows at once, before the cache
        // manager or the server answers.
        cargarDesdeSharedPreferences();

        // A cached user redraws the header directly; with none, cargarDatosUsuarioDesdeServidor
        // both fills and persists it.
        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarDatosUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }

        // When debeSincronizar returns false for "perfil_cache_time" with 15 and a stored summary
        // exists, the screen reuses it and stops early. The stored JSON is the summary response
        // written by cargarResumenTorneos, so procesarDatosPerfil reads the same count fields from
        // it.
        if (!SyncManager.debeSincronizar(this, "perfil_cache_time", 15)) {
            String json = prefs.getString("perfil_cache", null);
            if (json != null) {
                Log.d("PERFIL_CACHE", "✅ Usando caché de perfil");
                procesarDatosPerfil(json);
                cargarQRSdelServidor();
                // Returning here skips cargarDatosPerfil, the summary request and the unread-count
                // request. The detail views are still filled by cargarDatosDesdeCache in onResume,
                // which runs after onCreate.
                return;
            }
        }

        // datos del perfil
        cargarDatosPerfil();

        // resumen
        cargarResumenTorneos();

        // qrs
        cargarQRSdelServidor();

        // Same -1 guard as the receiver: no unread-count request is sent without a stored user.
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario != -1) {
            cargarNotificacionesNoLeidas(id_usuario, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers so no further queued requests are sent once the screen is
        // gone.
        queue.stop();
        // Must match the registration in onCreate; the receiver would otherwise keep a reference
        // to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(perfilReceiver);
    }

    /**
     * Picks a source for the avatar in three steps: a file with that name in internal storage wins
     * first; otherwise a name containing "especial" is downloaded from the server's avatars folder
     * and saved; anything else is looked up as a bundled drawable. Null or empty names fall back
     * to avatar1.
     */
    private void cargarAvatar(String avatarNombre, ImageView imageView) {
        if (avatarNombre != null && !avatarNombre.isEmpty()) {
            File archivo = new File(getFilesDir(), avatarNombre);

            // An existing file is used even for names without "especial", because this check comes
            // before the name test.
            if (archivo.exists()) {
                Log.d("AvatarLoad", "✅ Avatar local encontrado: " + archivo.getAbsolutePath());
                // 👉 Mostrar avatar existente
                Glide.with(this)
                        .load(archivo)
                        .placeholder(R.drawable.avatar1)
                        .into(imageView);

            } else if (avatarNombre.contains("especial")) {
                // 👉 Avatar especial → descargar desde servidor
                String urlAvatar = ApiClient.BASE_URL + "avatars/" + avatarNombre;
                Log.d("AvatarLoad", "🌐 Descargando avatar especial desde: " + urlAvatar);

                // Loaded as a Bitmap rather than straight into the view so it can first be written
                // as PNG into the same file checked above. The next call then takes the local-file
                // branch and skips the network.
                Glide.with(this)
                        .asBitmap()
                        .load(urlAvatar)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                // try-with-resources closes the stream. After an IOException only
                                // a log is written, and the display step below still runs and
                                // loads whatever is at that path.
                                try (FileOutputStream out = new FileOutputStream(archivo)) {
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                    Log.d("AvatarLoad", "✅ Avatar guardado en: " + archivo.getAbsolutePath());
                                } catch (IOException e) {
                                    Log.e("PERFIL", "❌ Error guardando avatar", e);
                                }
                                // Cargar el avatar guardado en PNG
                                Glide.with(PerfilActivity.this)
                                        .load(archivo)
                                        .into(imageView);
                            }

                            // Nothing needs releasing here, since the view is filled by the
                            // separate Glide load of the saved file, not by this target.
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });

            } else {
                // 👉 Avatar drawable
                String avatarCortado = avatarNombre.replace(".png", "");
                // getIdentifier returns 0 when no drawable has that name. replace strips every
                // ".png" occurrence, so "avatar3.png" becomes "avatar3".
                int resId = getResources().getIdentifier(avatarCortado, "drawable", getPackageName());
                Log.d("AvatarLoad", "🎨 Avatar drawable cargado: " + avatarCortado + " -> " + resId);

                // A 0 id means an unknown name, and avatar1 is shown in its place.
                if (resId != 0) {
                    imageView.setImageResource(resId);
                } else {
                    imageView.setImageResource(R.drawable.avatar1);
                }
            }
        } else {
            Log.w("AvatarLoad", "⚠️ avatarNombre es nulo o vacío. Usando avatar1 por defecto.");
            imageView.setImageResource(R.drawable.avatar1);
        }
    }


    /**
     * The profile item is selected before the listener is attached, so the initial selection
     * triggers no navigation.
     */
    private void setupNavegacionInferior() {
        BottomNavigationView bottomNav = findViewById(R.id.nav_inferior);
        bottomNav.setSelectedItemId(R.id.nav_perfil);
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            // Each other tab goes through irA, which finishes this screen; the listener returns
            // true in every case so the tapped item shows as selected.
            if (id == R.id.nav_dashboard) irA(DashboardActivity.class);
            else if (id == R.id.nav_torneos) irA(TorneosActivity.class);
            else if (id == R.id.nav_premios) irA(PremiosActivity.class);
            else if (id == R.id.nav_ranking) irA(RankingActivity.class);
            else if (id == R.id.nav_perfil) return true;
            return true;
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repaints the detail views from stored values on every return to the screen, before any
        // network answer.
        cargarDatosDesdeCache();

        Log.d("PERFIL", "Entrando a PerfilActivity...");
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // The default of 0 makes a user never fetched here count as stale, so the first visit
        // always loads from the server.
        long ultimaActualizacion = prefs.getLong("ultima_actualizacion", 0);
        long ahora = System.currentTimeMillis();

        Log.d("PERFIL", "Última actualización: " + ultimaActualizacion + ", ahora: " + ahora);

        // 5 * 60 * 1000 = 300000 ms. For example, a refresh stored 6 minutes ago (360000 ms) is
        // older than the limit and triggers a server load.
        if (ahora - ultimaActualizacion > 5 * 60 * 1000) {
            Log.d("PERFIL", "Han pasado más de 5 minutos. Cargando desde el servidor...");
            cargarDatosUsuarioDesdeServidor();
        } else {
            Log.d("PERFIL", "Cargando datos desde caché...");
            ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
            if (usuario != null) {
                Log.d("PERFIL", "Usuario obtenido desde caché: " + usuario.getNicknamepoke());
                actualizarUI(usuario);
            } else {
                Log.d("PERFIL", "No se encontró usuario en caché. Forzando carga desde servidor.");
                cargarDatosUsuarioDesdeServidor();
            }
        }

        // The badge is drawn from the stored "notis_no_leidas" count. cargarNotificacionesNoLeidas
        // sets the badge from the server but does not write this key.
        int cantidad = getSharedPreferences("usuario", MODE_PRIVATE)
                .getInt("notis_no_leidas", 0);
        TextView badge = findViewById(R.id.badgeNotificaciones);
        // Checked for null before the badge is used.
        if (badge != null) {
            if (cantidad > 0) {
                badge.setText(String.valueOf(cantidad));
                badge.setVisibility(View.VISIBLE);
            } else {
                badge.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the detail block (nickname, email, category, pot, points) and the large avatar from
     * stored values. The views are looked up again by id rather than through the fields, but they
     * are the same views.
     */
    private void cargarDatosDesdeCache() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        String nickname = prefs.getString("nicknamepoke", "ENTRENADOR");
        String email = prefs.getString("email", "correo@ejemplo.com");
        String categoria = prefs.getString("categoria", "Novato");
        int pozo = prefs.getInt("pozo_total", 0);
        int puntos = prefs.getInt("puntos_categoria", 0);
        String avatar = prefs.getString("imagen_perfil", "avatar1.png");

        ((TextView) findViewById(R.id.nickname)).setText(nickname);
        ((TextView) findViewById(R.id.email)).setText(email);
        ((TextView) findViewById(R.id.categoria)).setText(categoria);
        ((TextView) findViewById(R.id.pozo)).setText("Pozo: " + pozo + " pts");
        ((TextView) findViewById(R.id.puntos)).setText("Puntos categoría: " + puntos);

        ImageView avatarView = findViewById(R.id.avatarImagen);
        // A special avatar comes from its saved file or straight from the server URL; unlike
        // cargarAvatar, the downloaded image is not written to disk here.
        if (avatar.contains("especial")) {
            File archivo = new File(getFilesDir(), avatar);
            if (archivo.exists()) {
                Glide.with(this).load(archivo).into(avatarView);
            } else {
                Glide.with(this).load(ApiClient.BASE_URL + "avatars/" + avatar).into(avatarView);
            }
        } else {
            // Unknown drawable names resolve to 0 and fall back to avatar1.
            int resId = getResources().getIdentifier(avatar.replace(".png", ""), "drawable", getPackageName());
            avatarView.setImageResource(resId != 0 ? resId : R.drawable.avatar1);
        }
    }

    /**
     * Redraws the header (name, pot, category progress, label and small avatar) from a user
     * object. It is used on onResume's cached path and writes nothing back.
     */
    private void actualizarUI(ModeloUsuario usuario) {
        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(usuario.getNicknamepoke());
        pozoUsuario.setText(usuario.getPozo_total() + " 💰");

        // Converts category points into a 0–100 bar value; see calcularPorcentaje for how each
        // points band maps.
        int porcentaje = calcularPorcentaje(usuario.getPuntos_categoria());
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

        // Reached with the small header avatar, not the large avatarImagen.
        actualizarAvatar(avatarUsuario, usuario.getImagen_perfil());
    }

    /**
     * Names containing "especial" are handed to cargarAvatar so they get the file-or-download
     * handling. Any other name is resolved as a drawable.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
        // Un avatar especial no es un drawable: se carga como en el resto de la pantalla.
        if (nombreAvatar.contains("especial")) {
            cargarAvatar(nombreAvatar, avatarUsuario);
            return;
        }
        // Strips ".png" only when it ends the name, so "avatar2" and "avatar2.png" both resolve to
        // the avatar2 drawable.
        String nombreSinExtension = nombreAvatar.endsWith(".png") ? nombreAvatar.replace(".png", "") : nombreAvatar;
        int idAvatar = getResources().getIdentifier(nombreSinExtension, "drawable", getPackageName());
        // A 0 id (no such drawable) falls back to avatar1.
        avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
    }

    /**
     * finish() removes this screen from the back stack, so pressing back from the destination does
     * not return here; the fade animations replace the default transition.
     */
    private void irA(Class<?> destino) {
        startActivity(new Intent(this, destino));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Fetches the user through Retrofit and is the only path here that stores every user field
     * together with the refresh time checked by onResume.
     */
    private void cargarDatosUsuarioDesdeServidor() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);
        // Without a stored id there is nothing to request, so only a toast is shown.
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getUserData(id_usuario).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // All three must hold: an HTTP success code, a parsed body, and the body's own
                // success flag; any other case shows the generic error toast.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("nombre", usuario.getNombre());
                    editor.putString("apellido", usuario.getApellido());
                    editor.putString("id_poke", usuario.getId_poke());
                    editor.putString("whatsapp", usuario.getWhatsapp());
                    editor.putString("nicknamepoke", usuario.getNicknamepoke());
                    editor.putInt("pozo_total", usuario.getPozo_total());
                    editor.putInt("puntos_categoria", usuario.getPuntos_categoria());
                    editor.putString("categoria", usuario.getCategoria());
                    editor.putString("imagen_perfil", usuario.getImagen_perfil());
                    editor.putString("email", usuario.getEmail());
                    // This timestamp is what onResume compares against the five-minute limit, so
                    // writing it postpones the next server load.
                    editor.putLong("ultima_actualizacion", System.currentTimeMillis());
                    // apply() writes in the background; values are already visible to readers of
                    // this SharedPreferences instance.
                    editor.apply();

                    // Also fills the cache manager that onCreate and onResume read before deciding
                    // to call the server.
                    UsuarioCacheManager.guardarUsuario(PerfilActivity.this, usuario);
                    // Redraws the header and persists the avatar name through actualizarDatosUI.
                    actualizarDatosUI(usuario);
                } else {
                    Toast.makeText(PerfilActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // Network or conversion failures end here with a toast; nothing stored is changed.
                Toast.makeText(PerfilActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears every key in the "usuario" store, including the cached summary and QR data, then
     * opens SignUpActivity and finishes this screen.
     */
    private void cerrarSesion() {
        getSharedPreferences("usuario", MODE_PRIVATE).edit().clear().apply();
        startActivity(new Intent(this, SignUpActivity.class));
        finish();
    }

    /**
     * Builds the picker dialog: a grid of bundled drawable ids followed by special-avatar URLs.
     * Tapping an entry shows it at once, sends its name to the server and closes the dialog.
     */
    private void mostrarSelectorAvataresConEspeciales(List<String> especiales) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogAvatarStyle);
        builder.setTitle("Selecciona tu avatar");

        GridView gridView = new GridView(this);
        // Fits as many 124dp columns as the screen width allows, never fewer than 2. For example,
        // 1080 px at density 2.75 gives 124dp = 341 px, and 1080 / 341 = 3 columns.
        int columnas = Math.max(2, getResources().getDisplayMetrics().widthPixels / dpToPx(124));
        gridView.setNumColumns(columnas);
        gridView.setHorizontalSpacing(dpToPx(12));
        gridView.setVerticalSpacing(dpToPx(12));
        gridView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));

        // Bundled ids come first, then URLs, so positions 0–5 are the bundled avatars when the
        // list comes from obtenerAvataresEspeciales.
        List<Object> todosAvatares = new ArrayList<>();
        for (Object res : avatares) todosAvatares.add(res);
        todosAvatares.addAll(especiales);

        gridView.setAdapter(new BaseAdapter() {
            public int getCount() { return todosAvatares.size(); }
            public Object getItem(int i) { return todosAvatares.get(i); }
            public long getItemId(int i) { return i; }
            // Builds a new 90dp square image for each position: Integer entries are drawable ids
            // set directly; String entries are URLs loaded through Glide with avatar1 as
            // placeholder.
            public View getView(int pos, View v, ViewGroup parent) {
                ImageView img = new ImageView(PerfilActivity.this);
                img.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(90), dpToPx(90)));
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setBackgroundResource(R.drawable.avatar_background);
                img.setClipToOutline(true);

                Object avatar = todosAvatares.get(pos);
                if (avatar instanceof Integer)
                    img.setImageResource((Integer) avatar);
                else if (avatar instanceof String)
                    Glide.with(PerfilActivity.this).load((String) avatar).placeholder(R.drawable.avatar1).into(img);

                return img;
            }
        });

        ScrollView scrollView = new ScrollView(PerfilActivity.this);
        LinearLayout layoutContenedor = new LinearLayout(this);
        layoutContenedor.setOrientation(LinearLayout.VERTICAL);
        // The grid gets a fixed 340dp height, since inside a ScrollView it would not otherwise
        // receive a bounded height.
        gridView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(340)));

        layoutContenedor.addView(gridView);
        scrollView.addView(layoutContenedor);

        AlertDialog dialog = builder.setView(scrollView).create();
        // A transparent window background leaves only the dialog's content and style visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();

        // Attaching the listener after show() is fine because taps can only come once the dialog
        // is visible.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Object avatar = todosAvatares.get(position);
            if (avatar instanceof Integer) {
                avatarImagen.setImageResource((Integer) avatar);
                // getResourceEntryName yields the bare drawable name, such as "avatar4";
                // actualizarAvatarEnServidor then appends ".png".
                actualizarAvatarEnServidor(getResources().getResourceEntryName((Integer) avatar));
            } else if (avatar instanceof String) {
                Glide.with(this).load((String) avatar).into(avatarImagen);
                // Keeps only the text after the last "/" of the URL, so an address ending in
                // "/avatars/x.png" sends "x.png".
                String nombre = ((String) avatar).substring(((String) avatar).lastIndexOf("/") + 1);
                actualizarAvatarEnServidor(nombre);
            }
            dialog.dismiss();
        });
    }

    /**
     * Resets the picker source to the bundled avatars, then requests the special-avatar names
     * owned by this user and opens the picker with their full URLs.
     */
    private void obtenerAvataresEspeciales(int idUsuario) {
        // Cleared first so repeated taps do not stack duplicate bundled entries.
        avatares.clear();
        avatares.addAll(avataresLocales); // incluye 1–6

        List<String> avataresEspeciales = new ArrayList<>();
        // The id goes in the query string of a GET; -1 is sent unchanged when no user is stored.
        String url = ApiClient.BASE_URL + "get_avatares_usuario.php?id_usuario=" + idUsuario;

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                response -> {
                    // Entries that cannot be read as strings are skipped after a stack trace; the
                    // rest are still offered.
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            String nombre = response.getString(i);
                            avataresEspeciales.add(ApiClient.BASE_URL + "avatars/" + nombre);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The picker opens only here, so a failed request only logs and the tap shows
                    // nothing.
                    mostrarSelectorAvataresConEspeciales(avataresEspeciales);
                },
                error -> {
                    Log.e("Volley", "Error cargando avatares especiales: " + error.getMessage());
                });

        queue.add(request);
    }

    /**
     * Sends the chosen avatar name to the server and, on any successful reply, stores it and
     * rebuilds the screen.
     */
    void actualizarAvatarEnServidor(String nombreAvatar) {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);

        Log.d("AvatarUpdate", "ID usuario: " + id_usuario);
        Log.d("AvatarUpdate", "Nombre recibido: " + nombreAvatar);

        // Añadir .png si no lo tiene
        String finalNombre = nombreAvatar.endsWith(".png") ? nombreAvatar : nombreAvatar + ".png";
        Log.d("AvatarUpdate", "Nombre final enviado: " + finalNombre);

        String url = ApiClient.BASE_URL + "update_avatar.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("AvatarUpdate", "Respuesta del servidor: " + response);
                    // Guardar en SharedPreferences
                    prefs.edit().putString("imagen_perfil", finalNombre).apply();
                    Log.d("AvatarUpdate", "Guardado en SharedPreferences: " + finalNombre);

                    Toast.makeText(this, "Avatar actualizado", Toast.LENGTH_SHORT).show();
                    // recreate() rebuilds the activity, so onCreate reads the new imagen_perfil
                    // and redraws every avatar view.
                    recreate();
                },
                error -> {
                    Log.e("AvatarUpdate", "Error Volley: " + error.getMessage());
                    Toast.makeText(this, "Error actualizando avatar", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                params.put("imagen_perfil", finalNombre);
                Log.d("AvatarUpdate", "Parámetros enviados: " + params.toString());
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Draws the header from the field-held preferences before any cache or network data arrives.
     */
    private void cargarDesdeSharedPreferences() {
        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);
        String categoria = prefs.getString("categoria", "Novato");
        // Defaults to "avatar1" without an extension; the drawable lookup below resolves it the
        // same as "avatar1.png".
        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1");

        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(nickname);
        pozoUsuario.setText(pozoTotal + " 💰");

        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(categoria.toUpperCase());

        // A special avatar is loaded straight from its server URL here, with no saved-file check
        // or write.
        if (imagenPerfil.contains("especial")) {
            String url = ApiClient.BASE_URL + "avatars/" + imagenPerfil;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1)
                    .into(avatarUsuario);
        } else {
            String nombreRecortado = imagenPerfil.replace(".png", "");
            int idAvatar = getResources().getIdentifier(nombreRecortado, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }

    /**
     * Same request as cargarDatosUsuarioDesdeServidor but lighter: it redraws the header without
     * storing the user fields, the refresh time or the cache-manager entry. Only the avatar name
     * is persisted, by actualizarDatosUI.
     */
    private void cargarDatosUsuario() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getUserData(id_usuario).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();
                    actualizarDatosUI(usuario);
                } else {
                    Toast.makeText(PerfilActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(PerfilActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Redraws the header from a server or cache-manager user and persists its avatar name.
     * cargarAvatar may download and save a special avatar on the way.
     */
    private void actualizarDatosUI(ModeloUsuario u) {
        ((TextView) findViewById(R.id.nombreUsuario)).setText(u.getNicknamepoke());
        ((TextView) findViewById(R.id.pozoUsuario)).setText(u.getPozo_total() + " 💰");

        // Same band mapping as the other header loaders, so all three paths show the same
        // percentage for the same points.
        int porcentaje = calcularPorcentaje(u.getPuntos_categoria());
        ((ProgressBar) findViewById(R.id.barraCategoria)).setProgress(porcentaje);
        ((TextView) findViewById(R.id.porcentajeTexto)).setText(porcentaje + "%");
        ((TextView) findViewById(R.id.etiquetaCategoria)).setText(u.getCategoria().toUpperCase());

        String avatarNombre = u.getImagen_perfil();
        ImageView avatarView = findViewById(R.id.avatarUsuario);

        Log.d("DEBUG_AVATAR", "Avatar recibido en actualizarDatosUI: " + avatarNombre);

        cargarAvatar(avatarNombre, avatarView);

        // Guardar en SharedPreferences para persistencia
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // SharedPreferences treats putString with null as a removal, so a null avatar name clears
        // the key and later reads fall back to their defaults.
        prefs.edit().putString("imagen_perfil", avatarNombre).apply();
    }

    /**
     * Maps points into a per-band percentage, restarting at each band: 0–9 uses points/9, 10–59
     * uses (points−10)/49, 60–100 uses (points−60)/40, and above 100 gives 100. Casting truncates.
     * For example, 5 → 55, 9 → 100, 10 → 0, 35 → 51, 80 → 50.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos <= 9) return (int) ((puntos / 9f) * 100);
        else if (puntos <= 59) return (int) (((puntos - 10) / 49f) * 100);
        else if (puntos <= 100) return (int) (((puntos - 60) / 40f) * 100);
        else return 100;
    }

    /**
     * Fills the detail block through the view fields and loads the large avatar. It runs from
     * onCreate only when the early cached return did not happen.
     */
    private void cargarDatosPerfil() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        String nicknameStr = prefs.getString("nicknamepoke", "Usuario");
        String emailStr = prefs.getString("email", "correo@ejemplo.com");
        String categoriaStr = prefs.getString("categoria", "Novato");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);

        nickname.setText(nicknameStr);
        email.setText(emailStr);
        categoria.setText(categoriaStr);
        pozo.setText("Pozo: " + pozoTotal + " pts");
        puntos.setText("Puntos categoría: " + puntosCategoria);

        String avatarNombre = prefs.getString("imagen_perfil", "avatar1.png");
        // The File object is built before the branch but used only by the special-avatar path.
        File archivo = new File(getFilesDir(), avatarNombre);

        // Uses the saved file when present; otherwise it downloads, saves as PNG and reloads from
        // the file, as cargarAvatar does.
        if (avatarNombre.contains("especial")) {
            if (archivo.exists()) {
                Glide.with(this).load(archivo).into(avatarImagen);
            } else {
                String url = ApiClient.BASE_URL + "avatars/" + avatarNombre;
                Glide.with(this)
                        .asBitmap()
                        .load(url)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                try (FileOutputStream out = new FileOutputStream(archivo)) {
                                    resource.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } catch (IOException e) {
                                    Log.e("PERFIL", "Error guardando avatar especial", e);
                                }
                                // The reload uses the application context rather than the activity
                                // for its Glide request.
                                Glide.with(getApplicationContext()).load(archivo).into(avatarImagen);
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        });
            }
        } else {
            String nombreRecortado = avatarNombre.replace(".png", "");
            int resId = getResources().getIdentifier(nombreRecortado, "drawable", getPackageName());
            avatarImagen.setImageResource(resId != 0 ? resId : R.drawable.avatar1);
        }
    }

    /**
     * Shows the counts of tournaments played and of first, second and third places. It reuses
     * values stored within the last 15 minutes, or else posts the user id and stores the answer.
     */
    private void cargarResumenTorneos() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);
        long ultima = prefs.getLong("torneos_resumen_time", 0);
        long ahora = System.currentTimeMillis();

        // si aun es valido
        if (ahora - ultima < 15 * 60 * 1000L) {
            t_jugados.setText(String.valueOf(prefs.getInt("jugados", 0)));
            t_primero.setText(String.valueOf(prefs.getInt("primeros", 0)));
            t_segundo.setText(String.valueOf(prefs.getInt("segundos", 0)));
            t_tercero.setText(String.valueOf(prefs.getInt("terceros", 0)));
            Log.d("PERFIL", "Resumen torneos cargado desde caché");
            return;
        }

        String url = ApiClient.BASE_URL + "resumen_torneos.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // Only a reply with success true updates the views and the store;
                        // otherwise the counts keep their previous text.
                        if (json.getBoolean("success")) {
                            int jugados = json.getInt("jugados");
                            int primeros = json.getInt("primeros");
                            int segundos = json.getInt("segundos");
                            int terceros = json.getInt("terceros");

                            t_jugados.setText(String.valueOf(jugados));
                            t_primero.setText(String.valueOf(primeros));
                            t_segundo.setText(String.valueOf(segundos));
                            t_tercero.setText(String.valueOf(terceros));

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("jugados", jugados);
                            editor.putInt("primeros", primeros);
                            editor.putInt("segundos", segundos);
                            editor.putInt("terceros", terceros);
                            editor.putLong("torneos_resumen_time", System.currentTimeMillis());
                            // The whole response is also kept as perfil_cache with its own time,
                            // which onCreate reads to skip the network.
                            editor.putString("perfil_cache", response);
                            editor.putLong("perfil_cache_time", System.currentTimeMillis());
                            editor.apply();

                            Log.d("PERFIL", "Resumen torneos actualizado desde servidor");
                        }
                    } catch (Exception ignored) {}
                },
                error -> Log.e("PERFIL", "Error resumen torneos", error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("id_usuario", String.valueOf(id_usuario));
                return p;
            }
        };

        queue.add(request);
    }

    /**
     * Loads the user's QR list, from the stored copy when it is under 15 minutes old and parses,
     * or otherwise from the server.
     */
    private void cargarQRSdelServidor() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);
        long ultima = prefs.getLong("qr_cache_time", 0);
        long ahora = System.currentTimeMillis();

        // si la caché sigue vigente, usarla
        if (ahora - ultima < 15 * 60 * 1000L) {
            String jsonCached = prefs.getString("qr_cache", null);
            if (jsonCached != null) {
                try {
                    JSONArray array = new JSONArray(jsonCached);
                    cargarQRdesdeJson(array);
                    Log.d("QR", "QRs cargados desde caché");
                    return;
                } catch (Exception e) {
                    Log.e("QR", "Error leyendo caché QR", e);
                }
            }
        }

        String url = ApiClient.BASE_URL + "obtener_qrs_usuario.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        // The reply must be a JSON array; any other shape is logged and nothing is
                        // stored.
                        JSONArray array = new JSONArray(response);
                        cargarQRdesdeJson(array);

                        // The raw response is stored only after it parsed and was handed off for
                        // display.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("qr_cache", response);
                        editor.putLong("qr_cache_time", System.currentTimeMillis());
                        editor.apply();

                        Log.d("QR", "QRs actualizados desde servidor");

                    } catch (Exception e) {
                        Log.e("QR", "Error parseando QR", e);
                    }
                },
                error -> Log.e("QR", "Error QR servidor", error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("id_usuario", String.valueOf(id_usuario));
                return p;
            }
        };

        queue.add(request);
    }

    /**
     * Fills the four tournament counters from the stored summary JSON. On a missing key, counters
     * already set keep their new values, later ones stay unchanged, and a toast is shown.
     */
    private void procesarDatosPerfil(String json) {
        try {
            JSONObject data = new JSONObject(json);

            t_jugados.setText(String.valueOf(data.getInt("jugados")));
            t_primero.setText(String.valueOf(data.getInt("primeros")));
            t_segundo.setText(String.valueOf(data.getInt("segundos")));
            t_tercero.setText(String.valueOf(data.getInt("terceros")));

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Error al procesar datos cacheados", Toast.LENGTH_SHORT).show();
        }
    }

    private void cargarQRdesdeJson(JSONArray jsonArray) {
        // ordenar los QR por fecha limite en un hilo secundario
        new Thread(() -> {
            List<JSONObject> listaQRs = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // Entries that are not JSON objects are skipped.
                    listaQRs.add(jsonArray.getJSONObject(i));
                } catch (Exception ignored) {}
            }

            // Compares fecha_limite as text. In the "yyyy-MM-dd HH:mm:ss" layout that
            // calcularTiempoRestanteMs parses, text order matches time order, so the earliest
            // deadline comes first. A missing field becomes "" and sorts first.
            listaQRs.sort(Comparator.comparing(obj -> obj.optString("fecha_limite")));

            // mostrar en el hilo principal
            runOnUiThread(() -> {
                // Cleared first so a reload from stored data followed by a server reload does not
                // duplicate cards.
                contenedorQR.removeAllViews();
                for (JSONObject qrObj : listaQRs) {
                    try {
                        String qr_generado = qrObj.getString("qr_generado");
                        String fecha_limite = qrObj.getString("fecha_limite");

                        String urlCompleta = ApiClient.BASE_URL + qr_generado;

                        // Entries missing qr_generado or fecha_limite throw in getString and are
                        // skipped; the rest still display.
                        agregarQRDesdeServidor(urlCompleta, fecha_limite);

                    } catch (Exception ignored) {}
                }
            });
        }).start();
    }

    /**
     * Builds one card (a QR image above a countdown) and appends it to the QR container; tapping
     * the image opens the enlarged view.
     */
    private void agregarQRDesdeServidor(String urlImagen, String fechaLimite) {
        LinearLayout layoutQR = new LinearLayout(this);
        layoutQR.setOrientation(LinearLayout.VERTICAL);
        layoutQR.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutQR.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Right padding only, spacing cards placed side by side in the container.
        layoutQR.setPadding(0, 0, dpToPx(16), 0);

        ImageView qr = new ImageView(this);
        qr.setAdjustViewBounds(true);
        qr.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams qrParams = new LinearLayout.LayoutParams(dpToPx(100), LinearLayout.LayoutParams.WRAP_CONTENT);
        qr.setLayoutParams(qrParams);
        qr.setPadding(dpToPx(4), dpToPx(4), dpToPx(4), dpToPx(4));

        TextView tiempo = new TextView(this);
        tiempo.setTextSize(12);
        tiempo.setPadding(0, dpToPx(4), 0, 0);
        tiempo.setGravity(Gravity.CENTER);

        long msRestantes = calcularTiempoRestanteMs(fechaLimite);

        if (msRestantes > 0) {
            // Whole hours are not capped at 24, and minutes are the remainder. For example,
            // 5400000 ms gives 1h 30m, and two days gives "Faltan 48h 0m".
            long horas = msRestantes / (1000 * 60 * 60);
            long minutos = (msRestantes / (1000 * 60)) % 60;
            tiempo.setText(String.format("Faltan %dh %dm", horas, minutos));
            tiempo.setTextColor(ContextCompat.getColor(this, android.R.color.black));
        } else {
            tiempo.setText("VENCIDO");
            tiempo.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
        }

        Glide.with(this).load(urlImagen)
                .placeholder(R.drawable.gengar1)
                .into(qr);

        qr.setOnClickListener(v -> mostrarQRAmpliado(urlImagen));

        layoutQR.addView(qr);
        layoutQR.addView(tiempo);
        contenedorQR.addView(layoutQR);
    }

    /**
     * Returns milliseconds until the deadline, parsed in the device's default time zone. It
     * returns -1 on any failure, including a null or badly formatted string, so callers treat
     * those cases as expired.
     */
    private long calcularTiempoRestanteMs(String fechaLimite) {
        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long fin = sdf.parse(fechaLimite).getTime();
            return fin - System.currentTimeMillis();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Opens a dialog with the enlarged QR, then fills its redemption details (dates, points used,
     * delivery method and product list) when the server answers.
     */
    private void mostrarQRAmpliado(String urlImagen) {
        Log.d("QR_DEBUG", "URL del QR: " + urlImagen);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_ampliado, null);
        builder.setView(dialogView);

        ImageView qrAmpliado = dialogView.findViewById(R.id.qrAmpliado);
        Button btnDescargar = dialogView.findViewById(R.id.btnDescargarQR);
        TextView textFechaCanje = dialogView.findViewById(R.id.textFechaCanje);
        TextView textFechaLimite = dialogView.findViewById(R.id.textFechaLimite);
        TextView textPuntosUsados = dialogView.findViewById(R.id.textPuntosUsados);
        TextView textMetodoEntrega = dialogView.findViewById(R.id.textMetodoEntrega);
        LinearLayout listaProductosLayout = dialogView.findViewById(R.id.listaProductosLayout);

        Glide.with(this).load(urlImagen)
                .placeholder(R.drawable.gengar1)
                .into(qrAmpliado);

        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is shown before the details arrive; its text views stay as inflated until the
        // response fills them.
        dialog.show();

        // The download button only shows a notice and closes the dialog.
        btnDescargar.setOnClickListener(v -> {
            Toast.makeText(this, "Descarga solo disponible para QR locales", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        });

        // consultar los datos del canje
        String nombreQR = urlImagen.substring(urlImagen.lastIndexOf("/") + 1);
        Log.d("QR_DEBUG", "Nombre extraído del QR: " + nombreQR);

        String urlApi = ApiClient.BASE_URL + "obtener_datos_canje.php";
        StringRequest request = new StringRequest(Request.Method.POST, urlApi,
                response -> {
                    Log.d("QR_DEBUG", "Respuesta del servidor: " + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            textFechaCanje.setText("Fecha de canje: " + json.getString("fecha_canje"));
                            textFechaLimite.setText("Fecha límite: " + json.getString("fecha_limite"));
                            textPuntosUsados.setText("Puntos usados: " + json.getInt("puntos_usados"));
                            textMetodoEntrega.setText("Entrega: " + json.getString("metodo_entrega"));

                            // Each product is added as an "- name xN" line; a malformed product
                            // throws, and the exception is logged and a toast is shown, leaving
                            // earlier lines in place.
                            JSONArray productos = json.getJSONArray("productos");
                            for (int i = 0; i < productos.length(); i++) {
                                JSONObject prod = productos.getJSONObject(i);
                                TextView productoView = new TextView(this);
                                productoView.setText("- " + prod.getString("nombre") + " x" + prod.getInt("cantidad"));
                                productoView.setTextColor(getResources().getColor(android.R.color.black));
                                listaProductosLayout.addView(productoView);
                            }
                        } else {
                            Toast.makeText(this, "Canje no encontrado", Toast.LENGTH_SHORT).show();
                            Log.w("QR_DEBUG", "Servidor respondió success:false");
                        }
                    } catch (Exception e) {
                        Log.e("QR_DEBUG", "Error procesando respuesta", e);
                        Toast.makeText(this, "Error al procesar datos", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("QR_DEBUG", "Error de conexión: " + error.toString());
                    Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("qr_generado", nombreQR);
                Log.d("QR_DEBUG", "Parámetro enviado: qr_generado = " + nombreQR);
                return params;
            }
        };

        queue.add(request);
    }

    /**
     * Scales by screen density and truncates. For example, 16dp at density 2.625 is 42 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Fetches the unread count and shows or hides the badge. When conSonido is true and the count
     * is positive, it also raises a system notification through NotificacionesHelper; every call
     * in this class passes false.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario, boolean conSonido) {
        String url = ApiClient.BASE_URL + "obtener_notificaciones_no_leidas.php";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean success = json.getBoolean("success");

                        if (success) {
                            int cantidad = json.getInt("no_leidas");
                            // Looked up on each response, since the badge has no field.
                            TextView badge = findViewById(R.id.badgeNotificaciones);

                            // A zero count hides the badge instead of showing "0".
                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);
                            } else {
                                badge.setVisibility(View.GONE);
                            }

                            if (conSonido && cantidad > 0) {
                                NotificacionesHelper.mostrarNotificacion(this, cantidad);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        queue.add(request);
    }
}
