/*
 * Shows the rewards screen: a header with the user's nickname, balance, category progress and
 * avatar, a searchable list of reward cards that can be added to the cart, and an
 * unread-notifications badge. User data comes from a local cache or the server, rewards come from
 * a JSON cache in SharedPreferences or the server, and both paths end in the same rendering
 * methods. The full reward list is held in listaPremios, and a delayed search filter rebuilds the
 * visible cards from it. Each card's add button chains two calls: the first gets a cart id, the
 * second posts the item with its chosen quantity. A local broadcast refreshes the badge while the
 * activity exists.
 */
package com.example.pokettcgjava;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PremiosActivity extends AppCompatActivity {

    LinearLayout contenedorPremios;
    /**
     * Logged-in user id, read once in onCreate from the "usuario" preferences; -1 means no session
     * and skips the user-data and notification requests.
     */
    private int idUsuario;
    /**
     * Set from the user's pozo total each time actualizarUI runs; it stays 0 until user data
     * arrives.
     */
    int puntosDisponibles = 0;
    EditText busquedaPremios;
    /**
     * Full catalog from the last successful load. The search filter always scans this list, not
     * the cards currently shown, so clearing the query brings every reward back.
     */
    List<Premio> listaPremios = new ArrayList<>();
    /**
     * Runs the pending search filter; filtroRunnable holds the last one posted so that the next
     * keystroke can cancel it.
     */
    Handler handlerBusqueda = new Handler();
    Runnable filtroRunnable;

    /**
     * Volley queue used only for the unread-notification count; the other requests go through the
     * Retrofit api.
     */
    RequestQueue requestQueue;
    private SharedPreferences prefs;
    private BroadcastReceiver premiosReceiver;
    private ApiService api;

    /**
     * Its pending callbacks are cleared in both onPause and onDestroy.
     */
    Handler handlerNoti = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premios);


        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        contenedorPremios = findViewById(R.id.contenedorPremios);
        busquedaPremios = findViewById(R.id.busquedaPremios);
        prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        ImageButton btnVerCarrito = findViewById(R.id.btnVerCarrito);
        requestQueue = Volley.newRequestQueue(this);
        // Read before the receiver and the loads below, because they all test it against -1.
        idUsuario = prefs.getInt("id_usuario", -1);
        api = ApiClient.getClient().create(ApiService.class);

        // Registrar receptor para actualizar notificaciones en tiempo real
        premiosReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String tipo = intent.getStringExtra("tipo");
                // Only broadcasts with action ACTUALIZAR_DASHBOARD and extra tipo
                // "actualizar_dashboard" refresh the badge. Passing true also raises a
                // notification when the count is above zero.
                if ("actualizar_dashboard".equals(tipo)) {
                    if (idUsuario != -1) {
                        cargarNotificacionesNoLeidas(idUsuario, true);
                    }
                }
            }
        };
        // It is unregistered only in onDestroy, so it keeps reacting while the screen is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                premiosReceiver, new IntentFilter("ACTUALIZAR_DASHBOARD")
        );

        btnVerCarrito.setOnClickListener(v -> {
            startActivity(new Intent(this, CarritoActivity.class));
        });

        // A cached user fills the header at once, and only without one is the server asked here.
        // onResume runs after onCreate and fetches the user again in either case.
        ModeloUsuario usuario = UsuarioCacheManager.obtenerUsuario(this);
        if (usuario != null) {
            actualizarUI(usuario);
        } else {
            cargarDatosUsuarioDesdeServidor();
        }

        cargarPremiosConCache();

        if (idUsuario != -1) {
            cargarNotificacionesNoLeidas(idUsuario, false);
        }

        busquedaPremios.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {}
            @Override
            public void onTextChanged(CharSequence texto, int start, int before, int count) {
                // Cancels the filter still waiting from the previous keystroke. When typing is
                // fast, the filter runs only once, 300 ms after the last change.
                if (filtroRunnable != null) {
                    handlerBusqueda.removeCallbacks(filtroRunnable);
                }

                filtroRunnable = () -> {
                    // Case-insensitive substring match on the name. An empty or all-space query
                    // becomes "", which every name contains, so all rewards come back. For
                    // example, " PACK" becomes "pack" and matches "Mega Pack".
                    String query = texto.toString().toLowerCase().trim();
                    List<Premio> filtrados = new ArrayList<>();

                    for (Premio p : listaPremios) {
                        if (p.nombre.toLowerCase().contains(query)) {
                            filtrados.add(p);
                        }
                    }

                    mostrarPremios(filtrados); // ✅ este método está abajo
                };
                handlerBusqueda.postDelayed(filtroRunnable, 300);
            }

            @Override public void afterTextChanged(Editable s) {}
        });
        BottomNavigationView bottomNav = findViewById(R.id.nav_inferior);
        // The premios item has no branch in the listener below, so choosing it again does nothing
        // and the listener returns false.
        bottomNav.setSelectedItemId(R.id.nav_premios); // Marca como activo

        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            Class<?> destino = null;

            if (id == R.id.nav_dashboard) {
                destino = DashboardActivity.class;
            } else if (id == R.id.nav_torneos) {
                destino = TorneosActivity.class;
            } else if (id == R.id.nav_ranking) {
                destino = RankingActivity.class;
            } else if (id == R.id.nav_perfil) {
                destino = PerfilActivity.class;
            }

            // Opens the chosen screen with a fade and finishes this one, so switching tabs
            // replaces this activity instead of stacking another on top.
            if (destino != null) {
                startActivity(new Intent(this, destino));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                return true;
            }

            return false;
        });
        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> {
            startActivity(new Intent(this, NotificacionesActivity.class));
        });

        findViewById(R.id.btnCerrarS).setOnClickListener(v -> {
            SesionHelper.cerrarSesion(this);
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        handlerNoti.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerNoti.removeCallbacksAndMessages(null);
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(premiosReceiver);
    }

    /**
     * Called from every onResume. Fetches the user by the id stored in preferences, writes each
     * field back into the "usuario" preferences and redraws the header. Unlike
     * cargarDatosUsuarioDesdeServidor, it stores the fields one by one rather than through
     * UsuarioCacheManager, and it shows a toast on each kind of failure.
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
                    // apply writes in the background; the header is drawn right after from the
                    // response object, not from the preferences.
                    editor.apply();

                    actualizarUI(usuario);

                } else {
                    Toast.makeText(PremiosActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(PremiosActivity.this, "Fallo de conexión: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Decides between the cached catalog and a network load. Both paths replace listaPremios and
     * redraw the cards through mostrarPremios.
     */
    private void cargarPremiosConCache() {
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        Gson gson = new Gson();

        // 💡 Si NO necesita actualizar, intenta leer el caché
        if (!SyncManager.sePuedeActualizar(this, "premios", 15)) {
            String jsonCache = prefs.getString("premios_cache", null);
            if (jsonCache != null) {
                try {
                    Type listType = new TypeToken<List<Premio>>() {}.getType();
                    // Replaces listaPremios so that the search filter works over the cached
                    // catalog.
                    listaPremios = gson.fromJson(jsonCache, listType);
                    mostrarPremios(listaPremios);
                    Log.d("PREMIOS_CACHE", "✅ Usando premios desde caché");
                    // Returning here skips the network request entirely.
                    return;
                } catch (Exception e) {
                    // A cache that fails to parse is logged and ignored; a successful server
                    // response below overwrites it.
                    Log.e("PREMIOS_CACHE", "⚠️ Error al leer el caché: " + e.getMessage());
                }
            }
        }

        // 💡 Si necesita actualizar o no hay caché, llama al servidor
        Log.d("PREMIOS_CACHE", "⏳ Cargando premios desde servidor...");
        api.getPremios().enqueue(new Callback<PremiosResponse>() {
            @Override
            public void onResponse(Call<PremiosResponse> call, Response<PremiosResponse> response) {
                if (response.isSuccessful()) {
                    PremiosResponse respuesta = response.body();
                    if (respuesta != null && respuesta.getPremios() != null) {
                        listaPremios = respuesta.getPremios();
                        mostrarPremios(listaPremios);

                        // 💾 Guardar en caché
                        String json = gson.toJson(listaPremios);
                        // Only a non-null list is cached. An error code or a network failure
                        // leaves both the cache and the current list as they were.
                        prefs.edit().putString("premios_cache", json).apply();
                        Log.d("PREMIOS_CACHE", "✅ Premios guardados en caché");
                    }
                } else {
                    Log.e("PREMIOS_CACHE", "❌ Error al cargar desde servidor: código " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PremiosResponse> call, Throwable t) {
                Log.e("PREMIOS_CACHE", "❌ Error de red: " + t.getMessage());
            }
        });
    }

    /**
     * Used only when no cached user exists at startup. The result goes into UsuarioCacheManager,
     * so the next onCreate can skip this call. An unsuccessful response is ignored without a
     * message; only a transport failure shows a toast.
     */
    private void cargarDatosUsuarioDesdeServidor() {
        if (idUsuario == -1) return;

        api.getUserData(idUsuario).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();

                    // ✅ Guardar en caché usando tu manager
                    UsuarioCacheManager.guardarUsuario(PremiosActivity.this, usuario);

                    // ✅ Actualizar vista reutilizable
                    actualizarUI(usuario);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(PremiosActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends id_usuario as a form POST parameter and expects JSON with "success" and "no_leidas".
     * With conSonido false, as at startup, only the badge changes. With true, as from the
     * broadcast, a notification is also shown when the count is positive.
     */
    private void cargarNotificacionesNoLeidas(int id_usuario, boolean conSonido) {
        String url = ApiClient.BASE_URL + "obtener_notificaciones_no_leidas.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getBoolean("success")) {
                            int cantidad = json.getInt("no_leidas");
                            TextView badge = findViewById(R.id.badgeNotificaciones);
                            badge.setText(String.valueOf(cantidad));
                            // A count of zero hides the badge instead of showing "0".
                            badge.setVisibility(cantidad > 0 ? View.VISIBLE : View.GONE);

                            if (conSonido && cantidad > 0) {
                                NotificacionesHelper.mostrarNotificacion(this, cantidad);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key ends here and leaves the badge as it
                        // was.
                        e.printStackTrace();
                    }
                },
                error -> error.printStackTrace()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_usuario", String.valueOf(id_usuario));
                return params;
            }
        };

        requestQueue.add(request);
    }
    /**
     * Fills the header from one user object. It is called with the cached user at startup and
     * after each user-data response, so it can run several times for one screen.
     */
    private void actualizarUI(ModeloUsuario usuario) {
        ((TextView) findViewById(R.id.nombreUsuario)).setText(usuario.getNicknamepoke());
        ((TextView) findViewById(R.id.pozoUsuario)).setText(usuario.getPozo_total() + " 💰");
        puntosDisponibles = usuario.getPozo_total();


        int puntos = usuario.getPuntos_categoria();
        int porcentaje = calcularPorcentaje(puntos);

        ((ProgressBar) findViewById(R.id.barraCategoria)).setProgress(porcentaje);
        ((TextView) findViewById(R.id.porcentajeTexto)).setText(porcentaje + "%");
        ((TextView) findViewById(R.id.etiquetaCategoria)).setText(usuario.getCategoria().toUpperCase());

        String nombreAvatar = usuario.getImagen_perfil();
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        // Avatar names containing "especial" are downloaded from the server's avatars folder. Any
        // other name is looked up as a bundled drawable; for example, "avatar3.png" becomes
        // "avatar3".
        if (nombreAvatar.contains("especial")) {
            String url = ApiClient.BASE_URL + "avatars/" + nombreAvatar;
            Glide.with(this)
                    .load(url)
                    .placeholder(R.drawable.avatar1)
                    .into(avatarUsuario);
        } else {
            if (nombreAvatar.endsWith(".png")) {
                nombreAvatar = nombreAvatar.replace(".png", "");
            }
            int idAvatar = getResources().getIdentifier(nombreAvatar, "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name, so unknown names fall back
            // to avatar1.
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }

    /**
     * Maps category points to progress inside the current tier: 0–9, 10–59 and 60–100, each scaled
     * to 0–100 and truncated. Examples: 9 gives 100, 10 gives 0, 35 gives (25/49)*100 = 51, 80
     * gives (20/40)*100 = 50, and anything above 100 gives 100.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos <= 9) return (int) ((puntos / 9f) * 100);
        else if (puntos <= 59) return (int) (((puntos - 10) / 49f) * 100);
        else if (puntos <= 100) return (int) (((puntos - 60) / 40f) * 100);
        return 100;
    }

    /**
     * Runs after onCreate and on every return to the screen. It refreshes user data from the
     * server and sets the badge from the notis_no_leidas count stored in preferences. The Volley
     * request can later replace that count when it answers.
     */
    @Override
    protected void onResume() {
        super.onResume();
        cargarDatosUsuario();
        int cantidad = getSharedPreferences("usuario", MODE_PRIVATE).getInt("notis_no_leidas", 0);
        TextView badge = findViewById(R.id.badgeNotificaciones);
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
     * Loads the catalog without touching the cache. Unlike cargarPremiosConCache, it also requires
     * success in the body and reports failures with toasts.
     */
    private void cargarPremiosDesdeServidor() {
        api.getPremios().enqueue(new Callback<PremiosResponse>() {
            @Override
            public void onResponse(Call<PremiosResponse> call, Response<PremiosResponse> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    listaPremios = response.body().getPremios();
                    mostrarPremios(listaPremios);
                } else {
                    Toast.makeText(PremiosActivity.this, "Error al cargar premios", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PremiosResponse> call, Throwable t) {
                Toast.makeText(PremiosActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Removes every card before adding new ones, so both the full list and search results can be
     * passed without duplicates; an empty list leaves the container empty.
     */
    private void mostrarPremios(List<Premio> premios) {
        contenedorPremios.removeAllViews();
        for (Premio p : premios) {
            agregarPremio(p);
        }
    }


    /**
     * Builds one reward card and appends it. Each card keeps its own quantity and runs its own
     * add-to-cart flow.
     */
    private void agregarPremio(Premio premio) {
        View vista = getLayoutInflater().inflate(R.layout.item_premio, null);

        TextView nombre = vista.findViewById(R.id.textNombreProducto);
        TextView puntos = vista.findViewById(R.id.textPuntos);
        TextView cantidad = vista.findViewById(R.id.textCantidad);
        ImageView imagen = vista.findViewById(R.id.imgProducto);
        Button btnMenos = vista.findViewById(R.id.btnMenos);
        Button btnMas = vista.findViewById(R.id.btnMas);
        Button btnAgregar = vista.findViewById(R.id.btnAgregarCarrito);

        nombre.setText(premio.nombre);
        puntos.setText(premio.valor_pozo + " pts");

        // The reward's image path is appended to the API base URL; the gengar1 drawable shows
        // while loading and when loading fails.
        Picasso.get()
                .load(ApiClient.BASE_URL + premio.imagen_url)
                .placeholder(R.drawable.gengar1)
                .error(R.drawable.gengar1)
                .into(imagen);

        // A one-element array lets the click lambdas change the quantity. It starts at 1, the
        // minus button never takes it below 1, and plus has no upper limit.
        final int[] cant = {1};
        cantidad.setText("1");

        btnMenos.setOnClickListener(v -> {
            if (cant[0] > 1) cantidad.setText(String.valueOf(--cant[0]));
        });

        btnMas.setOnClickListener(v -> cantidad.setText(String.valueOf(++cant[0])));

        // Primero obtiene el id_carrito y luego añade el producto
        btnAgregar.setOnClickListener(v -> {
            Log.d("CarritoDebug", "Botón Agregar presionado");
            // Stays disabled for the whole two-request chain, so repeated taps cannot send the
            // item twice; each outcome below turns it back on.
            btnAgregar.setEnabled(false);

            ApiService api = ApiClient.getClient().create(ApiService.class);

            Log.d("CarritoDebug", "Llamando a verificarOCrearCarrito con idUsuario=" + idUsuario);
            // The first request yields the cart id that the second request needs.
            api.verificarOCrearCarrito(idUsuario).enqueue(new Callback<IdCarritoResponse>() {
                @Override
                public void onResponse(Call<IdCarritoResponse> call, Response<IdCarritoResponse> response) {
                    Log.d("CarritoDebug", "Respuesta recibida del carrito");

                    if (response.isSuccessful() && response.body() != null) {
                        IdCarritoResponse body = response.body();
                        Log.d("CarritoDebug", "Success=" + body.isSuccess() + ", id_carrito=" + body.getIdCarrito());

                        if (body.isSuccess()) {
                            int idCarrito = body.getIdCarrito();

                            Log.d("CarritoDebug", "Llamando a agregarProductoCarrito con idCarrito=" + idCarrito);
                            // cant[0] is read when this request is built, so the quantity sent is
                            // the one shown when the first response arrives; the success toast
                            // reads it again later.
                            api.agregarProductoCarrito(idCarrito, idUsuario, premio.id, cant[0])
                                    .enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            if (response.isSuccessful()) {
                                                Log.d("CarritoDebug", "Producto añadido al carrito");
                                                Toast.makeText(PremiosActivity.this, premio.nombre + " x" + cant[0] + " añadido", Toast.LENGTH_SHORT).show();
                                            } else {
                                                // El servidor rechazó el producto: no quedó en el carrito.
                                                Toast.makeText(PremiosActivity.this, "Error al agregar producto", Toast.LENGTH_SHORT).show();
                                            }
                                            btnAgregar.setEnabled(true);
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            Log.e("CarritoDebug", "Error al agregar producto: " + t.getMessage());
                                            Toast.makeText(PremiosActivity.this, "Error al agregar producto", Toast.LENGTH_SHORT).show();
                                            btnAgregar.setEnabled(true);
                                        }
                                    });
                        } else {
                            // The server answered but reported no cart; its message is shown to
                            // the user.
                            Log.e("CarritoDebug", "Carrito no exitoso: " + body.getMessage());
                            Toast.makeText(PremiosActivity.this, "No se pudo obtener el carrito: " + body.getMessage(), Toast.LENGTH_SHORT).show();
                            btnAgregar.setEnabled(true);
                        }
                    } else {
                        Log.e("CarritoDebug", "Respuesta nula o fallida. Código: " + response.code());
                        Toast.makeText(PremiosActivity.this, "No se pudo obtener el carrito: Respuesta nula", Toast.LENGTH_SHORT).show();
                        btnAgregar.setEnabled(true);
                    }
                }

                @Override
                public void onFailure(Call<IdCarritoResponse> call, Throwable t) {
                    Log.e("CarritoDebug", "Fallo de red: " + t.getMessage());
                    Toast.makeText(PremiosActivity.this, "Fallo de red al verificar el carrito", Toast.LENGTH_SHORT).show();
                    btnAgregar.setEnabled(true);
                }
            });
        });

        // Tapping the image opens the detail dialog with the same URL the card loaded.
        imagen.setOnClickListener(v ->
                mostrarDialogoDetalle(premio, ApiClient.BASE_URL + premio.imagen_url)
        );

        contenedorPremios.addView(vista);
    }


    /**
     * Shows a reward's name, description, stock and large image in a dialog that the back button
     * and outside taps cannot close, only its two buttons.
     */
    private void mostrarDialogoDetalle(Premio premio, String urlImagen) {
        View detalle = getLayoutInflater().inflate(R.layout.dialog_premio_detalle, null);
        ImageView img = detalle.findViewById(R.id.imgPremioGrande);
        TextView nombre = detalle.findViewById(R.id.tituloPremio);
        TextView desc = detalle.findViewById(R.id.textDescripcionPremio);
        TextView stock = detalle.findViewById(R.id.textStockPremio);
        Button cerrar = detalle.findViewById(R.id.btnCerrarDialogoPremio);
        Button whatsapp = detalle.findViewById(R.id.btnWhatsAppPremio);

        nombre.setText(premio.nombre);
        desc.setText(premio.descripcion);
        stock.setText("Stock disponible: " + premio.stock);

        Picasso.get().load(urlImagen).into(img);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(detalle)
                .setCancelable(false)
                .create();

        cerrar.setOnClickListener(b -> dialog.dismiss());

        whatsapp.setOnClickListener(b -> {
            // The reward name is URL-encoded into the text parameter of the WhatsApp chat link
            // before the link is opened.
            String msg = "Hola, estoy interesado en el premio: " + premio.nombre;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://wa.me/15550100000?text=" + Uri.encode(msg))));
            dialog.dismiss();
        });

        // A transparent window lets the layout's own background show. getWindow is called only
        // after create(), when the dialog has its window.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }
}
