package com.example.pokettcgjava;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen that waits two seconds, then routes to sign-up or the dashboard depending on the
 * stored id_usuario.
 */
public class LoadingActivity extends AppCompatActivity {
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ✅ Forzamos el modo claro antes de super.onCreate()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // super.onCreate runs after the night mode is set, so the first inflation already uses the
        // light theme instead of being recreated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        prefs = getSharedPreferences("usuario", MODE_PRIVATE);

        // Espera 2 segundos antes de continuar
        new Handler().postDelayed(this::cargarDatosUsuario, 2000);
    }

    private void cargarDatosUsuario() {
        int id_usuario = prefs.getInt("id_usuario", -1);
        if (id_usuario == -1) {
            Toast.makeText(this, "Usuario no encontrado", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(LoadingActivity.this, SignUpActivity.class));
            finish();
            return;
        }

        // Redirige al dashboard
        startActivity(new Intent(LoadingActivity.this, DashboardActivity.class));
        // The dashboard opens before this refresh finishes, so it renders the previously stored
        // data. The callback only writes prefs and never touches this finished activity's views.
        finish();

        // Actualiza datos en segundo plano
        ApiService apiService = ApiClient.getClient().create(ApiService.class);
        apiService.getUserData(id_usuario).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // Failed or unsuccessful responses leave prefs unchanged and do not tell the user.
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
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                Log.e("LoadingActivity", "❌ Fallo de conexión al actualizar usuario: " + t.getMessage());
            }
        });
    }
}
