/*
 * Tests NotificacionesActivity with Ana's three server notifications: the rows and their unread
 * dots, marking one read with a tap, and deleting one with a long press. Setup waits for all three
 * rows.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPhp;

public class NotificacionesTest extends PruebaApp {
    private NotificacionesActivity notis;
    private RecyclerView lista;

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        notis = abrir(NotificacionesActivity.class);
        lista = notis.findViewById(R.id.recyclerNotis);
        esperar(() -> lista.getAdapter().getItemCount() == 3);
    }

    /**
     * Scrolls to the row and advances time 20 ms so the RecyclerView binds it before its view
     * holder is read.
     */
    private View fila(int posicion) {
        lista.scrollToPosition(posicion);
        pasarTiempo(20);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    private static String estado(int id) {
        return ServidorPhp.buscar("notificaciones", "id", id).get("estado").getAsString();
    }

    @Test
    public void laListaMuestraLasNotificacionesConSuPuntoYQuedaGuardada() {
        assertEquals("Ronda 4 lista", texto(fila(0), R.id.tituloNoti));
        assertEquals("Tu oponente es DiegoPro", texto(fila(0), R.id.descripcionNoti));
        assertEquals("2026-12-14 16:00:00", texto(fila(0), R.id.fechaHoraNoti));
        // The first two rows are unread and show the dot; the third does not.
        assertEquals(View.VISIBLE, fila(0).findViewById(R.id.indicadorNuevo).getVisibility());
        assertEquals(View.VISIBLE, fila(1).findViewById(R.id.indicadorNuevo).getVisibility());
        assertEquals("Inscripción confirmada", texto(fila(2), R.id.tituloNoti));
        assertEquals(View.GONE, fila(2).findViewById(R.id.indicadorNuevo).getVisibility());

        // A second screen lists the same three notifications.
        RecyclerView otraVez = abrir(NotificacionesActivity.class).findViewById(R.id.recyclerNotis);
        assertEquals(3, otraVez.getAdapter().getItemCount());
    }

    @Test
    public void tocarUnaLaMarcaLeidaYRecargaLasInsignias() {
        // The dashboard is opened first and settled, so its badge at 2 can be seen dropping to 1
        // after the tap.
        DashboardActivity panel = abrir(DashboardActivity.class);
        esperar(() -> "2".equals(texto(panel, R.id.badgeNotificaciones)));
        asentar();
        // Taken before the tap so the same view is checked afterwards.
        View punto = fila(1).findViewById(R.id.indicadorNuevo);
        fila(1).performClick();
        esperar(() -> "leida".equals(estado(2)));
        esperar(() -> punto.getVisibility() == View.GONE);
        esperar(() -> "1".equals(texto(panel, R.id.badgeNotificaciones)));
    }

    @Test
    public void mantenerPulsadaLaBorraDelServidorYDeLaLista() {
        // The top row is notification id 3, which is removed from the server.
        fila(0).performLongClick();
        esperar(() -> lista.getAdapter().getItemCount() == 2);
        assertNull(ServidorPhp.buscar("notificaciones", "id", 3));
        assertTrue(ShadowToast.showedToast("Notificación eliminada"));
    }
}
