/*
 * Shows the terms and privacy texts, rendered from HTML string resources, and records acceptance.
 * Tapping the button posts the user id received as an intent extra to the acceptance endpoint. A
 * success reply opens DashboardActivity and closes this screen. The Volley queue lives from
 * onCreate to onDestroy, where it is stopped.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TerminosActivity extends AppCompatActivity {

    TextView textTerminos, textPolitica;
    Button btnAceptar;
    int idUsuario;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminos);
        queue = Volley.newRequestQueue(this);

        textTerminos = findViewById(R.id.textTerminos);
        textPolitica = findViewById(R.id.textPolitica);
        btnAceptar = findViewById(R.id.btnAceptar);

        textTerminos.setText(Html.fromHtml(getString(R.string.texto_terminos), Html.FROM_HTML_MODE_LEGACY));
        textPolitica.setText(Html.fromHtml(getString(R.string.texto_politica), Html.FROM_HTML_MODE_LEGACY));

        // The id comes from the login screen's extra; without it the value is -1 and is sent as
        // "-1".
        idUsuario = getIntent().getIntExtra("id_usuario", -1);

        // The button stays enabled, so each tap enqueues another request.
        btnAceptar.setOnClickListener(v -> {
            String url = ApiClient.BASE_URL + "aceptar_terminos.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getBoolean throws when "success" is missing or not a boolean; the
                            // catch below turns that into the processing-error toast.
                            if (json.getBoolean("success")) {
                                Intent intent = new Intent(TerminosActivity.this, DashboardActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(this, "Error al guardar aceptación", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(this, "Error al procesar respuesta", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> Toast.makeText(this, "Error de conexión", Toast.LENGTH_SHORT).show()) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("id_usuario", String.valueOf(idUsuario));
                    return params;
                }
            };

            queue.add(request);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatchers, so replies still pending after the screen is
        // gone are not processed.
        queue.stop();
    }
}
