/*
 * Logs the current user out. It drops the device's FCM token, asks the server to forget the stored
 * token for the saved user id, wipes the "usuario" preferences and restarts at the sign-in screen
 * in a fresh task. The token deletion and the server request run asynchronously and only log their
 * outcome, so the local wipe and the navigation go ahead without waiting for them.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

public class SesionHelper {
    /** Una sola cola para todos los cierres de sesión, sobre el contexto de la aplicación. */
    private static RequestQueue queue;

    public static void cerrarSesion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        // A value of -1 means no saved user, and then the server request is skipped.
        int id_usuario = prefs.getInt("id_usuario", -1);

        // Eliminar token FCM localmente
        FirebaseMessaging.getInstance().deleteToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        Log.d("FCM", "✅ Token FCM eliminado correctamente");
                    } else {
                        Log.e("FCM", "❌ Error al eliminar el token FCM", task.getException());
                    }
                });

        // Eliminar token del servidor (si hay usuario guardado)
        if (id_usuario != -1) {
            String url = ApiClient.BASE_URL + "borrar_token.php";

            StringRequest request = new StringRequest(Request.Method.POST, url,
                    response -> Log.d("SESION", "✅ Token eliminado del servidor"),
                    error -> Log.e("SESION", "❌ Error eliminando token del servidor: " + error.getMessage())
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // id_usuario is captured before the preferences are cleared below, so the
                    // request still carries it even though getParams runs later.
                    params.put("id_usuario", String.valueOf(id_usuario));
                    return params;
                }
            };

            // Built lazily from the application context, so the static queue does not keep the
            // calling activity alive.
            if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
            queue.add(request);
        }

        // Limpiar sesión local
        prefs.edit().clear().apply();

        // Redirigir al login
        Intent intent = new Intent(context, SignUpActivity.class);
        // NEW_TASK lets a non-activity context start the screen. CLEAR_TASK removes every activity
        // already in the task, so Back cannot return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
