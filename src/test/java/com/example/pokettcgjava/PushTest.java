/*
 * Tests the messaging service as Android finds it, by resolving the manifest for the messaging
 * event intent rather than naming the class, and then drives its token and message callbacks. The
 * token test depends on the usuario preferences: a token is sent only once an id_usuario is
 * stored, and fcm_token_guardado records the last token sent. The message test logs in, opens the
 * dashboard and checks that one push both posts a system notification and raises the unread badge.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import anfitrion.Anfitrion;
import servidor.ServidorPhp;

public class PushTest extends PruebaApp {

    /** El servicio que FCM encuentra en el manifiesto para sus eventos, creado como lo crea Android. */
    private FirebaseMessagingService servicioRegistrado() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent evento = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> servicios = app.getPackageManager().queryIntentServices(evento, 0);
        // Exactly one service must answer the event, so the test fails if the manifest registers
        // none or several.
        assertEquals(1, servicios.size());
        Class<?> clase = Class.forName(servicios.get(0).serviceInfo.name);
        return (FirebaseMessagingService) Robolectric.buildService(clase.asSubclass(FirebaseMessagingService.class)).create().get();
    }

    private static String tokenDeAna() {
        // Returns null while the user record has no fcm_token.
        return ServidorPhp.usuario(1).has("fcm_token") ? ServidorPhp.usuario(1).get("fcm_token").getAsString() : null;
    }

    @Test
    public void unTokenNuevoLlegaAlServidorUnaSolaVez() throws Exception {
        FirebaseMessagingService servicio = servicioRegistrado();
        servicio.onNewToken("token-sin-usuario");
        // With no id_usuario in prefs, the token is neither sent nor recorded, so this wait must
        // run out.
        assertFalse(Anfitrion.esperar(500, () -> prefs().contains("fcm_token_guardado")));

        prefs().edit().putInt("id_usuario", 1).apply();
        servicio.onNewToken("token-1");
        esperar(() -> "token-1".equals(tokenDeAna()));
        esperar(() -> "token-1".equals(prefs().getString("fcm_token_guardado", null)));

        // The server copy is overwritten while prefs still hold token-1, and sending token-1 again
        // must not reach the server, so a token already saved locally is not sent twice.
        ServidorPhp.usuario(1).addProperty("fcm_token", "de-otro-equipo");
        servicio.onNewToken("token-1");
        assertFalse(Anfitrion.esperar(500, () -> "token-1".equals(tokenDeAna())));
    }

    @Test
    public void unMensajeAvisaYRefrescaLaInsigniaDelPanel() throws Exception {
        // Granting POST_NOTIFICATIONS allows the service to post its notification.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        entrarComo(ANA, "clave123");
        DashboardActivity panel = abrir(DashboardActivity.class);
        // The seeded unread count is 2; asentar lets late responses land before the badge is
        // checked again.
        esperar(() -> "2".equals(texto(panel, R.id.badgeNotificaciones)));
        asentar();

        // A third notification for user 1 is added on the server so the refreshed badge can read
        // 3.
        ServidorPhp.datos.getAsJsonArray("notificaciones").add(com.google.gson.JsonParser.parseString(
                "{\"id\":9,\"id_usuario\":1,\"titulo\":\"Premio\",\"mensaje\":\"Ganaste\",\"fecha_envio\":\"2026-12-15 10:00:00\",\"estado\":\"enviada\"}"));
        servicioRegistrado().onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com")
                .addData("title", "Premio").addData("message", "Ganaste").build());

        NotificationManager gestor = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The service posts under id 100 on the noti_poket_global channel, whose sound must be the
        // raw noti_sound resource.
        Notification aviso = shadowOf(gestor).getNotification(100);
        assertNotNull(aviso);
        assertEquals("Tienes nuevas notificaciones", shadowOf(aviso).getContentTitle());
        assertEquals("Tienes 1 sin leer", shadowOf(aviso).getContentText());
        assertEquals("noti_poket_global", aviso.getChannelId());
        assertTrue(gestor.getNotificationChannel("noti_poket_global").getSound().toString().endsWith("/" + R.raw.noti_sound));
        esperar(() -> "3".equals(texto(panel, R.id.badgeNotificaciones)));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.badgeNotificaciones).getVisibility());
    }
}
