package com.example.pokettcgjava;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MiServicioFCM extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("🔥 FCM_TOKEN", "Nuevo token generado");
        TokenHelper.enviarTokenAlServidor(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.d("FCM", "📨 Mensaje recibido desde FCM");

        // Notification and data payloads are read but do not change what follows: every message
        // posts one notification and pings the dashboard.
        if (remoteMessage.getNotification() != null) {
            String titulo = remoteMessage.getNotification().getTitle();
            String cuerpo = remoteMessage.getNotification().getBody();
            // Puedes personalizar aquí si recibes por notificación directa
        } else if (remoteMessage.getData().size() > 0) {
            // Si recibes por data
            String titulo = remoteMessage.getData().get("title");
            String mensaje = remoteMessage.getData().get("message");
        }

        // Mostrar notificación con NotificacionesHelper
        NotificacionesHelper.mostrarNotificacion(this, 1);

        // También avisamos al Dashboard para que actualice el contador
        Intent intent = new Intent("ACTUALIZAR_DASHBOARD");
        // The action and tipo extra must match the receiver in DashboardActivity, and they reach
        // it only while a dashboard instance is registered.
        intent.putExtra("tipo", "actualizar_dashboard");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
