/*
 * Shows the signed-in user's ranking screen: a header with nickname, pot, category progress and
 * avatar, a tournament-history table, a general ranking table, a notification badge and, when the
 * server reports a tournament in progress, a card that opens a round-details dialog. The user id
 * stored in the usuario preferences drives the history, tournament and notification requests, and
 * onCreate skips all three when no id is stored. History and ranking each come from a JSON cache
 * in those preferences when it is fresh, otherwise from a Volley request whose success response
 * refreshes the cache and redraws the table. The dialog lists the rounds, shows room data and
 * opponent contact for the user's in-progress round, and runs one countdown whose remaining time
 * is remembered per tournament and round, so reopening the dialog resumes it.
 */
package com.example.pokettcgjava;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onCreate sets up the views, the queue and the loaders; onResume reloads the ranking and badge
 * each time the screen returns; onDestroy stops the queue, the countdown and the receiver.
 */
public class RankingActivity extends AppCompatActivity {

    /**
     * Opponent id of the current user's in-progress round, set while the dialog builds its round
     * list; -1 means none was found, and then the opponent lookup and the countdown are both
     * skipped.
     */
    private int idOponenteVisible = -1;
    private SharedPreferences prefs;
    /**
     * Created with the looper of the thread that constructs the activity, which is the main
     * thread; onPause clears everything posted to it.
     */
    private Handler handler = new Handler();
    private Runnable notiRunnable;
    private BroadcastReceiver notiReceiver;
    /**
     * Single Volley queue created in onCreate and stopped in onDestroy; the history, ranking,
     * tournament, notification and opponent requests all go through it.
     */
    private RequestQueue queue;
    /** The running round timer. Opening the dialog again or destroying the screen cancels it. */
    private CountDownTimer cronometroRonda;
    /**
     * Remaining milliseconds keyed by tournament title plus "_" plus round number; written on
     * every tick, removed when a countdown finishes, and kept only for the lifetime of this
     * activity instance.
     */
    private final Map<String, Long> tiemposRestantes = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned first so the field is ready for cargarDatosUsuarioDesdeServidor and the other
        // readers below.
        prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // The queue has to exist before the loaders further down add requests to it.
        queue = Volley.newRequestQueue(this);

