/*
 * Screen with one email field and a send button. enviarRecuperacion checks the email locally, then
 * POSTs it through Volley on a queue owned by this activity and stopped in onDestroy. It shows the
 * server's message and closes the screen only when the reply reports success.
 */
package com.example.pokettcgjava;

import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Asks the server to mail a password recovery link to the given email.
 */
public class RecuperarPasswordActivity extends AppCompatActivity {

    private EditText editCorreo;
    private Button btnEnviar;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recuperar_password);
        queue = Volley.newRequestQueue(this);

        editCorreo = findViewById(R.id.editCorreo);
        btnEnviar = findViewById(R.id.btnEnviarRecuperacion);

        btnEnviar.setOnClickListener(v -> enviarRecuperacion());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    private void enviarRecuperacion() {
        String url = ApiClient.BASE_URL + "recuperar_password.php";

        final String email = editCorreo.getText().toString().trim();

        // Empty and malformed addresses are rejected with a toast before any request is made.
        if (email.isEmpty()) {
            Toast.makeText(this, "Ingresa tu correo", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Correo inválido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Desactivar botón mientras se envía la petición
        btnEnviar.setEnabled(false);

        // Both callbacks re-enable the button, so the user can retry after any reply. The body
        // must be JSON with message and success; a non-JSON body shows a generic toast and keeps
        // the screen open.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    btnEnviar.setEnabled(true);
                    try {
                        JSONObject json = new JSONObject(response);
                        Toast.makeText(this, json.optString("message"), Toast.LENGTH_LONG).show();
                        // optBoolean gives false when success is missing, so the screen stays open
                        // in that case.
                        if (json.optBoolean("success")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(this, "Error al procesar la respuesta del servidor", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    btnEnviar.setEnabled(true);
                    Toast.makeText(this, "Error de conexión: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }) {
            // Volley form-encodes this map as the POST body. email is the trimmed value captured
            // before the request was built.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }
        };

        queue.add(request);
    }
}
