package com.example.pokettcgjava;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Home screen showing the user's nickname, pot, category progress, avatar and an
 * unread-notification badge. Expects id_usuario in the "usuario" prefs, where -1 means no
 * logged-in user.
 */
public class DashboardActivity extends AppCompatActivity {
    private BottomNavigationView bottomNav;
    private Button btnTorneos, btnCanje, btnRanking, btnPerfil;
    private SharedPreferences prefs;
    private BroadcastReceiver dashboardReceiver;
    private RequestQueue queue;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        queue = Volley.newRequestQueue(this);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        // Observador de actualizaciones del dashboard
        dashboardReceiver = new BroadcastReceiver() {
            // Reacts only to the extra tipo "actualizar_dashboard", which MiServicioFCM sends. It
            // reloads without sound because the service has already shown its own notification.
            @Override public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra("tipo");
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificacionesNoLeidas(id_usuario, false);
                        cargarDatosUsuario(); // para actualizar el pozo.
                    }
                }
            }
        };
        // Registered here and removed in onDestroy, so updates arrive only while this dashboard
        // exists. LocalBroadcastManager keeps them inside this process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(dashboardReceiver, new IntentFilter("ACTUALIZAR_DASHBOARD"));

        // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions the
        // manifest entry is enough, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
            }
        }

        // 🔄 Obtención del token FCM al abrir el dashboard
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Log.w("FCM", "Error al obtener token", task.getException());
                return;
            }
            String token = task.getResult();
            // The token is sent only when a user is stored. The onNewToken handlers in the
            // messaging services call TokenHelper without this check.
            int idUsuario = prefs.getInt("id_usuario", -1);
            if (idUsuario != -1) {
                TokenHelper.enviarTokenAlServidor(this, token);
            }
        });


        btnTorneos = findViewById(R.id.btnTorneos);
        btnCanje = findViewById(R.id.btnCanje);
        btnRanking = findViewById(R.id.btnRanking);
        btnPerfil = findViewById(R.id.btnPerfil);

        btnTorneos.setOnClickListener(v -> abrirActividad(TorneosActivity.class));
        btnCanje.setOnClickListener(v -> abrirActividad(PremiosActivity.class));
        btnRanking.setOnClickListener(v -> {
            String url = ApiClient.BASE_URL;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // ACTION_VIEW throws when no app can handle the link, and the catch turns that into a
            // toast instead of a crash.
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No se pudo abrir la página web", Toast.LENGTH_SHORT).show();
            }
        });

        btnPerfil.setOnClickListener(v -> {
            String numeroAdmin = "593000000000";
            String mensaje = "Hola, necesito ayuda con la app.";
            // Uri.encode escapes the spaces and punctuation of the message so it survives as the
            // text query parameter.
            String url = "https://wa.me/" + numeroAdmin + "?text=" + Uri.encode(mensaje);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "No se pudo abrir WhatsApp", Toast.LENGTH_SHORT).show();
            }
        });

        bottomNav = findViewById(R.id.nav_inferior);
        // Selected before the listener is attached. Otherwise this call would fire the listener
        // and restart the dashboard in a loop.
        bottomNav.setSelectedItemId(R.id.nav_dashboard);
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            Class<?> destino = null;

            if (itemId == R.id.nav_dashboard) {
                destino = DashboardActivity.class;
            } else if (itemId == R.id.nav_torneos) {
                destino = TorneosActivity.class;
            } else if (itemId == R.id.nav_premios) {
                destino = PremiosActivity.class;
            } else if (itemId == R.id.nav_ranking) {
                destino = RankingActivity.class;
            } else if (itemId == R.id.nav_perfil) {
                destino = PerfilActivity.class;
            }

            // Other tabs open on top of this activity without finishing it. The dashboard tab
            // restarts itself with the same fade and finishes the old instance.
            if (destino != null && !destino.equals(DashboardActivity.class)) {
                abrirActividad(destino);
                return true;
            } else if (destino == DashboardActivity.class) {
                // Reinicia la misma actividad con una transición de fundido
                Intent intent = new Intent(this, DashboardActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }
            // Unknown ids return false, so the bar keeps its previous selection.
            return false;
        });

        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> {
            abrirActividad(NotificacionesActivity.class);
        });

        findViewById(R.id.btnCerrarS).setOnClickListener(v -> {
            SesionHelper.cerrarSesion(this);
        });


        // A cached user is shown without a network call. Only a cache miss goes to the server,
        // which also refills the cache.
        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor(); // ✅ Si no hay caché, carga desde servidor
        }


        // Cargar estado de notificaciones si corresponde
        int id_usuario = prefs.getInt("id_usuario", -1);
        // Shares the "notis_dashboard" key with onResume, so both ask the same SyncManager gate
        // before fetching the count.
        if (id_usuario != -1 && SyncManager.sePuedeActualizar(this, "notis_dashboard", 15L)) {
            cargarNotificacionesNoLeidas(id_usuario, false);
        }
    }

    @Override protected void onResume() {
        super.onResume();
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario != -1) {
            // When the gate refuses, the badge is redrawn from the count last stored by
            // cargarNotificacionesNoLeidas, so no request is needed.
            if (SyncManager.sePuedeActualizar(this, "notis_dashboard", 15L)) {
                cargarNotificacionesNoLeidas(id_usuario, false);
            } else {
                int cantidad = prefs.getInt("notis_no_leidas", 0);
                TextView badge = findViewById(R.id.badgeNotificaciones);
                if (cantidad > 0) {
                    badge.setText(String.valueOf(cantidad));
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override protected void onDestroy() {
        super.onDestroy();
        queue.stop();
        // Must match the registration in onCreate. The receiver captures this activity, so leaving
        // it registered would keep the activity alive.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dashboardReceiver);
    }

    private void abrirActividad(Class<?> clase) {
        startActivity(new Intent(this, clase));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Refresh triggered by the broadcast. It writes the fresh user to prefs and the screen but,
     * unlike cargarDatosUsuarioDesdeServidor, not to UsuarioCacheManager.
     */
    private void cargarDatosUsuario() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getUserData(id_usuario).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // A non-2xx status, an empty body and a false success flag are all treated alike:
                // a toast is shown and the screen keeps what it showed.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();

                    // Guardar en SharedPreferences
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
                    editor.apply();

                    actualizarUI(usuario);
                } else {
                    Toast.makeText(DashboardActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only when no cached user exists. It stores the result both in prefs and in
     * UsuarioCacheManager so later launches skip this call.
     */
    private void cargarDatosUsuarioDesdeServidor() {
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

                    // ✅ Guarda datos en SharedPreferences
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
                    editor.apply();

                    // ✅ Guarda en caché usando UsuarioCacheManager
                    UsuarioCacheManager.guardarUsuario(DashboardActivity.this, usuario);

                    actualizarUI(usuario);
                } else {
                    Toast.makeText(DashboardActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(DashboardActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Shared renderer for cached and fetched users. categoria and imagen_perfil are dereferenced,
     * so both must be non-null.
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

        int porcentaje = calcularPorcentaje(usuario.getPuntos_categoria());
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());
        actualizarAvatar(avatarUsuario, usuario.getImagen_perfil());
    }

    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
        // Names containing "especial" come from the server through Glide, with avatar1 shown until
        // they load. All other names must be bundled drawables.
        if (nombreAvatar.contains("especial")) {
            // Avatar especial: cargar desde servidor
            String url = ApiClient.BASE_URL + "avatars/" + nombreAvatar;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1) // imagen temporal mientras carga
                    .into(avatarUsuario);
        } else {
            // Avatar local
            String nombreSinExtension = nombreAvatar.endsWith(".png") ? nombreAvatar.replace(".png", "") : nombreAvatar;
            // Looks up the drawable by name after dropping ".png", e.g. "avatar3.png" becomes
            // "avatar3". An unknown name yields 0 and falls back to avatar1.
            int idAvatar = getResources().getIdentifier(nombreSinExtension, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }

    private void cargarDesdeSharedPreferences() {
        // Recuperar datos de SharedPreferences
        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);
        String categoria = prefs.getString("categoria", "Novato");
        String imagenPerfil = prefs.getString("imagen_perfil", "avatar1");

        // Referencias a la UI
        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        // Actualizar la vista
        nombreUsuario.setText(nickname);
        pozoUsuario.setText(pozoTotal + " 💰");

        int porcentaje = calcularPorcentaje(puntosCategoria);
        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");

        etiquetaCategoria.setText(categoria.toUpperCase());

        // Quitar extensión .png si existe
        if (imagenPerfil.endsWith(".png")) {
            imagenPerfil = imagenPerfil.replace(".png", "");
        }

        int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
        avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
    }

    /**
     * Maps category points to a 0-100 fill within three bands: 0-9, 10-59 and 60-100. For example,
     * 5 gives 55, 9 gives 100, 10 gives 0, 35 gives 51 and 80 gives 50. Anything above 100 stays
     * at 100.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos <= 9) return (int) ((puntos / 9f) * 100);
        if (puntos <= 59) return (int) (((puntos - 10) / 49f) * 100);
        if (puntos <= 100) return (int) (((puntos - 60) / 40f) * 100);
        return 100;
    }

    /**
     * Fetches the unread count by POST and updates the badge. With conSonido true and a positive
     * count it also posts a system notification, but every caller here passes false.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario, boolean conSonido) {
        String url = ApiClient.BASE_URL + "obtener_notificaciones_no_leidas.php";

        // Volley delivers the response and error callbacks on the main thread, so they can update
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            int cantidad = json.getInt("no_leidas");

                            // Stored so onResume can redraw the badge while the SyncManager gate
                            // blocks new requests.
                            prefs.edit().putInt("notis_no_leidas", cantidad).apply();

                            TextView badge = findViewById(R.id.badgeNotificaciones);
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
                        Log.e("JSONError", "Error procesando JSON: " + e.getMessage());
                    }
                },
                error -> {
                    // Network errors are only logged, and the badge and stored count keep their
                    // last values.
                    Log.e("VolleyError", "Error en Volley: " + error.getMessage());
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        queue.add(stringRequest);
    }
}
