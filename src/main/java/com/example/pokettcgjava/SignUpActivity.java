/*
 * Runs the login screen. It checks the typed email and password locally, posts them as form fields
 * to the login endpoint through a Volley queue, and reads the JSON reply. A success with a
 * verified account stores the user id in the "usuario" preferences. It then moves on to the
 * loading screen or the terms screen, depending on acepto_terminos, and closes itself. The login
 * button is disabled while a request is in flight and re-enabled by both the response and error
 * callbacks. The other links open registration, password recovery, or the verification page in an
 * external viewer.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity {

    private EditText editEmail, editPassword;
    private Button btnNext;
    /**
     * Created once in onCreate; loginUser adds every request to it, so a login can only start
     * after onCreate has run.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);


        editEmail = findViewById(R.id.editEmail);
        editPassword = findViewById(R.id.editPassword);
        btnNext = findViewById(R.id.btnLogin); // Asegúrate que sea btnLogin en el XML
        queue = Volley.newRequestQueue(this);

        btnNext.setOnClickListener(v -> loginUser());

        TextView textIrARegistro = findViewById(R.id.textIrARegistro);
        textIrARegistro.setText(Html.fromHtml("¿No tienes una cuenta? <b>Regístrate</b>", Html.FROM_HTML_MODE_LEGACY));
        textIrARegistro.setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
        });
        TextView textVerificacion = findViewById(R.id.textVerificacion);
        textVerificacion.setText(Html.fromHtml("Reenviar Correo de <b>Confirmación</b>", Html.FROM_HTML_MODE_LEGACY));
        textVerificacion.setOnClickListener(v -> {
            // An ACTION_VIEW intent with a URL is handled by whatever app views web links, not by
            // an activity of this app.
            String urlVerificacion = ApiClient.BASE_URL + "verificaciondecorreo.php";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(urlVerificacion));
            startActivity(intent);
        });

        TextView textOlvidePassword = findViewById(R.id.textOlvidePassword);
        textOlvidePassword.setText(Html.fromHtml("<b>¿Olvidaste tu contraseña?</b>", Html.FROM_HTML_MODE_LEGACY));
        textOlvidePassword.setOnClickListener(v -> {
            Intent intent = new Intent(this, RecuperarPasswordActivity.class);
            startActivity(intent);
        });
    }

    private void loginUser() {
        String url = ApiClient.BASE_URL + "login.php";

        // Both values are trimmed before the checks, so input made only of spaces counts as empty
        // and is rejected below.
        final String email = editEmail.getText().toString().trim();
        final String password = editPassword.getText().toString().trim();

        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Completa todos los campos", Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole string must match the platform email pattern; a partial match is not enough.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Correo inválido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Desactivar botón mientras se envía la petición
        btnNext.setEnabled(false);

        // Volley calls getParams when it builds the POST body, so the form carries the email and
        // password captured above. Later edits to the text fields do not change a request already
        // queued.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    // The button is re-enabled before parsing, so every branch below leaves it
                    // usable, including a malformed reply.
                    btnNext.setEnabled(true);
                    try {
                        JSONObject json = new JSONObject(response);
                        // optBoolean yields false when "success" is absent, so such a reply takes
                        // the error branch and shows "message" or the default text.
                        if (json.optBoolean("success")) {
                            JSONObject usuario = json.optJSONObject("usuario");
                            if (usuario != null) {
                                // A missing value reads as 0, and only exactly 1 counts as
                                // verified; a reply with 0 or no field shows the unverified toast
                                // and stays on this screen.
                                int verificado = usuario.optInt("correo_verificado", 0);

                                if (verificado == 1) {
                                    // The session is stored before navigating, because
                                    // irASiguientePantalla finishes this activity.
                                    guardarSesion(usuario);
                                    irASiguientePantalla(usuario);
                                } else {
                                    Toast.makeText(this, "Tu cuenta no está verificada. Revisa tu correo.", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(this, "Datos de usuario inválidos", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            String message = json.optString("message", "No se pudo iniciar sesión");
                            Toast.makeText(this, "Error: " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        // Reached when the body is not a JSON object, for example an HTML error
                        // page returned with a success status.
                        Toast.makeText(this, "Error al procesar la respuesta del servidor", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Network failures and non-success HTTP statuses land here; the button is
                    // re-enabled so the user can retry.
                    btnNext.setEnabled(true);
                    Toast.makeText(this, "Error de conexión: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", password);
                return params;
            }
        };

        queue.add(request);
    }


    /**
     * Only id_usuario is written to the shared "usuario" preferences; optInt gives 0 if the reply
     * lacks it. TokenHelper later reads this same key. The write uses apply, so it is queued
     * rather than waited on.
     */
    private void guardarSesion(JSONObject usuario) {
        int idUsuario = usuario.optInt("id_usuario");
        SharedPreferences prefs = getSharedPreferences("usuario", MODE_PRIVATE);
        prefs.edit()
                .putInt("id_usuario", idUsuario)
                .apply();

        String nickname = usuario.optString("nicknamepoke", "Usuario");
        Toast.makeText(this, "Bienvenido " + nickname, Toast.LENGTH_SHORT).show();
    }


    /**
     * With acepto_terminos equal to 1, the app goes to LoadingActivity. Any other value, including
     * a missing one, opens TerminosActivity with the id as an extra; that screen reads the extra
     * with a default of -1. finish removes the login screen from the back stack.
     */
    private void irASiguientePantalla(JSONObject usuario) {
        Intent siguiente;

        int acepto = usuario.optInt("acepto_terminos", 0);

        if (acepto == 1) {
            siguiente = new Intent(this, LoadingActivity.class);
        } else {
            siguiente = new Intent(this, TerminosActivity.class);
            siguiente.putExtra("id_usuario", usuario.optInt("id_usuario"));
        }

        startActivity(siguiente);
        finish();
    }
}
