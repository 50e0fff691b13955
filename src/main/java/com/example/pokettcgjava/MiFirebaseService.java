package com.example.pokettcgjava;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MiFirebaseService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        Log.d("FCM", "📥 Nuevo token generado");
        TokenHelper.enviarTokenAlServidor(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Log.d("FCM", "📨 Mensaje FCM recibido");

        // Mensajes con datos enviados desde el servidor
        if (remoteMessage.getData().size() > 0) {
            // Only data messages post a notification. Title and message are just logged, and the
            // notification always uses a count of 1.
            String titulo = remoteMessage.getData().get("title");
            String mensaje = remoteMessage.getData().get("message");

            Log.d("FCM", "Título: " + titulo);
            Log.d("FCM", "Mensaje: " + mensaje);

            // Reutilizamos el helper para crear la notificación visual
            NotificacionesHelper.mostrarNotificacion(this, 1);
        }
    }
}
