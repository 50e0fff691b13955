/*
 * Sends the push token to the server at most once per distinct token. It needs the user id stored
 * at login and skips the call when there is none. It also skips a token equal to the last one sent
 * successfully. The new token is saved only in the success callback, so a failed send is retried
 * on the next call with the same token.
 */
package com.example.pokettcgjava;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class TokenHelper {

    public static void enviarTokenAlServidor(Context ctx, String token) {
        SharedPreferences prefs = ctx.getSharedPreferences("usuario", Context.MODE_PRIVATE);
        int idUsuario = prefs.getInt("id_usuario", -1);

        if (idUsuario == -1) {
            Log.w("TokenHelper", "❌ ID de usuario no disponible");
            return;
        }

        // The reply body is not parsed, so any response Volley treats as success marks the token
        // as sent.
        String tokenActual = prefs.getString("fcm_token_guardado", "");
        if (token.equals(tokenActual)) {
            Log.d("TokenHelper", "🔁 Token ya registrado, no se vuelve a enviar");
            return;
        }

        String url = ApiClient.BASE_URL + "guardar_token.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    Log.d("TokenHelper", "✅ Token enviado: " + response);
                    prefs.edit().putString("fcm_token_guardado", token).apply();
                },
                error -> Log.e("TokenHelper", "💥 Error al enviar token: " + error.toString())
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> p = new HashMap<>();
                p.put("id_usuario", String.valueOf(idUsuario));
                p.put("fcm_token", token);
                return p;
            }
        };

        // A new queue is built on each call, from the application context so no activity is held
        // by pending requests.
        Volley.newRequestQueue(ctx.getApplicationContext()).add(request);
    }
}
