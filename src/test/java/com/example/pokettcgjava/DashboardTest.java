/*
 * Exercises DashboardActivity after logging in as Ana and waiting until the header shows her name.
 * Covers the header values, the unread-notification badge, where each button sends the user, and
 * logout. destino clicks a view and reads the next started intent.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import servidor.ServidorPhp;

public class DashboardTest extends PruebaApp {
    private DashboardActivity panel;

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        panel = abrir(DashboardActivity.class);
        esperar(() -> "AnaTCG".equals(texto(panel, R.id.nombreUsuario)));
    }

    /**
     * Returns the started activity's class name, or the intent's data string for intents without a
     * component, such as web links.
     */
    private String destino(int id) {
        panel.findViewById(id).performClick();
        Intent intent = siguiente(panel);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void laCabeceraMuestraAlUsuarioDelServidor() {
        assertEquals("120 💰", texto(panel, R.id.pozoUsuario));
        assertEquals(51, ((ProgressBar) panel.findViewById(R.id.barraCategoria)).getProgress());
        assertEquals("51%", texto(panel, R.id.porcentajeTexto));
        assertEquals("INTERMEDIO", texto(panel, R.id.etiquetaCategoria));
        ImageView avatar = panel.findViewById(R.id.avatarUsuario);
        // Also checks that the cached user kept the verified-email flag from the server.
        assertEquals(R.drawable.avatar2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(1, UsuarioCacheManager.obtenerUsuario(panel).getCorreoVerificado());
    }

    @Test
    public void laInsigniaCuentaLasNoLeidasYSeOcultaEnCero() {
        View insignia = panel.findViewById(R.id.badgeNotificaciones);
        esperar(() -> insignia.getVisibility() == View.VISIBLE);
        assertEquals("2", texto(panel, R.id.badgeNotificaciones));
        assertEquals(2, prefs().getInt("notis_no_leidas", 0));
        // onCreate y onResume piden la cuenta a la vez: se deja llegar también la segunda respuesta.
        asentar();

        // Marks every notification read on the server, then records the Volley queue count so the
        // return to the screen can be shown to reuse the activity's queue.
        for (JsonObject n : ServidorPhp.lista("notificaciones")) n.addProperty("estado", "leida");
        long colas = colasVolley();
        volverA(panel);
        esperar(() -> insignia.getVisibility() == View.GONE);
        // The badge hides and the stored unread count drops to 0.
        assertEquals(0, prefs().getInt("notis_no_leidas", -1));
        // La cuenta de la vuelta va por la cola de la pantalla, no por una nueva.
        assertTrue(colasVolley() <= colas);
    }

    @Test
    public void cadaBotonYPestanaAbreSuPantalla() {
        assertEquals(TorneosActivity.class.getName(), destino(R.id.btnTorneos));
        assertEquals(PremiosActivity.class.getName(), destino(R.id.btnCanje));
        assertEquals(ApiClient.BASE_URL, destino(R.id.btnRanking));
        assertTrue(destino(R.id.btnPerfil).startsWith("https://wa.me/593000000000?text=Hola"));
        assertEquals(NotificacionesActivity.class.getName(), destino(R.id.iconoNotificaciones));
        assertEquals(TorneosActivity.class.getName(), destino(R.id.nav_torneos));
        assertEquals(PremiosActivity.class.getName(), destino(R.id.nav_premios));
        assertEquals(RankingActivity.class.getName(), destino(R.id.nav_ranking));
        assertEquals(PerfilActivity.class.getName(), destino(R.id.nav_perfil));
        assertEquals(DashboardActivity.class.getName(), destino(R.id.nav_dashboard));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void cerrarSesionBorraElTokenYVuelveAlIngreso() {
        // A token is stored first so that its removal by logout can be seen on the server.
        ServidorPhp.usuario(1).addProperty("fcm_token", "token-anterior");
        panel.findViewById(R.id.btnCerrarS).performClick();
        Intent ingreso = siguiente(panel);
        assertEquals(SignUpActivity.class.getName(), ingreso.getComponent().getClassName());
        // The login screen starts a new task and clears the old one, and id_usuario is removed
        // from prefs.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, ingreso.getFlags());
        assertFalse(prefs().contains("id_usuario"));
        esperar(() -> !ServidorPhp.usuario(1).has("fcm_token"));
    }
}