        // Fondo dinámico
        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);


        // Navegación inferior
        BottomNavigationView bottomNav = findViewById(R.id.nav_inferior);
        bottomNav.setSelectedItemId(R.id.nav_ranking);
        // Each destination starts its activity with a fade and finishes this one, so tabs replace
        // each other instead of stacking. Tapping the current tab returns true without navigating,
        // and an unknown id returns false, so that item is not selected.
        bottomNav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            Class<?> destino = null;

            if (itemId == R.id.nav_dashboard) destino = DashboardActivity.class;
            else if (itemId == R.id.nav_torneos) destino = TorneosActivity.class;
            else if (itemId == R.id.nav_premios) destino = PremiosActivity.class;
            else if (itemId == R.id.nav_ranking) return true;
            else if (itemId == R.id.nav_perfil) destino = PerfilActivity.class;

            if (destino != null) {
                startActivity(new Intent(RankingActivity.this, destino));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }
            return false;
        });

        // Otros listeners
        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> startActivity(new Intent(this, NotificacionesActivity.class)));
        findViewById(R.id.btnCerrarS).setOnClickListener(v -> SesionHelper.cerrarSesion(this));

        // Cargar datos de usuario desde caché o servidor
        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }


        // Cargar info dinámica
        int id_usuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);
        if (id_usuario != -1) {
            cargarHistorialTorneos(id_usuario);
            // The ranking is fetched here only when SyncManager.debeSincronizar answers true for
            // this key and 15. The sync time is updated right away, before the request completes.
            // onResume runs after onCreate and calls cargarRankingGeneral again, which checks the
            // same key.
            if (SyncManager.debeSincronizar(this, "ranking_cache_time", 15)) {
                cargarRankingGeneral();
                SyncManager.actualizarTiempoSincronizacion(this, "ranking_cache_time");
            }
            verificarTorneoEnProgreso(id_usuario);
            // false here means the first load only sets the badge and never raises a notification.
            cargarNotificacionesNoLeidas(id_usuario, false);

            // Listener para notificaciones en tiempo real
            notiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String tipo = intent.getStringExtra("tipo");
                    if ("actualizar_dashboard".equals(tipo)) {
                        cargarNotificacionesNoLeidas(id_usuario, true);
                    }
                }
            };
            // Registered only on this branch, which is why onDestroy checks notiReceiver for null
            // before unregistering.
            LocalBroadcastManager.getInstance(this).registerReceiver(
                    notiReceiver,
                    new IntentFilter("ACTUALIZAR_DASHBOARD")
            );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers. The countdown is cancelled so its ticks stop
        // writing into the dialog of a destroyed activity.
        queue.stop();
        if (cronometroRonda != null) cronometroRonda.cancel();
        if (notiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notiReceiver);
        }
    }

    /**
     * Puts plain text on the system clipboard under the given label and confirms with a toast that
     * shows both the label and the copied value.
     */
    private void copiarAlPortapapeles(String etiqueta, String texto) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(etiqueta, texto);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, etiqueta + " copiado: " + texto, Toast.LENGTH_SHORT).show();
    }


    /**
     * Fetches the user with Retrofit, which on Android delivers callbacks on the main thread, so
     * views can be touched directly. On success it copies each profile field into the usuario
     * preferences, stores the model in UsuarioCacheManager for the next onCreate, and redraws the
     * header. A non-success body and a transport failure both end in a toast and leave the header
     * as it was.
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

                    // Guardar todo en SharedPreferences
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
                    // Storing the model here is what lets the next onCreate take the cache path
                    // instead of calling the server.
                    UsuarioCacheManager.guardarUsuario(RankingActivity.this, usuario);

                    actualizarUI(usuario);
                } else {
                    Toast.makeText(RankingActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(RankingActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fills the header from a model and is shared by the cache path in onCreate and the server
     * path. The category label is upper-cased, the progress comes from calcularPorcentaje, and the
     * avatar goes through actualizarAvatar.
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


    @Override
    protected void onResume() {
        super.onResume();
        cargarRankingGeneral();
        int cantidad = getSharedPreferences("usuario", MODE_PRIVATE).getInt("notis_no_leidas", 0);
        TextView badge = findViewById(R.id.badgeNotificaciones);
        // findViewById returns null when the layout has no such view, so the badge is updated only
        // when it exists.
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
     * Names containing especial are loaded over the network from the server's avatars folder, with
     * avatar1 shown while loading. Any other name is treated as a local drawable: avatar3.png
     * becomes avatar3, and a name getIdentifier cannot find returns 0, which falls back to
     * avatar1.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
        if (nombreAvatar.contains("especial")) {
            String url = ApiClient.BASE_URL + "avatars/" + nombreAvatar;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1)
                    .into(avatarUsuario);
        } else {
            // replace strips every occurrence of .png, not only the suffix, but it runs only when
            // the name ends with .png.
            String nombreSinExtension = nombreAvatar.endsWith(".png")
                    ? nombreAvatar.replace(".png", "")
                    : nombreAvatar;

            int idAvatar = getResources().getIdentifier(nombreSinExtension, "drawable", getPackageName());
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }


    /**
     * Header row of three bold 16sp cells on a fixed background colour; both table fillers add it
     * right after clearing the table.
     */
    private void agregarEncabezado(TableLayout tabla, String col1, String col2, String col3) {
        TableRow encabezado = new TableRow(this);
        encabezado.setBackgroundColor(Color.parseColor("#ccccff"));

        encabezado.addView(crearCelda(col1, true));
        encabezado.addView(crearCelda(col2, true));
        encabezado.addView(crearCelda(col3, true));

        tabla.addView(encabezado);
    }

    /**
     * Data row of three plain 14sp cells with no background, matching the header's three columns.
     */
    private void agregarFila(TableLayout tabla, String col1, String col2, String col3) {
        TableRow fila = new TableRow(this);

        fila.addView(crearCelda(col1, false));
        fila.addView(crearCelda(col2, false));
        fila.addView(crearCelda(col3, false));

        tabla.addView(fila);
    }

    /**
     * Text size is in sp and padding in pixels. negrita selects both the bold face and the larger
     * size, 16 rather than 14.
     */
    private TextView crearCelda(String texto, boolean negrita) {
        TextView celda = new TextView(this);
        celda.setText(texto);
        celda.setTextColor(Color.BLACK);
        celda.setPadding(8, 8, 8, 8);
        celda.setTextSize(negrita ? 16 : 14);
        celda.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        celda.setTypeface(null, negrita ? Typeface.BOLD : Typeface.NORMAL);
        return celda;
    }

    /**
     * Fetches the user with Retrofit and writes straight into the header views, storing nothing in
     * preferences or UsuarioCacheManager. Its avatar step cuts a trailing .png and resolves only
     * local drawables, so a name containing especial shows avatar1 unless a drawable with that
     * name exists. Failures show a toast and log under the PremiosError tag.
     */
    private void cargarDatosUsuario() {
        SharedPreferences sharedPreferences = getSharedPreferences("usuario", MODE_PRIVATE);
        int id_usuario = sharedPreferences.getInt("id_usuario", -1);

        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);


        Call<UserResponse> call = apiService.getUserData(id_usuario);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();
                    TextView nombreUsuario = findViewById(R.id.nombreUsuario);
                    TextView pozoUsuario = findViewById(R.id.pozoUsuario);
                    ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
                    TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
                    TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
                    ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

                    nombreUsuario.setText(usuario.getNicknamepoke());
                    pozoUsuario.setText(usuario.getPozo_total() + " 💰");

                    int puntos = usuario.getPuntos_categoria();
                    int porcentaje = calcularPorcentaje(puntos);
                    barraCategoria.setProgress(porcentaje);
                    porcentajeTexto.setText(porcentaje + "%");
                    etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

                    String nombreAvatar = usuario.getImagen_perfil();
                    // substring drops exactly the last four characters; for example, avatar2.png
                    // becomes avatar2.
                    if (nombreAvatar.endsWith(".png")) {
                        nombreAvatar = nombreAvatar.substring(0, nombreAvatar.length() - 4);
                    }
                    int idAvatar = getResources().getIdentifier(nombreAvatar, "drawable", getPackageName());
                    if (idAvatar != 0) {
                        avatarUsuario.setImageResource(idAvatar);
                    } else {
                        avatarUsuario.setImageResource(R.drawable.avatar1); // Imagen por defecto local
                    }

                } else {
                    Toast.makeText(RankingActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                    Log.e("PremiosError", "Respuesta incorrecta: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(RankingActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
                Log.e("PremiosError", "Error: " + t.getMessage());
            }
        });

    }

    /**
     * Maps points to a progress value within three bands, each scaled to 0..100 and truncated: 0-9
     * is divided by 9, 10-59 is measured from 10 over 49, and 60-100 from 60 over 40. For example,
     * 5 gives 55, 30 gives 40 and 80 gives 50. The values 9, 59 and 100 give 100, while 10 and 60
     * restart at 0. Negative values and anything above 100 fall through to 100.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos >= 0 && puntos <= 9) {
            return (int)((puntos / 9.0f) * 100);
        } else if (puntos >= 10 && puntos <= 59) {
            return (int)(((puntos - 10) / 49.0f) * 100);
        } else if (puntos >= 60 && puntos <= 100) {
            return (int)(((puntos - 60) / 40.0f) * 100);
        }
        return 100;
    }

    /**
     * Shows the user's tournament history from a preference cache when that cache is younger than
     * 15 minutes (900000 ms); otherwise it posts id_usuario to the history endpoint. A cache that
     * fails to parse is logged and falls through to the request. On success, the array and the
     * current time are cached before the table is drawn. success false, bad JSON and connection
     * errors only log, leaving the table as it was.
     */
    private void cargarHistorialTorneos(int id_usuario) {
        // This local prefs shadows the field but opens the same usuario file.
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        long ultima = prefs.getLong("historial_cache_time", 0);
        String cache = prefs.getString("historial_cache", null);
        long ahora = System.currentTimeMillis();

        // ✅ Verificar si hay caché válido (15 min)
        if (cache != null && (ahora - ultima) < 15 * 60 * 1000) {
            try {
                JSONArray array = new JSONArray(cache);
                mostrarHistorialDesdeJson(array);
                Log.d("RANKING", "Historial desde caché");
                return;
            } catch (Exception e) {
                Log.e("RANKING", "Cache corrupto historial", e);
            }
        }

        String url = ApiClient.BASE_URL + "obtener_historial_usuario.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            JSONArray historial = json.getJSONArray("historial");

                            // Guardar caché
                            prefs.edit()
                                    .putString("historial_cache", historial.toString())
                                    .putLong("historial_cache_time", System.currentTimeMillis())
                                    .apply();

                            mostrarHistorialDesdeJson(historial);
                        }
                    } catch (Exception e) {
                        Log.e("RANKING", "Error historial JSON", e);
                    }
                },
                error -> Log.e("RANKING", "Error conexión historial", error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("id_usuario", String.valueOf(id_usuario));
                return p;
            }
        };

        // The request runs asynchronously, so the table fills only when the response arrives.
        queue.add(request);
    }

    /**
     * Rebuilds the history table; clearing first keeps a refresh from appending duplicate rows. An
     * entry missing titulo, resultado or fecha is skipped silently, and an empty array leaves only
     * the header.
     */
    private void mostrarHistorialDesdeJson(JSONArray historialArray) {
        TableLayout tabla = findViewById(R.id.seccionHistorial);
        tabla.removeAllViews();

        agregarEncabezado(tabla, "Torneo", "Resultado", "Fecha");

        for (int i = 0; i < historialArray.length(); i++) {
            try {
                JSONObject torneo = historialArray.getJSONObject(i);
                agregarFila(tabla,
                        torneo.getString("titulo"),
                        torneo.getString("resultado"),
                        torneo.getString("fecha"));
            } catch (Exception ignored) {}
        }
    }

    /**
     * Uses the cached ranking when SyncManager reports no sync due for ranking_cache_time and the
     * cached JSON parses. A due sync, or a missing or corrupt cache, leads to a GET of the ranking
     * endpoint. The success handler stores the array and writes ranking_cache_time into the
     * usuario preferences itself. Errors only log and keep the existing table.
     */
    private void cargarRankingGeneral() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        // ✅ 1. Intentar cargar desde caché
        if (!SyncManager.debeSincronizar(this, "ranking_cache_time", 15)) {
            String cache = prefs.getString("ranking_cache", null);
            if (cache != null) {
                try {
                    JSONArray array = new JSONArray(cache);
                    mostrarRankingDesdeJson(array);
                    Log.d("RANKING", "✅ Ranking desde caché");
                    return; // ahorramos tráfico y salimos
                } catch (Exception e) {
                    Log.e("RANKING", "❌ Cache corrupto ranking", e);
                }
            }
        }

        // ✅ 2. Consultar servidor si no hay caché válido
        Log.d("RANKING", "⏳ Consultando ranking desde servidor...");
        String url = ApiClient.BASE_URL + "obtener_ranking_general.php";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            JSONArray array = json.getJSONArray("ranking");

                            // ✅ Guardar en caché con timestamp
                            prefs.edit()
                                    .putString("ranking_cache", array.toString())
                                    .putLong("ranking_cache_time", System.currentTimeMillis())
                                    .apply();

                            mostrarRankingDesdeJson(array);
                        }
                    } catch (Exception e) {
                        Log.e("RANKING", "❌ Error JSON ranking", e);
                    }
                },
                error -> Log.e("RANKING", "❌ Error conexión ranking", error));

        queue.add(request);
    }

    /**
     * Positions come from the array index, so the server's order is the ranking order. A malformed
     * entry is skipped but still uses up its number: if the second entry lacks puntos_categoria,
     * the rows read 1. and 3.
     */
    private void mostrarRankingDesdeJson(JSONArray array) {
        TableLayout tabla = findViewById(R.id.seccionRanking);
        tabla.removeAllViews();
        agregarEncabezado(tabla, "Pos.", "Jugador", "Puntos");

        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jugador = array.getJSONObject(i);
                agregarFila(tabla,
                        (i + 1) + ".",
                        jugador.getString("nicknamepoke"),
                        jugador.getInt("puntos_categoria") + " pts");
            } catch (Exception e) { /* ignorar */ }
        }
    }

    /**
     * Posts id_usuario. On success it shows the progress section with the title and round count,
     * and binds the button to open the dialog with the values parsed from this response. Each tap
     * reopens the dialog with that same snapshot, while the saved countdown time keeps the clock
     * from restarting. success false hides the section. Parse errors, including any missing torneo
     * field, and connection errors log and show a toast; inside these lambdas, this is the
     * activity.
     */
    private void verificarTorneoEnProgreso(int id_usuario) {
        String url = ApiClient.BASE_URL + "obtener_torneo_en_progreso.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean success = jsonObject.getBoolean("success");

                        LinearLayout seccionTorneoProgreso = findViewById(R.id.seccionTorneoProgreso);
                        Button botonIrAlTorneo = findViewById(R.id.botonIrAlTorneo);
                        TextView textoNombreTorneo = findViewById(R.id.textoNombreTorneo);
                        TextView textoDatosTorneo = findViewById(R.id.textoDatosTorneo);

                        if (success) {
                            JSONObject torneo = jsonObject.getJSONObject("torneo");
                            String titulo = torneo.getString("titulo");
                            int totalRondas = torneo.getInt("rondas_totales");
                            int rondaActual = torneo.getInt("ronda_actual");
                            String oponente = torneo.getString("oponente_actual");
                            long tiempoRestanteMs = torneo.getLong("tiempo_restante_ms");
                            JSONArray rondasJsonArray = torneo.getJSONArray("rondas");

                            seccionTorneoProgreso.setVisibility(View.VISIBLE);
                            textoNombreTorneo.setText("🏅 Torneo en progreso: " + titulo);
                            textoDatosTorneo.setText("Rondas: " + rondaActual + " / " + totalRondas);

                            botonIrAlTorneo.setOnClickListener(v ->
                                    mostrarDialogoInfoTorneo(
                                            titulo,
                                            totalRondas,
                                            rondaActual,
                                            oponente,
                                            tiempoRestanteMs,
                                            rondasJsonArray
                                    ));

                        } else {
                            seccionTorneoProgreso.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        Log.e("TorneoProgreso", "Error parseando JSON: " + e.getMessage());
                        Toast.makeText(this, "Error al procesar torneo", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("TorneoProgreso", "Error conexión: " + error.toString());
                    Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        queue.add(request);
    }
    /**
     * Posts id_usuario and shows the no_leidas count on the badge, hiding it at zero.
     * NotificacionesHelper raises a notification only when conSonido is true, as it is from the
     * broadcast receiver, and the count is positive. success false leaves the badge untouched, and
     * errors only log.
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
                            TextView badge = findViewById(R.id.badgeNotificaciones);

                            if (cantidad > 0) {
                                badge.setText(String.valueOf(cantidad));
                                badge.setVisibility(View.VISIBLE);

                                if (conSonido) {
                                    NotificacionesHelper.mostrarNotificacion(this, cantidad);
                                }
                            } else {
                                badge.setVisibility(View.GONE);
                            }

                        }

                    } catch (Exception e) {
                        Log.e("Notificaciones", "Error al procesar notificaciones: " + e.getMessage());
                    }
                },
                error -> Log.e("Notificaciones", "Error conexión: " + error.toString())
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


    /**
     * Builds and shows the round-details dialog. Order matters here: the round loop sets
     * idOponenteVisible, which decides whether the opponent request is sent and whether the
     * countdown starts. When no in-progress round belongs to this user, the method returns before
     * both. setCancelable(false) means back presses and outside taps do not close the dialog, only
     * its close button.
     */
    private void mostrarDialogoInfoTorneo(String tituloTorneo, int totalRondas, int rondaActual, String oponente, long tiempoRestanteMs, JSONArray rondas) {
        Log.d("DialogoTorneo", "Abrir diálogo con: " + tituloTorneo);
        Log.d("DialogoTorneo", "Total de rondas: " + rondas.length());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_info_torneo, null);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DialogTheme)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        // The window is sized after show(). Width is 90% of the screen (1080 px gives 972) and
        // height wraps the content, while the transparent window background lets the layout's own
        // background show.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(
                    (int) (getResources().getDisplayMetrics().widthPixels * 0.9),
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Referencias a los elementos del diálogo
        TextView titulo = dialogView.findViewById(R.id.tituloTorneo);
        TextView numRondas = dialogView.findViewById(R.id.numeroRondas);
        TextView rondaAct = dialogView.findViewById(R.id.rondaActual);
        TextView oponenteActual = dialogView.findViewById(R.id.oponenteActual);
        TextView cronometro = dialogView.findViewById(R.id.cronometroRonda);
        Button btnResultados = dialogView.findViewById(R.id.btnResultados);
        Button btnCerrarDialogo = dialogView.findViewById(R.id.btnCerrarDialogo);
        LinearLayout listaRondas = dialogView.findViewById(R.id.listaRondas);

        LinearLayout contenedorIdSala = dialogView.findViewById(R.id.contenedorIdSala);
        LinearLayout contenedorClaveSala = dialogView.findViewById(R.id.contenedorClaveSala);

        LinearLayout contenedorNickname = dialogView.findViewById(R.id.contenedorNickname);
        LinearLayout contenedorIdPoke = dialogView.findViewById(R.id.contenedorIdPoke);
        LinearLayout contenedorPuntos = dialogView.findViewById(R.id.contenedorPuntos);

        TextView txtNickname = dialogView.findViewById(R.id.txtNicknameOponente);
        TextView txtIdPoke = dialogView.findViewById(R.id.txtIdPokeOponente);
        TextView txtPuntos = dialogView.findViewById(R.id.txtPuntosCategoriaOponente);
        Button btnWhatsapp = dialogView.findViewById(R.id.btnWhatsappOponente);


        // Establecer datos generales
        titulo.setText(tituloTorneo);
        numRondas.setText("Total de Rondas: " + totalRondas);
        rondaAct.setText("Ronda Actual: " + rondaActual);
        // An empty opponent name is shown as Desconocido.
        oponenteActual.setText("Oponente: " + (oponente.isEmpty() ? "Desconocido" : oponente));

        btnCerrarDialogo.setOnClickListener(v -> dialog.dismiss());

        // Opens a chat link to a fixed number with a prefilled report of the tournament, round and
        // opponent. URLEncoder turns spaces into + and line breaks into %0A; if encoding throws,
        // the unencoded text is used.
        btnResultados.setOnClickListener(v -> {
            // Número fijo del organizador del torneo
            String telefonoAdmin = "593000000000";

            // Construir mensaje sugerido
            String mensaje = "Hola, quiero reportar el resultado del torneo:\n\n" +
                    "🏆 Torneo: " + tituloTorneo + "\n" +
                    "📋 Ronda actual: " + rondaActual + " de " + totalRondas + "\n" +
                    "🤼‍♂️ Oponente: " + oponente + "\n\n" +
                    "Mi resultado fue: (gané/perdí/empate)";

            try {
                mensaje = URLEncoder.encode(mensaje, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }

            String url = "https://wa.me/" + telefonoAdmin + "?text=" + mensaje;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        });



        // One try wraps the whole loop. A missing field other than id_oponente stops the remaining
        // rounds, but cards already added stay in the list.
        try {
            SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
            int idUsuario = prefs.getInt("id_usuario", -1);
            Log.d("DialogoTorneo", "ID usuario actual: " + idUsuario);

            for (int i = 0; i < rondas.length(); i++) {
                JSONObject ronda = rondas.getJSONObject(i);
                Log.d("DialogoTorneo", "Ronda JSON #" + i + ": " + ronda.toString());

                int numero = ronda.getInt("numero_ronda");
                String oponenteNombre = ronda.getString("nombre_oponente");
                String estado = ronda.getString("estado");
                // A pending round may have no opponent yet (null id), read as 0.
                int idOponente = ronda.optInt("id_oponente");
                // A null winner is read as 0, which the result block below shows as Empate for a
                // finished round.
                int idGanador = ronda.isNull("id_ganador") ? 0 : ronda.getInt("id_ganador");
                int idJugador = ronda.getInt("id_usuario");

                // Si la ronda está en curso y corresponde al usuario actual
                if (estado.equals("en_curso") && idJugador == idUsuario) {
                    this.idOponenteVisible = idOponente;
                    String idSala = ronda.optString("id_sala", "---");
                    String claveSala = ronda.optString("clave_sala", "---");
                    TextView txtIdSala = dialogView.findViewById(R.id.txtIdSala);
                    TextView txtClaveSala = dialogView.findViewById(R.id.txtClaveSala);

                    // Copiar ID de sala
                    txtIdSala.setOnClickListener(v -> {
                        String texto = txtIdSala.getText().toString();
                        String valor = texto.contains(":") ? texto.split(":")[1].trim() : texto;
                        copiarAlPortapapeles("ID Sala", valor);
                    });

                    // Copiar Clave de sala
                    txtClaveSala.setOnClickListener(v -> {
                        String texto = txtClaveSala.getText().toString();
                        String valor = texto.contains(":") ? texto.split(":")[1].trim() : texto;
                        copiarAlPortapapeles("Clave", valor);
                    });

                    // Room ID and key are shown only when the lower-cased title contains one of
                    // two game names; otherwise both rows are hidden. A missing id_sala or
                    // clave_sala is shown as ---.
                    boolean esFreeFire = tituloTorneo.toLowerCase().contains("free fire");
                    boolean esCallOfDuty = tituloTorneo.toLowerCase().contains("call of duty");

                    if (esFreeFire || esCallOfDuty) {
                        txtIdSala.setText("ID Sala: " + idSala);
                        txtIdSala.setTag(idSala);

                        txtClaveSala.setText("Clave: " + claveSala);
                        txtClaveSala.setTag(claveSala);

                        contenedorIdSala.setVisibility(View.VISIBLE);
                        contenedorClaveSala.setVisibility(View.VISIBLE);
                    } else {
                        contenedorIdSala.setVisibility(View.GONE);
                        contenedorClaveSala.setVisibility(View.GONE);
                    }
                }

                // Crear tarjeta visual para cada ronda (siempre)
                LinearLayout card = new LinearLayout(this);
                card.setOrientation(LinearLayout.VERTICAL);
                card.setBackgroundResource(R.drawable.fondo_dialogo_redondeado);
                card.setPadding(20, 20, 20, 20);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 0, 20);
                card.setLayoutParams(params);

                // Título de la ronda
                TextView tituloRonda = new TextView(this);
                tituloRonda.setText("Ronda " + numero + ": " + oponenteNombre);
                tituloRonda.setTextSize(16f);
                tituloRonda.setTextColor(Color.BLACK);
                tituloRonda.setGravity(Gravity.CENTER_HORIZONTAL);
                tituloRonda.setTypeface(null, Typeface.BOLD);

                // Resultado visual
                TextView resultado = new TextView(this);
                resultado.setTextSize(14f);
                resultado.setGravity(Gravity.CENTER_HORIZONTAL);
                // finalizada with winner 0 is a draw; otherwise it is a win when the winner is
                // this user, a loss when the winner is the opponent id, and unknown for anything
                // else. en_curso shows as running, and any other state as pending. Because a null
                // opponent also reads as 0, a finished round with both ids null shows Empate.
                if (estado.equals("finalizada")) {
                    if (idGanador == 0) {
                        resultado.setText("Empate");
                        resultado.setTextColor(Color.GRAY);
                    } else if (idGanador == idUsuario) {
                        resultado.setText("Ganaste");
                        resultado.setTextColor(Color.parseColor("#2E7D32")); // Verde
                    } else if (idGanador == idOponente) {
                        resultado.setText("Perdiste");
                        resultado.setTextColor(Color.parseColor("#C62828")); // Rojo
                    } else {
                        resultado.setText("Resultado desconocido");
                        resultado.setTextColor(Color.DKGRAY);
                    }
                } else if (estado.equals("en_curso")) {
                    resultado.setText("En curso...");
                    resultado.setTextColor(Color.parseColor("#2196F3")); // Azul
                } else {
                    resultado.setText("Pendiente...");
                    resultado.setTextColor(Color.parseColor("#FF9800")); // Naranja
                }

                // Agregar al layout
                card.addView(tituloRonda);
                card.addView(resultado);
                listaRondas.addView(card);
            }
        } catch (Exception e) {
            Log.e("DialogoTorneo", "Error cargando rondas: " + e.getMessage());
        }

        // ✅ Mostrar datos del oponente si hay ronda en curso
        if (idOponenteVisible == -1) {
            Log.w("DialogoOponente", "No se encontró una ronda en curso. No se consulta info del oponente.");
            return;
        }

        // ✅ Consultar datos del usuario oponente
        String urlOponente = ApiClient.BASE_URL + "obtener_datos_oponente.php";
        // Copied into a local for getParams, which Volley calls when it builds the request body.
        // Note that the opponent's id is sent under the key id_usuario.
        int finalIdOponente = this.idOponenteVisible;

        // On success the opponent rows are filled, unless the title contains one of the two game
        // names; in that case the opponent rows and the chat button are hidden. The contact number
        // is processed in both cases.
        StringRequest requestOponente = new StringRequest(Request.Method.POST, urlOponente,
                response -> {
                    try {
                        Log.d("DialogoOponente", "Respuesta JSON recibida: " + response);
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            JSONObject user = json.getJSONObject("usuario");

                            String nickname = user.getString("nicknamepoke");
                            String idPoke = user.getString("id_poke");
                            int puntos = user.getInt("puntos_categoria");
                            String numeroRaw = user.getString("whatsapp");

                            boolean esFreeFire = tituloTorneo.toLowerCase().contains("free fire");
                            boolean esCallOfDuty = tituloTorneo.toLowerCase().contains("call of duty");

                            if (esFreeFire || esCallOfDuty) {
                                contenedorNickname.setVisibility(View.GONE);
                                contenedorIdPoke.setVisibility(View.GONE);
                                contenedorPuntos.setVisibility(View.GONE);
                                btnWhatsapp.setVisibility(View.GONE);
                            } else {
                                txtNickname.setText("Nickname: " + nickname);
                                txtIdPoke.setText("ID Poké: " + idPoke);
                                txtPuntos.setText("Puntos: " + puntos);

                                txtNickname.setVisibility(View.VISIBLE);
                                txtIdPoke.setVisibility(View.VISIBLE);
                                txtPuntos.setVisibility(View.VISIBLE);
                                btnWhatsapp.setVisibility(View.VISIBLE);
                            }

                            // ✅ Procesar número para WhatsApp
                            String numero = numeroRaw.replaceAll("[^0-9]", "");
                            if (numero.isEmpty()) {
                                btnWhatsapp.setEnabled(false);
                                return;
                            }

                            String mensaje = "¡Hola! Soy tu oponente en el torneo '" + tituloTorneo + "'. ¿Listo para jugar?";
                            String urlWhatsapp = "https://wa.me/593" + numero + "?text=" + URLEncoder.encode(mensaje, "UTF-8");

                            btnWhatsapp.setEnabled(true);
                            btnWhatsapp.setOnClickListener(v -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(urlWhatsapp));
                                startActivity(intent);
                            });
                        }
                    } catch (Exception e) {
                        Log.e("DialogoOponente", "Error JSON: " + e.getMessage());
                    }
                },
                error -> Log.e("DialogoOponente", "Error conexión: " + error.toString())
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(finalIdOponente));
                return params;
            }
        };

        queue.add(requestOponente);


        // Iniciar cronómetro sincronizado por torneo/ronda
        String keyCrono = tituloTorneo + "_" + rondaActual;
        long tiempoPrevio = tiemposRestantes.getOrDefault(keyCrono, tiempoRestanteMs);

        // Only one countdown runs at a time; the previous timer is cancelled before the new one
        // takes the field.
        if (cronometroRonda != null) cronometroRonda.cancel();
        cronometroRonda = new CountDownTimer(tiempoPrevio, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tiemposRestantes.put(keyCrono, millisUntilFinished);
                cronometro.setText(String.format("%02d:%02d",
                        (int) (millisUntilFinished / 1000) / 60,
                        (int) (millisUntilFinished / 1000) % 60));
            }

            @Override
            public void onFinish() {
                // Greys the clock, forgets the saved time for this key and tells the user the
                // round time is over.
                cronometro.setText("00:00");
                cronometro.setTextColor(Color.GRAY);
                tiemposRestantes.remove(keyCrono);
                Toast.makeText(RankingActivity.this, "¡Tiempo de la ronda agotado!", Toast.LENGTH_SHORT).show();
            }
        }.start();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // null matches every token, so all callbacks and messages posted to handler are removed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the header from the usuario preferences, using the defaults Usuario, 0, 0, Novato and
     * avatar1 for missing keys; these keys match the ones cargarDatosUsuarioDesdeServidor writes.
     * The avatar is resolved only as a local drawable and falls back to avatar1 when getIdentifier
     * returns 0.
     */
    private void cargarDesdeSharedPreferences() {
        String nickname = prefs.getString("nicknamepoke", "Usuario");
        int pozoTotal = prefs.getInt("pozo_total", 0);
        int puntosCategoria = prefs.getInt("puntos_categoria", 0);
        String categoria = prefs.getString("categoria", "Novato");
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

        if (imagenPerfil.endsWith(".png"))
            imagenPerfil = imagenPerfil.replace(".png", "");

        int idAvatar = getResources().getIdentifier(imagenPerfil, "drawable", getPackageName());
        avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
    }
}
