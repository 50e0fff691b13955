/*
 * Checks where LoadingActivity sends the user after 2000 ms of simulated time. With no id_usuario
 * stored it goes to SignUpActivity with a toast; with id 1 it goes to DashboardActivity, with user
 * data refreshed from the test server.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ArranqueTest extends PruebaApp {

    @Test
    public void sinUsuarioGuardadoAbreElIngreso() {
        LoadingActivity carga = abrir(LoadingActivity.class);
        pasarTiempo(2000);
        assertEquals(SignUpActivity.class.getName(), siguiente(carga).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Usuario no encontrado"));
        assertTrue(carga.isFinishing());
    }

    @Test
    public void conUsuarioGuardadoAbreElPanelYRefrescaSusDatos() {
        prefs().edit().putInt("id_usuario", 1).apply();
        LoadingActivity carga = abrir(LoadingActivity.class);
        pasarTiempo(2000);
        assertEquals(DashboardActivity.class.getName(), siguiente(carga).getComponent().getClassName());
        // The refresh is asynchronous, so the nickname is polled first and pozo and categoria are
        // checked after it.
        esperar(() -> "AnaTCG".equals(prefs().getString("nicknamepoke", null)));
        assertEquals(120, prefs().getInt("pozo_total", 0));
        assertEquals("Intermedio", prefs().getString("categoria", null));
    }
}
