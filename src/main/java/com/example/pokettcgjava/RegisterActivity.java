/*
 * Collects a new player's sign-up data from nine text fields, checks it on the device, then posts
 * it to the server's registration endpoint with Volley. A tap on the register button runs the
 * local checks. Only when every check passes is the button disabled and the request sent. The
 * response handlers either open the sign-in screen and close this one, or show a message and
 * re-enable the button, so a new submit is possible only after the previous one has answered or
 * failed. The queue is created in onCreate and stopped in onDestroy.
 */
package com.example.pokettcgjava;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity {

    private EditText editNombre, editApellido, editNickname,
            editEmail, editWhatsapp, editPassword, editConfirmarPassword, editIDPoke, editAnioNacimiento;
    private Button btnRegistrar; //REGISTRAR NUEVO USUARIO
    /**
     * Volley queue owned by this screen; it is built in onCreate and stopped in onDestroy, so its
     * dispatchers end with the activity.
     */
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        queue = Volley.newRequestQueue(this);

        editNombre = findViewById(R.id.editNombre);
        editApellido = findViewById(R.id.editApellido);
        editNickname = findViewById(R.id.editNickname);
        editEmail = findViewById(R.id.editEmail);
        editWhatsapp = findViewById(R.id.editWhatsapp);
        editIDPoke = findViewById(R.id.editIDPoke);
        editPassword = findViewById(R.id.editPassword);
        editConfirmarPassword = findViewById(R.id.editConfirmarPassword);
        editAnioNacimiento = findViewById(R.id.editAnioNacimiento);
        btnRegistrar = findViewById(R.id.btnRegistrar);

        // The network call is reached only through validarYRegistrar, never directly from the
        // click.
        btnRegistrar.setOnClickListener(v -> validarYRegistrar());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        queue.stop();
    }

    /**
     * Sends a form-encoded POST. The body comes from getParams, which Volley calls when it builds
     * the request, so the fields' text is read at that moment rather than at click time.
     */
    private void registrarUsuarioEnServidor() {
        String url = ApiClient.BASE_URL + "register.php"; //URL DE REGISTRO

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("RegisterDebug", "Respuesta del servidor: " + response);

                    // Success is found by substring match on the raw body, not by JSON parsing,
                    // and this check runs before the error markers. Example: {"success":true}
                    // opens sign-in, while {"success":false,"error":"correo_existente"} shows the
                    // duplicate-email message.
                    if (response.contains("\"success\":true")) {
                        Toast.makeText(this, "Registro exitoso. Verifica tu correo", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(RegisterActivity.this, SignUpActivity.class);
                        startActivity(intent);
                        // Finishing here takes registration off the back stack, so Back from the
                        // sign-in screen does not return to the filled form.
                        finish();
                    } else if (response.contains("correo_existente")) {
                        Toast.makeText(this, "El correo ya está registrado", Toast.LENGTH_LONG).show();
                        btnRegistrar.setEnabled(true);
                    } else if (response.contains("whatsapp_existente")) {
                        Toast.makeText(this, "El número de WhatsApp ya está registrado", Toast.LENGTH_LONG).show();
                        btnRegistrar.setEnabled(true);
                    } else {
                        Toast.makeText(this, "Error desconocido en el registro", Toast.LENGTH_LONG).show();
                        btnRegistrar.setEnabled(true);
                    }
                },
                error -> {
                    // Network failures and non-2xx statuses arrive here, and the button is
                    // re-enabled so the user can retry.
                    Log.e("RegisterDebug", "Error en la petición: " + error.toString());
                    Toast.makeText(this, "Error del servidor", Toast.LENGTH_LONG).show();
                    btnRegistrar.setEnabled(true);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Values are trimmed the same way as in validarYRegistrar, so the server gets what
                // was checked; the confirmation field is not sent.
                params.put("nombre", editNombre.getText().toString().trim());
                params.put("apellido", editApellido.getText().toString().trim());
                params.put("nicknamepoke", editNickname.getText().toString().trim());
                params.put("email", editEmail.getText().toString().trim());
                params.put("password", editPassword.getText().toString().trim());
                params.put("whatsapp", editWhatsapp.getText().toString().trim());
                params.put("id_poke", editIDPoke.getText().toString().trim());
                params.put("anio_nacimiento", editAnioNacimiento.getText().toString().trim());
                return params;
            }
        };

        queue.add(request);
    }

    private void validarYRegistrar() { //VALIDACION DE WHATSAPP, EMAIL, NACIMIENTO Y DEMAS ANTES DE CONFIRMAR REGISTRO DEL USUARIO

        String nombre = editNombre.getText().toString().trim();
        String apellido = editApellido.getText().toString().trim();
        String nickname = editNickname.getText().toString().trim();
        String email = editEmail.getText().toString().trim();
        String whatsapp = editWhatsapp.getText().toString().trim();
        String idPoke = editIDPoke.getText().toString().trim();
        String anioNacimiento = editAnioNacimiento.getText().toString().trim();
        String pass = editPassword.getText().toString().trim();
        String confirm = editConfirmarPassword.getText().toString().trim();

        // All nine fields, the confirmation included, must be non-empty after trimming, so
        // whitespace-only input counts as empty.
        if (TextUtils.isEmpty(nombre) || TextUtils.isEmpty(apellido) || TextUtils.isEmpty(nickname) ||
                TextUtils.isEmpty(email) || TextUtils.isEmpty(whatsapp) || TextUtils.isEmpty(idPoke) ||
                TextUtils.isEmpty(anioNacimiento) || TextUtils.isEmpty(pass) || TextUtils.isEmpty(confirm)) {
            Toast.makeText(this, "Por favor completa todos los campos", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Correo electrónico no válido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Exactly ten digits starting with 0: 0991234567 passes, while 991234567 (nine digits) and
        // 09912345678 (eleven) fail.
        if (!whatsapp.matches("^0\\d{9}$")) {
            Toast.makeText(this, "El número de WhatsApp debe tener 10 dígitos y empezar con 0", Toast.LENGTH_SHORT).show();
            return;
        }

        // Accepts 1900 up to the current year on the device clock, both inclusive: 1900 passes and
        // 1899 fails. Text such as 19a0 throws and goes to the catch.
        int yearActual = Calendar.getInstance().get(Calendar.YEAR);
        try {
            int anio = Integer.parseInt(anioNacimiento);
            if (anio < 1900 || anio > yearActual) {
                Toast.makeText(this, "Año de nacimiento inválido", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "El año debe ser un número válido", Toast.LENGTH_SHORT).show();
            return;
        }

        // Compared after trimming, so "abc " and "abc" count as equal.
        if (!pass.equals(confirm)) {
            Toast.makeText(this, "Las contraseñas no coinciden", Toast.LENGTH_SHORT).show();
            return;
        }

        // Evita múltiples taps
        btnRegistrar.setEnabled(false);
        // Checks run in a fixed order and the first failure stops with its own message, so only
        // one problem is reported per tap.
        registrarUsuarioEnServidor();
    }
}
