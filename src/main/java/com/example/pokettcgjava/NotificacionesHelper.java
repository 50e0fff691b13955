/*
 * Posts one summary notification with the unread count through a high-importance channel that has
 * a bundled sound, and plays that sound by hand where the channel does not. Static state limits
 * the hand-played sound to one play every 3 seconds across all calls.
 */
package com.example.pokettcgjava;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

public class NotificacionesHelper {

    /**
     * Shared by every caller in the process; starting at 0 lets the first call play.
     */
    private static long ultimaReproduccion = 0;

    /**
     * From Android 8 on, the channel is built on every call; re-creating an existing channel id
     * does not change its sound or importance, so the settings from its first creation stay.
     */
    public static void mostrarNotificacion(Context context, int cantidadNoLeidas) {
        String canalId = "noti_poket_global";

        Uri sonidoPersonalizado = Uri.parse(
                "android.resource://" + context.getPackageName() + "/" + R.raw.noti_sound
        );

        Log.d("NotiHelper", "📣 Iniciando notificación global");

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("NotiHelper", "🛠️ Verificando/creando canal");

                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();

                NotificationChannel canal = new NotificationChannel(canalId,
                        "Notificaciones PoketTCG",
                        NotificationManager.IMPORTANCE_HIGH);
                canal.setDescription("Mensajes importantes del servidor");
                canal.setShowBadge(true);
                canal.setSound(sonidoPersonalizado, audioAttributes);

                NotificationManager manager = context.getSystemService(NotificationManager.class);
                manager.createNotificationChannel(canal);

                Log.d("NotiHelper", "✅ Canal creado: " + canalId);
            } else {
                Log.d("NotiHelper", "🔁 Canal ya existe o Android < 8");
            }

            // setNumber supplies the badge count, and setAutoCancel removes the notification when
            // it is tapped.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, canalId)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Tienes nuevas notificaciones")
                    .setContentText("Tienes " + cantidadNoLeidas + " sin leer")
                    .setAutoCancel(true)
                    .setNumber(cantidadNoLeidas)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // Without this permission granted, nothing is posted and no error is raised.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                // The fixed id 100 makes each call replace the previous notification rather than
                // add another.
                NotificationManagerCompat.from(context).notify(100, builder.build());
                Log.d("NotiHelper", "📤 Notificación enviada con canal: " + canalId);
            }

            // Solo si Android < 8 (Oreo)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                reproducirSonidoManual(context);
            }

        } catch (Exception e) {
            Log.e("NotiHelper", "💥 Error en notificación: " + e.getMessage());
            reproducirSonidoManual(context);
        }
    }


    /**
     * Skips when the last play was under 3000 ms ago: calls at 0 and 2500 ms play once, and a call
     * at 3000 ms plays again. The time is stored before the attempt, so a failed play still blocks
     * the next 3 s; the player releases itself on completion.
     */
    public static void reproducirSonidoManual(Context context) {
        long ahora = System.currentTimeMillis();
        if (ahora - ultimaReproduccion < 3000) {
            Log.w("NotiHelper", "⏱ Sonido ya reproducido hace poco, se omite");
            return;
        }
        ultimaReproduccion = ahora;

        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.noti_sound);
            if (mediaPlayer != null) {
                Log.d("NotiHelper", "🎵 Reproduciendo sonido manual");
                mediaPlayer.setOnCompletionListener(MediaPlayer::release);
                mediaPlayer.start();
            } else {
                Log.e("NotiHelper", "❌ MediaPlayer retornó null");
            }
        } catch (Exception e) {
            Log.e("NotiHelper", "💥 Error al reproducir sonido: " + e.getMessage());
        }
    }
}
