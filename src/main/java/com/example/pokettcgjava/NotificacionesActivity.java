/*
 * Shows the signed-in user's notifications and profile header, with bottom navigation to the other
 * screens. Notifications are painted first from a JSON copy in SharedPreferences, then fetched
 * from the server when the user id is known and SyncManager allows it for the notis key; each
 * fetch replaces the shared list and rewrites the cache. A tap marks a notification read and a
 * long press deletes it on the server; after either succeeds, a local ACTUALIZAR_DASHBOARD
 * broadcast goes out, and this activity's own receiver answers it with a reload. The header comes
 * from the cached user or, when there is none, from the server.
 */
package com.example.pokettcgjava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificacionesActivity extends AppCompatActivity {

    private RecyclerView recyclerNotis;
    private NotificacionAdapter adapter;
    /**
     * The adapter holds this same list object, so the id lookup in eliminarNotificacion scans
     * exactly the rows on screen.
     */
    private List<Notificacion> listaNotis = new ArrayList<>();
    private SharedPreferences prefs;
    private BottomNavigationView bottomNav;
    private BroadcastReceiver notiReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);

        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        // -1 marks a missing user id; every network load below is skipped in that case.
        prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = prefs.getInt("id_usuario", -1);

        recyclerNotis = findViewById(R.id.recyclerNotis);
        recyclerNotis.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NotificacionAdapter(this, listaNotis);
        recyclerNotis.setAdapter(adapter);
        adapter.setOnNotificacionClickListener(new NotificacionAdapter.OnNotificacionClickListener() {
            @Override
            public void onNotificacionLeida(Notificacion noti, View indicador, int posicion) {
                marcarNotificacionLeida(noti.getId(), indicador);
            }

            @Override
            public void onNotificacionEliminar(Notificacion noti, int posicion, View itemView) {
                eliminarNotificacion(noti.getId(), posicion);
            }
        });


        // The cache goes first so rows appear at once; a later server result replaces them.
        cargarDesdeCache();
        if (id_usuario != -1 && SyncManager.sePuedeActualizar(this, "notis", 15L)) {
            cargarNotificaciones(id_usuario);
        }

        Button btnCerrarSesion = findViewById(R.id.btnCerrarS);
        btnCerrarSesion.setOnClickListener(v -> SesionHelper.cerrarSesion(this));

        bottomNav = findViewById(R.id.nav_inferior);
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

            // Finishing after the start makes the bottom bar switch screens instead of stacking
            // them; returning false for an unknown item leaves it unselected.
            if (destino != null) {
                startActivity(new Intent(this, destino));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }

            return false;
        });

        // Broadcast para actualizar en tiempo real
        notiReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra("tipo");
                // Only intents whose tipo extra is actualizar_dashboard reload, and the user id is
                // read again from prefs when the broadcast arrives.
                if ("actualizar_dashboard".equals(tipo)) {
                    int id_usuario = prefs.getInt("id_usuario", -1);
                    if (id_usuario != -1) {
                        cargarNotificaciones(id_usuario);
                    }
                }
            }
        };
        // Registered here and unregistered in onDestroy, so broadcasts trigger reloads for as long
        // as the activity exists, even when it is not in front.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(notiReceiver, new IntentFilter("ACTUALIZAR_DASHBOARD"));

        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }
    }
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
        // categoria must be non-null here, and actualizarAvatar likewise needs imagen_perfil
        // non-null.
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());
        actualizarAvatar(avatarUsuario, usuario.getImagen_perfil());
    }
    /**
     * Names containing "especial" are loaded through Glide from the server's avatars folder, with
     * avatar1 shown while loading. Other names are looked up as drawables after the .png is
     * removed, so "avatar3.png" looks up drawable avatar3. An unknown name gives id 0 and falls
     * back to avatar1.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
        if (nombreAvatar.contains("especial")) {
            String url = ApiClient.BASE_URL + "avatars/" + nombreAvatar;
            Glide.with(this).load(url).placeholder(R.drawable.avatar1).into(avatarUsuario);
        } else {
            String nombreRecurso = nombreAvatar.endsWith(".png") ? nombreAvatar.replace(".png", "") : nombreAvatar;
            int idAvatar = getResources().getIdentifier(nombreRecurso, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }
    /**
     * Gives progress within the current band: 0–9 over 9, 10–59 over 49, 60–100 over 40, and 100
     * above that. For example, 35 gives (35−10)/49 ≈ 0.51, so 51%. A value of 60 gives 0%, so the
     * bar restarts at each band.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos <= 9) return (int) ((puntos / 9.0f) * 100);
        if (puntos <= 59) return (int) (((puntos - 10) / 49.0f) * 100);
        if (puntos <= 100) return (int) (((puntos - 60) / 40.0f) * 100);
        return 100;
    }
    /**
     * The fetched user is saved to UsuarioCacheManager before painting, so later opens take it
     * from the cache; failures are only logged.
     */
    private void cargarDatosUsuarioDesdeServidor() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) return;

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserResponse> call = apiService.getUserData(id_usuario);

        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // update views directly.
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();
                    UsuarioCacheManager.guardarUsuario(NotificacionesActivity.this, usuario);
                    actualizarUI(usuario);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.e("Noti", "Fallo conexión usuario: " + t.getMessage());
            }
        });
    }

    private void cargarDesdeCache() {
        // The "[]" default makes a first run show an empty list; the TypeToken makes Gson build
        // Notificacion objects rather than generic maps.
        String json = prefs.getString("notis_json", "[]");
        Type type = new TypeToken<List<Notificacion>>() {}.getType();
        List<Notificacion> cacheadas = new Gson().fromJson(json, type);
        adapter.actualizarLista(cacheadas);
    }

    private void guardarEnCache(List<Notificacion> nuevas) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notis_json", new Gson().toJson(nuevas));
        // apply writes in the background, so the response callback does not wait on disk.
        editor.apply();
    }

    private void cargarNotificaciones(int id_usuario) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<NotificacionesResponse> call = apiService.obtenerNotificaciones(id_usuario);

        call.enqueue(new Callback<NotificacionesResponse>() {
            @Override
            public void onResponse(Call<NotificacionesResponse> call, Response<NotificacionesResponse> response) {
                // A failed HTTP status, an empty body or success false leaves both the current
                // rows and the cache untouched.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    List<Notificacion> nuevas = response.body().getNotificaciones();
                    adapter.actualizarLista(nuevas);
                    guardarEnCache(nuevas);
                }
            }

            @Override
            public void onFailure(Call<NotificacionesResponse> call, Throwable t) {
                Log.e("Noti", "Fallo carga notis: " + t.getMessage());
            }
        });
    }
    private void marcarNotificacionLeida(int idNotificacion, View indicador) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Void> call = apiService.marcarNotificacionLeida(idNotificacion);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Retrofit calls onResponse for every HTTP status: only a success hides the dot.
                if (!response.isSuccessful()) return;
                indicador.setVisibility(View.GONE);
                enviarBroadcastActualizarDashboard();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("Noti", "Error marcando como leída: " + t.getMessage());
            }
        });
    }
    private void eliminarNotificacion(int idNotificacion, int position) {
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<Void> call = apiService.eliminarNotificacion(idNotificacion);

        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()) return;
                // The list may have been reloaded since the long press: the row is found by its id.
                int actual = -1;
                // The loop keeps the last matching index; if no row has the id, actual stays -1
                // and the adapter's bounds check ignores it.
                for (int i = 0; i < listaNotis.size(); i++) if (listaNotis.get(i).getId() == idNotificacion) actual = i;
                adapter.eliminarNotificacion(actual);
                // The toast appears only after the server has confirmed the deletion.
                Toast.makeText(NotificacionesActivity.this, "Notificación eliminada", Toast.LENGTH_SHORT).show();
                enviarBroadcastActualizarDashboard();
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e("Noti", "Error eliminando: " + t.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(notiReceiver);
    }
    /**
     * LocalBroadcastManager delivers only inside this app, including to this activity's own
     * receiver, which then reloads the list.
     */
    private void enviarBroadcastActualizarDashboard() {
        Intent intent = new Intent("ACTUALIZAR_DASHBOARD");
        intent.putExtra("tipo", "actualizar_dashboard");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
