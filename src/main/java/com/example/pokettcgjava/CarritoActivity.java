/*
 * Shows the logged-in user's redemption cart, lets them change quantities and pick a delivery
 * method, and trades the cart's points for a QR code. onCreate wires the views and then starts two
 * independent loads: the user header, taken from a cached JSON copy in the "usuario"
 * SharedPreferences or from the API, and the cart rows from the API. Quantity changes update
 * totalPuntos and the screen at once and are then sent to the server; the whole cart is reloaded
 * if the server rejects a change or the call fails. Redeeming goes through a delivery-details
 * dialog, a request carrying those details, and finally a QR dialog whose dismissal returns to
 * PremiosActivity. Both balance checks read "pozo_total", which is written by the header load and
 * by a successful redemption.
 */
package com.example.pokettcgjava;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.pokettcgjava.model.CanjeDetalleResponse;
import com.example.pokettcgjava.model.ProductoCanjeado;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarritoActivity extends AppCompatActivity {
    RadioGroup grupoEntrega;
    RadioButton rbMoto, rbServientrega, rbPersonal;
    LinearLayout contenedorCarrito;
    TextView textTotal;
    Button btnCanjear, btnVaciar;
    /**
     * totalPuntos is the sum of quantity × unit points over the rows on screen. It is rebuilt in
     * mostrarProductosCarrito and then adjusted step by step by the +, − and remove buttons, never
     * recomputed from scratch. idUsuario is set only by cargarDatosUsuario and stays 0 if no id is
     * stored.
     */
    int totalPuntos = 0, idUsuario;
    private List<ItemCarrito> carritoList = new ArrayList<>();

    /**
     * Extra points charged for delivery and added on top of totalPuntos in every shown total and
     * balance check: 3 for moto, 6 for servientrega, 0 for personal. It starts at 3 even when no
     * radio button is checked, so the redeem button separately requires a checked option.
     */
    int costoMetodo = 3; // por defecto Moto
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carrito);
        ImageView fondo = findViewById(R.id.fondoCabecera);
        View contenido = findViewById(R.id.layoutCabeceraContenido);
        UIUtils.ajustarAlturaFondo(fondo, contenido);

        grupoEntrega = findViewById(R.id.grupoEntrega);
        rbMoto = findViewById(R.id.rbMoto);
        rbServientrega = findViewById(R.id.rbServientrega);
        rbPersonal = findViewById(R.id.rbPersonal);
        contenedorCarrito = findViewById(R.id.contenedorCarrito);
        textTotal = findViewById(R.id.textTotal);
        btnVaciar = findViewById(R.id.btnVaciar);
        btnCanjear = findViewById(R.id.btnCanjear);

        // costoMetodo is updated before actualizarTotal runs, so the shown total matches the new
        // choice. An id matching none of the three branches keeps the previous cost.
        grupoEntrega.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbMoto) {
                costoMetodo = 3;
            } else if (checkedId == R.id.rbServientrega) {
                costoMetodo = 6;
            } else if (checkedId == R.id.rbPersonal) {
                costoMetodo = 0;
            }
            actualizarTotal();
        });
        // Makes no server call and leaves the cart contents as they are. It only opens
        // PremiosActivity, and finish() drops this screen so Back does not return to it.
        btnVaciar.setOnClickListener(v -> {
            Intent intent = new Intent(CarritoActivity.this, PremiosActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out); // opcional: transición suave
            finish(); // cerrar el carrito para que no quede en pila
        });
        btnCanjear.setOnClickListener(v -> {
            Log.d("DepuracionCarrito", "Items visuales: " + contenedorCarrito.getChildCount());
            Log.d("DepuracionCarrito", "Items en lista: " + carritoList.size());
            Log.d("DepuracionCarrito", "Total puntos: " + totalPuntos);

            // Redemption needs cart data, at least one row on screen and a positive total.
            // btnQuitar removes a row and lowers totalPuntos without touching carritoList, so a
            // cart emptied on screen is caught by the child count and the total.
            if (carritoList == null || carritoList.isEmpty() || contenedorCarrito.getChildCount() == 0 || totalPuntos <= 0) {
                Toast.makeText(this, "Tu carrito está vacío", Toast.LENGTH_SHORT).show();
                return;
            }

            if (grupoEntrega.getCheckedRadioButtonId() == -1) {
                Toast.makeText(this, "Selecciona un método de entrega", Toast.LENGTH_SHORT).show();
                return;
            }

            // Verificar puntos del usuario y costo extra por método de entrega
            SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
            // The balance is the locally stored "pozo_total", not a fresh server value. Example:
            // pozo 50 with items worth 45 gives 48 with moto, which passes, and 51 with
            // servientrega, which is blocked.
            int puntosUsuario = prefs.getInt("pozo_total", 0);
            int totalConCosto = totalPuntos + costoMetodo;

            if (puntosUsuario < totalConCosto) {
                Toast.makeText(this, "No tienes suficientes puntos para canjear estos productos", Toast.LENGTH_LONG).show();
                // The button stays disabled until actualizarTotal runs again, which happens after
                // a delivery change or a quantity change. The user must change the cart or the
                // method before retrying.
                btnCanjear.setEnabled(false);
                return;
            }

            String metodoSeleccionado;
            // The choice is passed as a lowercase name that mostrarDialogoEntrega maps to a
            // spinner position. Any checked button other than the first two counts as "personal".
            if (rbMoto.isChecked()) metodoSeleccionado = "moto";
            else if (rbServientrega.isChecked()) metodoSeleccionado = "servientrega";
            else metodoSeleccionado = "personal";

            mostrarDialogoEntrega(metodoSeleccionado);
        });



        findViewById(R.id.iconoNotificaciones).setOnClickListener(v -> {
            startActivity(new Intent(CarritoActivity.this, NotificacionesActivity.class));
        });


        findViewById(R.id.btnCerrarS).setOnClickListener(v -> SesionHelper.cerrarSesion(this));
        // Both loads are asynchronous and independent, so the header and the cart rows may arrive
        // in either order.
        cargarDatosUsuario();
        cargarProductosCarrito();
    }
    /**
     * Shows the items total plus the delivery cost, e.g. 40 points with servientrega displays
     * "Total: 46 pts". Every quantity or method change goes through here.
     */
    private void actualizarTotal() {
        int totalFinal = totalPuntos + costoMetodo;
        textTotal.setText("Total: " + totalFinal + " pts");
        // Con otro total se puede volver a intentar el canje.
        btnCanjear.setEnabled(true);
    }

    private void cargarDatosUsuario() {
        // 1️⃣ Obtener el ID de usuario desde SharedPreferences
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        // -1 marks a missing id. In that case idUsuario stays at its default and no header data is
        // loaded.
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            return;
        }
        idUsuario = id_usuario;

        Log.d("UsuarioDebug", "ID de usuario cargado desde SharedPreferences: " + idUsuario);

        // 2️⃣ Verificar si se puede usar cache
        if (!SyncManager.debeSincronizar(this, "carrito_cache_time", 5)) {
            String json = prefs.getString("usuario_json_cache", null);
            if (json != null) {
                UserResponse cache = new Gson().fromJson(json, UserResponse.class);
                if (cache != null && cache.isSuccess()) {
                    ModeloUsuario usuario = cache.getUsuario();
                    mostrarDatosUsuario(usuario);
                    return;
                }
            }
        }

        // 3️⃣ Si no hay cache válido, llamar a la API
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<UserResponse> call = apiService.getUserData(id_usuario);

        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Success requires an HTTP success code, a body, and the body's own success flag.
                // Any other outcome leaves the header as it was.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    ModeloUsuario usuario = response.body().getUsuario();
                    mostrarDatosUsuario(usuario);

                    // Guardar en cache
                    Gson gson = new Gson();
                    // The whole response body is cached, not just the user, so the cache branch
                    // can check isSuccess and call getUsuario exactly as here. The timestamp is
                    // refreshed only after a successful fetch.
                    String jsonUsuario = gson.toJson(response.body());
                    prefs.edit().putString("usuario_json_cache", jsonUsuario).apply();
                    SyncManager.actualizarTiempoSincronizacion(CarritoActivity.this, "carrito_cache_time");

                } else {
                    Toast.makeText(CarritoActivity.this, "Error al cargar datos", Toast.LENGTH_SHORT).show();
                    Log.e("PremiosError", "Respuesta incorrecta: " + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Toast.makeText(CarritoActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
                Log.e("PremiosError", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Fills the header and also stores the server's pozo_total. That stored value is what both
     * redemption checks read, so the local balance changes only when this runs or when a
     * redemption succeeds.
     */
    private void mostrarDatosUsuario(ModeloUsuario usuario) {
        TextView nombreUsuario = findViewById(R.id.nombreUsuario);
        TextView pozoUsuario = findViewById(R.id.pozoUsuario);
        ProgressBar barraCategoria = findViewById(R.id.barraCategoria);
        TextView porcentajeTexto = findViewById(R.id.porcentajeTexto);
        TextView etiquetaCategoria = findViewById(R.id.etiquetaCategoria);
        ImageView avatarUsuario = findViewById(R.id.avatarUsuario);

        nombreUsuario.setText(usuario.getNicknamepoke());
        pozoUsuario.setText(usuario.getPozo_total() + " 💰");

        // Guardar el pozo total actualizado en SharedPreferences
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        prefs.edit().putInt("pozo_total", usuario.getPozo_total()).apply();

        int puntos = usuario.getPuntos_categoria();
        int porcentaje = calcularPorcentaje(puntos);

        barraCategoria.setProgress(porcentaje);
        porcentajeTexto.setText(porcentaje + "%");
        // getCategoria is upper-cased as given, so the label shows the category text in capitals.
        etiquetaCategoria.setText(usuario.getCategoria().toUpperCase());

        actualizarAvatar(avatarUsuario, usuario.getImagen_perfil());
    }
    /**
     * Names containing "especial" are fetched from the server's avatars path through Glide, with
     * avatar1 as the placeholder. Any other name is looked up as a drawable resource after ".png"
     * is removed, e.g. "avatar3.png" becomes resource "avatar3". A name with no matching resource
     * gets 0 from getIdentifier and falls back to avatar1.
     */
    private void actualizarAvatar(ImageView avatarUsuario, String nombreAvatar) {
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
            avatarUsuario.setImageResource(idAvatar != 0 ? idAvatar : R.drawable.avatar1);
        }
    }
    /**
     * Builds the delivery dialog for the method already chosen on the screen and sends the
     * redemption when its fields are valid. Nothing is sent if the user cancels the dialog.
     */
    private void mostrarDialogoEntrega(String metodoPreseleccionado) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_entrega, null);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        // The dialog window adds no background of its own behind the inflated layout.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Referencias
        Spinner spinnerMetodo = dialogView.findViewById(R.id.spinnerMetodo);
        EditText editDireccion = dialogView.findViewById(R.id.editDireccion);
        EditText editReferencias = dialogView.findViewById(R.id.editReferencias);
        EditText editTelefonoMoto = dialogView.findViewById(R.id.editTelefonoMoto);
        EditText editTelefonoServi = dialogView.findViewById(R.id.editTelefonoServi);

        EditText editNombreDestinatario = dialogView.findViewById(R.id.editNombreDestinatario);
        EditText editCedula = dialogView.findViewById(R.id.editCedula);
        EditText editDireccionEnvio = dialogView.findViewById(R.id.editDireccionEnvio);
        EditText editProvincia = dialogView.findViewById(R.id.editProvincia);
        Button btnConfirmar = dialogView.findViewById(R.id.btnConfirmarEntrega);

        LinearLayout layoutMoto = dialogView.findViewById(R.id.layoutMoto);
        LinearLayout layoutServientrega = dialogView.findViewById(R.id.layoutServientrega);
        LinearLayout layoutPersonal = dialogView.findViewById(R.id.layoutPersonal);


        // Spinner con opciones
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.metodos_entrega, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMetodo.setAdapter(adapter);

        // Seleccionar automáticamente el método preseleccionado
        int index = 0;
        // Positions 0, 1 and 2 assume the metodos_entrega array lists moto, servientrega and
        // personal in that order. An unrecognised name keeps position 0.
        switch (metodoPreseleccionado.toLowerCase()) {
            case "moto": index = 0; break;
            case "servientrega": index = 1; break;
            case "personal": index = 2; break;
        }
        spinnerMetodo.setSelection(index);
        // The spinner is locked, so the method in the dialog always matches the radio choice and
        // the costoMetodo that will be sent with it.
        spinnerMetodo.setEnabled(false); // Bloquea el spinner
        spinnerMetodo.setClickable(false);
        // Ocultar todas las vistas de métodos inicialmente
        layoutMoto.setVisibility(View.GONE);
        layoutServientrega.setVisibility(View.GONE);
        layoutPersonal.setVisibility(View.GONE);

        // Mostrar solo la vista del método correspondiente
        if (index == 0) layoutMoto.setVisibility(View.VISIBLE);
        else if (index == 1) layoutServientrega.setVisibility(View.VISIBLE);
        else if (index == 2) layoutPersonal.setVisibility(View.VISIBLE);


        btnConfirmar.setOnClickListener(v -> {
            // The method sent is the spinner item's text in lower case. The branches below match
            // only when that text lowercases to "moto" or "servientrega". Any other value,
            // including personal pickup, sends only metodo, id_usuario and puntos_extra_metodo.
            String metodo = spinnerMetodo.getSelectedItem().toString().toLowerCase();
            Map<String, String> datosEntrega = new HashMap<>();

            Log.d("CanjeDebug", "Método seleccionado: " + metodo); // ✅ DEBUG

            try {
                datosEntrega.put("metodo", metodo); // Guardar método seleccionado

                if (metodo.equals("moto")) {
                    String direccion = editDireccion.getText().toString().trim();
                    String referencias = editReferencias.getText().toString().trim();
                    String telefonoMoto = editTelefonoMoto.getText().toString().trim();

                    // Address and phone are required for moto; referencias may be empty and is
                    // sent as an empty string.
                    if (direccion.isEmpty() || telefonoMoto.isEmpty()) {
                        Toast.makeText(this, "Por favor completa todos los campos", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    datosEntrega.put("direccion", direccion);
                    datosEntrega.put("referencias", referencias);
                    datosEntrega.put("telefono", telefonoMoto);

                } else if (metodo.equals("servientrega")) {
                    String nombre = editNombreDestinatario.getText().toString().trim();
                    String cedula = editCedula.getText().toString().trim();
                    String direccion = editDireccionEnvio.getText().toString().trim();
                    String provincia = editProvincia.getText().toString().trim();
                    String telefonoServientrega  = editTelefonoServi.getText().toString().trim();


                    // All five servientrega fields are required. Each is trimmed, so input made
                    // only of spaces counts as empty.
                    if (nombre.isEmpty() || cedula.isEmpty() || direccion.isEmpty() || provincia.isEmpty() || telefonoServientrega.isEmpty()) {
                        Toast.makeText(this, "Completa todos los campos requeridos", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    datosEntrega.put("nombre_destinatario", nombre);
                    datosEntrega.put("cedula", cedula);
                    datosEntrega.put("direccion_envio", direccion);
                    datosEntrega.put("provincia", provincia);
                    datosEntrega.put("telefono", telefonoServientrega);

                }
                // Numbers are stored as strings because the map is String to String.
                // confirmarCanjeConEntrega parses the id back into an int.
                datosEntrega.put("id_usuario", String.valueOf(idUsuario));
                datosEntrega.put("puntos_extra_metodo", String.valueOf(costoMetodo));

                Log.d("CanjeDebug", "Datos finales a enviar: " + new Gson().toJson(datosEntrega)); // ✅ DEBUG

                // ✅ Verificar puntos en SharedPreferences antes de enviar canje
                SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
                // The balance check is repeated with the same formula. It reads "pozo_total" again
                // because a header load that finishes while the dialog is open can rewrite it.
                int puntosUsuario = prefs.getInt("pozo_total", 0);
                int totalConCosto = totalPuntos + costoMetodo;

                if (puntosUsuario < totalConCosto) {
                    Toast.makeText(this, "No tienes suficientes puntos para este canje", Toast.LENGTH_LONG).show();
                    return;
                }

                // El QR guardado es de un canje anterior: el de este canje lo muestra la respuesta.
                prefs.edit().remove("qr_ultimo").remove("estado_qr").apply();
                // The request is asynchronous. The dialog closes right away, and the QR dialog for
                // this redemption is opened from the response callback, not here.
                confirmarCanjeConEntrega(datosEntrega);
                dialog.dismiss();

                // ✅ Verificar si hay QR guardado y aún activo
                String qr = prefs.getString("qr_ultimo", null);
                String estado = prefs.getString("estado_qr", null);

                if (qr != null && "activo".equals(estado)) {
                    mostrarDialogoQR(qr);
                }

            } catch (Exception e) {
                Log.e("CanjeDebug", "Error al preparar datos para canje: " + e.getMessage(), e);
                Toast.makeText(this, "Error inesperado", Toast.LENGTH_SHORT).show();
            }
        });



        dialog.show();



    }
    /**
     * Loads the server's copy of the cart and rebuilds every row from it. The quantity buttons
     * also call this to recover after a rejected or failed update. A null product list only shows
     * a toast and leaves the current rows. An empty list is passed on, which clears the rows and
     * the total.
     */
    private void cargarProductosCarrito() {
        int id_usuario = getSharedPreferences("usuario", MODE_PRIVATE).getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "No se pudo obtener ID de usuario", Toast.LENGTH_SHORT).show();
            return;
        }

        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        Call<CarritoResponse> call = apiService.obtenerProductosCarrito(id_usuario);

        call.enqueue(new Callback<CarritoResponse>() {
            @Override
            public void onResponse(Call<CarritoResponse> call, Response<CarritoResponse> response) {
                // A successful call with a body is enough here; the body is not checked for its
                // own success flag the way the user response is.
                if (response.isSuccessful() && response.body() != null) {

                        List<ItemCarrito> productos = response.body().getProductos();
                        if (productos != null) {
                            mostrarProductosCarrito(productos);
                        } else {
                            Toast.makeText(CarritoActivity.this, "Carrito vacío", Toast.LENGTH_SHORT).show();
                        }

                } else {
                    Toast.makeText(CarritoActivity.this, "Error al cargar carrito", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CarritoResponse> call, Throwable t) {
                Toast.makeText(CarritoActivity.this, "Fallo de conexión", Toast.LENGTH_SHORT).show();
                Log.e("Carrito", "Error: " + t.getMessage());
            }
        });
    }

    /**
     * Maps category points to progress inside one of three bands: 0–9, 10–59 and 60–100. Example:
     * 35 points is in the middle band, (35−10)/49×100 = 51.02, truncated to 51. The band ends give
     * 100, e.g. 9 or 59. Values below 0 or above 100 also return 100.
     */
    private int calcularPorcentaje(int puntos) {
        if (puntos >= 0 && puntos <= 9) return (int)((puntos / 9f) * 100);
        if (puntos >= 10 && puntos <= 59) return (int)(((puntos - 10) / 49f) * 100);
        if (puntos >= 60 && puntos <= 100) return (int)(((puntos - 60) / 40f) * 100);
        return 100;
    }
    /**
     * Sends the redemption. The method and user id travel as separate arguments, and the delivery
     * fields and extra cost travel as a map. On success it stores the QR and new balance, clears
     * cached header data and opens the QR dialog.
     */
    private void confirmarCanjeConEntrega(Map<String, String> datosEntrega) {
        Log.d("CanjeDebug", "Confirmando canje para ID usuario: " + datosEntrega.get("id_usuario"));
        Log.d("CanjeDebug", "Datos de entrega: " + datosEntrega.toString());

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        String metodo = datosEntrega.get("metodo");
        // The id string always comes from String.valueOf(idUsuario) in the dialog, so the parse
        // gets a decimal integer.
        int idUsuarioInt = Integer.parseInt(datosEntrega.get("id_usuario")); // Asegúrate que esté en rango

        // A copy is taken so removing the two keys does not change the caller's map. What remains
        // is the delivery fields plus puntos_extra_metodo.
        Map<String, String> otrosCampos = new HashMap<>(datosEntrega);
        otrosCampos.remove("metodo");
        otrosCampos.remove("id_usuario");

        Call<CanjeResponse> call = apiService.confirmarCanjeConEntrega(metodo, idUsuarioInt, otrosCampos);

        call.enqueue(new Callback<CanjeResponse>() {
            @Override
            public void onResponse(Call<CanjeResponse> call, Response<CanjeResponse> response) {
                Log.d("CanjeDebug", "Respuesta HTTP: " + response.code());

                if (response.isSuccessful() && response.body() != null) {
                    Log.d("CanjeDebug", "Respuesta exitosa: " + response.body().toString());
                    Toast.makeText(CarritoActivity.this, "Canje exitoso", Toast.LENGTH_SHORT).show();

                    String qrUrl = response.body().getQr_url();

                    // A success response without a QR path saves nothing and does not update the
                    // balance; it only shows an error toast.
                    if (qrUrl != null && !qrUrl.isEmpty()) {
                        Log.d("CanjeDebug", "QR recibido: " + qrUrl);

                        // 🔹 Guardar QR y actualizar saldo
                        SharedPreferences.Editor editor = getSharedPreferences("usuario", MODE_PRIVATE).edit();
                        editor.putString("qr_ultimo", qrUrl);
                        editor.putString("estado_qr", "activo");
                        // A negative nuevo_pozo is treated as absent, and the stored balance is
                        // kept.
                        if (response.body().getNuevo_pozo() >= 0) {
                            editor.putInt("pozo_total", response.body().getNuevo_pozo());
                        }
                        editor.apply();

                        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
                        // With "usuario_json_cache" removed, the cache branch of
                        // cargarDatosUsuario finds no JSON. The next header load therefore goes to
                        // the API instead of showing the balance from before the redemption.
                        prefs.edit()
                                .remove("usuario_json_cache")
                                .remove("carrito_cache_time")
                                .apply();

                        // ✅ ELIMINA EL CACHE REAL DE QR
                        SharedPreferences.Editor editorCache = getSharedPreferences("usuario", MODE_PRIVATE).edit();
                        // These two keys are only removed here; nothing in this class reads them.
                        editorCache.remove("qr_cache");
                        editorCache.remove("qr_cache_time");
                        editorCache.apply();

                        Log.d("QR", "Cache QR eliminado tras nuevo canje");

                        // 🔹 Mostrar directamente el diálogo con el QR
                        mostrarDialogoQR(qrUrl);

                    } else {
                        Log.e("CanjeDebug", "QR URL no recibido o está vacío");
                        Toast.makeText(CarritoActivity.this, "No se pudo mostrar el QR", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    try {
                        // Reading the error body can throw, which is why this is wrapped. A body
                        // that is absent is logged as "nulo".
                        String errorBody = response.errorBody() != null ? response.errorBody().string() : "nulo";
                        Log.e("CanjeDebug", "Respuesta no exitosa. Código: " + response.code());
                        Log.e("CanjeDebug", "Error body: " + errorBody);
                    } catch (Exception e) {
                        Log.e("CanjeDebug", "Error al leer el cuerpo de error", e);
                    }

                    Toast.makeText(CarritoActivity.this, "Error en la respuesta del servidor", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CanjeResponse> call, Throwable t) {
                Log.e("CanjeDebug", "Error en la solicitud: " + t.getMessage(), t);
                Toast.makeText(CarritoActivity.this, "Error de conexión", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Shows the QR image at once and fills the redemption details when a second request returns.
     * It also offers the image for download. Closing the dialog in any way leaves this screen for
     * PremiosActivity.
     */
    private void mostrarDialogoQR(String qrUrl) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_qr_ampliado, null);
        ImageView imageQR = dialogView.findViewById(R.id.qrAmpliado);
        Button btnDescargar = dialogView.findViewById(R.id.btnDescargarQR);
        TextView textFechaCanje = dialogView.findViewById(R.id.textFechaCanje);
        TextView textFechaLimite = dialogView.findViewById(R.id.textFechaLimite);
        TextView textPuntosUsados = dialogView.findViewById(R.id.textPuntosUsados);
        TextView textMetodoEntrega = dialogView.findViewById(R.id.textMetodoEntrega);
        LinearLayout listaProductosLayout = dialogView.findViewById(R.id.listaProductosLayout);


        // qrUrl is a path relative to BASE_URL. The same full URL is used for both the image and
        // the download.
        String fullUrl = ApiClient.BASE_URL + qrUrl;
        Picasso.get()
                .load(fullUrl)
                .placeholder(R.drawable.gengar1)
                .error(R.drawable.gengar1)
                .into(imageQR);

        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        Toast.makeText(this, "QR generado", Toast.LENGTH_SHORT).show();

        // 🔹 Llamada a la API para llenar los datos
        String nombreQR = qrUrl.substring(qrUrl.lastIndexOf("/") + 1);
        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        Call<CanjeDetalleResponse> call = apiService.obtenerDatosCanje(nombreQR);
        call.enqueue(new Callback<CanjeDetalleResponse>() {
            @Override
            public void onResponse(Call<CanjeDetalleResponse> call, Response<CanjeDetalleResponse> response) {
                // The dialog is already showing when this runs, so the text fields fill in later.
                // On any failure the dialog keeps only the QR image and the layout's default
                // texts.
                if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                    CanjeDetalleResponse detalle = response.body();

                    textFechaCanje.setText("Fecha de canje: " + detalle.getFecha_canje());
                    textFechaLimite.setText("Fecha límite: " + detalle.getFecha_limite());
                    textPuntosUsados.setText("Puntos usados: " + detalle.getPuntos_usados());
                    textMetodoEntrega.setText("Entrega: " + detalle.getMetodo_entrega());


                    // One plain TextView per redeemed product is added, each showing the name and
                    // quantity.
                    for (ProductoCanjeado prod : detalle.getProductos()) {
                        TextView prodView = new TextView(CarritoActivity.this);
                        prodView.setText("- " + prod.getNombre() + " x" + prod.getCantidad());
                        prodView.setTextColor(getResources().getColor(android.R.color.black));
                        listaProductosLayout.addView(prodView);

                    }


                } else {
                    Toast.makeText(CarritoActivity.this, "Canje no encontrado", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CanjeDetalleResponse> call, Throwable t) {
                Log.e("QRRetrofit", "Error cargando datos del QR: " + t.getMessage());
                Toast.makeText(CarritoActivity.this, "Error de conexión", Toast.LENGTH_SHORT).show();
            }
        });

        // 🔽 Descarga del QR
        btnDescargar.setOnClickListener(v -> {
            // DownloadManager saves the file in the public Downloads folder under a fixed name and
            // shows a notification when it finishes. Each tap queues a new download.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fullUrl));
            request.setTitle("QR Pedido");
            request.setDescription("Descargando QR generado");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "QR_Pedido.png");

            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            Toast.makeText(this, "Descargando...", Toast.LENGTH_SHORT).show();
        });


        // Any dismissal leads to PremiosActivity and closes this screen, so the QR dialog is
        // always the last step of a redemption: Back, a touch outside (the dialog is cancelable)
        // or dismissal from code.
        dialog.setOnDismissListener(dialogInterface -> {
            Log.d("CanjeDebug", "Diálogo cerrado manualmente → Redirigiendo a PremiosActivity");

            Intent intent = new Intent(CarritoActivity.this, PremiosActivity.class);
            startActivity(intent);
            finish();
        });


        dialog.show();
    }

    /**
     * Replaces carritoList, all rows and totalPuntos with the given products, so repeated reloads
     * never double-count. Each row gets its own quantity counter and button handlers that update
     * the screen first and the server second.
     */
    private void mostrarProductosCarrito(List<ItemCarrito> productos) {
        carritoList.clear();
        carritoList.addAll(productos);

        contenedorCarrito.removeAllViews();
        totalPuntos = 0;

        ApiService apiService = ApiClient.getClient().create(ApiService.class);

        for (ItemCarrito item : productos) {
            View vista = getLayoutInflater().inflate(R.layout.item_carrito, null);

            ImageView imgProducto = vista.findViewById(R.id.imgProducto);
            TextView textNombre = vista.findViewById(R.id.textNombreProducto);
            TextView textCantidad = vista.findViewById(R.id.textCantidad);
            TextView textSubtotal = vista.findViewById(R.id.textSubtotal);
            Button btnMas = vista.findViewById(R.id.btnMas);
            Button btnMenos = vista.findViewById(R.id.btnMenos);
            ImageButton btnQuitar = vista.findViewById(R.id.btnQuitar);

            // A one-element array lets the lambdas below change the row's quantity, since captured
            // locals must be effectively final. Every row has its own array.
            final int[] cantidad = {item.getCantidad()};
            int puntosUnidad = item.getValor_pozo();

            textNombre.setText(item.getNombre());
            textCantidad.setText(String.valueOf(cantidad[0]));
            // Example: 20 points per unit and quantity 3 shows "20 x 3 = 60 pts" and adds 60 to
            // totalPuntos below.
            textSubtotal.setText(puntosUnidad + " x " + cantidad[0] + " = " + (cantidad[0] * puntosUnidad) + " pts");


            String urlImagen = ApiClient.BASE_URL + item.getImagen_url();
            Picasso.get()
                    .load(urlImagen)
                    .placeholder(R.drawable.gengar)
                    .error(R.drawable.gengar)
                    .into(imgProducto);


            totalPuntos += cantidad[0] * puntosUnidad;

            // The change is shown first: quantity, subtotal and total go up by one unit before the
            // server confirms it.
            btnMas.setOnClickListener(v -> {
                cantidad[0]++;
                totalPuntos += puntosUnidad;

                textCantidad.setText(String.valueOf(cantidad[0]));
                textSubtotal.setText(puntosUnidad + " x " + cantidad[0] + " = " + (cantidad[0] * puntosUnidad) + " pts");
                actualizarTotal();

                // The new absolute quantity is sent, not a change by one, so a repeated update
                // leaves the same state on the server.
                apiService.actualizarCantidadCarrito(item.getId_carrito(), item.getId_premio(), cantidad[0]).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Si el servidor no guardó el cambio, se vuelve a mostrar el carrito que él tiene.
                        if (!response.isSuccessful()) {
                            cargarProductosCarrito();
                            return;
                        }
                        Log.d("CarritoDebug", "Cantidad actualizada (+): " + cantidad[0]);
                    }
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e("CarritoDebug", "Error al actualizar cantidad (+): " + t.getMessage());
                        // On a network failure the local change is dropped, because the reload
                        // rebuilds the rows from the server's cart.
                        cargarProductosCarrito();
                    }
                });
            });

            btnMenos.setOnClickListener(v -> {
                // The minus button stops at 1. A row reaches 0 only through the remove button.
                if (cantidad[0] > 1) {
                    cantidad[0]--;
                    totalPuntos -= puntosUnidad;

                    textCantidad.setText(String.valueOf(cantidad[0]));
                    textSubtotal.setText(puntosUnidad + " x " + cantidad[0] + " = " + (cantidad[0] * puntosUnidad) + " pts");
                    actualizarTotal();

                    apiService.actualizarCantidadCarrito(item.getId_carrito(), item.getId_premio(), cantidad[0]).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(Call<Void> call, Response<Void> response) {
                            if (!response.isSuccessful()) {
                                cargarProductosCarrito();
                                return;
                            }
                            Log.d("CarritoDebug", "Cantidad actualizada (-): " + cantidad[0]);
                        }
                        @Override
                        public void onFailure(Call<Void> call, Throwable t) {
                            Log.e("CarritoDebug", "Error al actualizar cantidad (-): " + t.getMessage());
                            cargarProductosCarrito();
                        }
                    });
                }
            });

            // Subtracts the row's current subtotal, e.g. 3 × 20 removes 60, then drops the row and
            // sends quantity 0 for that item. carritoList is not changed.
            View.OnClickListener listener = v -> {
                totalPuntos -= cantidad[0] * puntosUnidad;
                contenedorCarrito.removeView(vista);
                actualizarTotal();

                apiService.actualizarCantidadCarrito(item.getId_carrito(), item.getId_premio(), 0).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (!response.isSuccessful()) {
                            cargarProductosCarrito();
                            return;
                        }
                        Log.d("CarritoDebug", "Producto eliminado del carrito.");
                    }
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        Log.e("CarritoDebug", "Error al eliminar producto: " + t.getMessage());
                        cargarProductosCarrito();
                    }
                });
            };

            btnQuitar.setOnClickListener(listener);
            contenedorCarrito.addView(vista);
        }

        // Shows the rebuilt total plus the delivery cost, and re-enables the redeem button for the
        // freshly loaded cart.
        actualizarTotal();
    }
}
