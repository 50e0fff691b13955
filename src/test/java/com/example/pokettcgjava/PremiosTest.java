/*
 * Exercises the prize catalogue screen after logging in as the ANA account; each test starts once
 * the four seeded prizes are drawn into contenedorPremios. nombres reads the product name from
 * every row in display order, so whole lists can be compared. The tests cover the quantity
 * steppers, the debounced search, the pool refresh on resume, adding to the cart with its busy
 * state, and the detail dialog with its outgoing links.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import servidor.ServidorPhp;

public class PremiosTest extends PruebaApp {
    private PremiosActivity premios;
    private LinearLayout lista;

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        premios = abrir(PremiosActivity.class);
        lista = premios.findViewById(R.id.contenedorPremios);
        esperar(() -> lista.getChildCount() == 4);
    }

    private List<String> nombres() {
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) nombres.add(texto(lista.getChildAt(i), R.id.textNombreProducto));
        return nombres;
    }

    @Test
    public void elCatalogoSeMuestraYLaBusquedaLoAcota() {
        assertEquals(List.of("Sobre de cartas", "Playmat oficial", "Fundas x100", "Peluche"), nombres());
        View sobre = lista.getChildAt(0);
        assertEquals("20 pts", texto(sobre, R.id.textPuntos));
        // Minus at quantity 1 leaves it at 1, so the stepper never drops below one; plus then
        // raises it to 2.
        sobre.findViewById(R.id.btnMenos).performClick();
        assertEquals("1", texto(sobre, R.id.textCantidad));
        sobre.findViewById(R.id.btnMas).performClick();
        assertEquals("2", texto(sobre, R.id.textCantidad));

        // The search is debounced by 300 ms and ignores case: at 299 ms the list is untouched, and
        // one more millisecond filters it down to the single match.
        escribir(premios, R.id.busquedaPremios, "PLAY");
        pasarTiempo(299);
        assertEquals(4, lista.getChildCount());
        pasarTiempo(1);
        assertEquals(List.of("Playmat oficial"), nombres());

        // pozo_total is read again when the screen resumes, not only when it is created.
        ServidorPhp.usuario(1).addProperty("pozo_total", 77);
        volverA(premios);
        esperar(() -> "77 💰".equals(texto(premios, R.id.pozoUsuario)));
    }

    @Test
    public void agregarPoneElPremioConSuCantidadEnElCarrito() {
        View sobre = lista.getChildAt(0);
        sobre.findViewById(R.id.btnMas).performClick();
        View agregar = sobre.findViewById(R.id.btnAgregarCarrito);
        agregar.performClick();
        // The button stays disabled while the add request is in flight and is enabled again once
        // the confirmation toast shows.
        assertFalse(agregar.isEnabled());
        esperar(() -> "Sobre de cartas x2 añadido".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(agregar.isEnabled());
        List<JsonObject> lineas = ServidorPhp.lineasDe(1);
        assertEquals(1, lineas.size());
        assertEquals(1, lineas.get(0).get("id_premio").getAsInt());
        assertEquals(2, lineas.get(0).get("cantidad").getAsInt());

        // Un premio que el servidor ya retiró no se da por agregado.
        ServidorPhp.datos.getAsJsonArray("premios").remove(ServidorPhp.buscar("premios", "id_premio", 4));
        lista.getChildAt(3).findViewById(R.id.btnAgregarCarrito).performClick();
        esperar(() -> "Error al agregar producto".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, ServidorPhp.lineasDe(1).size());
    }

    @Test
    public void elDetalleMuestraElPremioYElCarritoSeAbre() {
        lista.getChildAt(1).findViewById(R.id.imgProducto).performClick();
        Dialog detalle = ShadowDialog.getLatestDialog();
        assertTrue(detalle.isShowing());
        View vista = detalle.findViewById(R.id.tituloPremio).getRootView();
        assertEquals("Playmat oficial", texto(vista, R.id.tituloPremio));
        assertEquals("Tapete de juego de 60 x 35 cm", texto(vista, R.id.textDescripcionPremio));
        assertEquals("Stock disponible: 3", texto(vista, R.id.textStockPremio));
        detalle.findViewById(R.id.btnWhatsAppPremio).performClick();
        // Choosing WhatsApp starts a view intent and dismisses the detail dialog.
        assertTrue(siguiente(premios).getDataString().startsWith("https://wa.me/15550100000?text=Hola"));
        assertFalse(detalle.isShowing());

        lista.getChildAt(0).findViewById(R.id.imgProducto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCerrarDialogoPremio).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The cart button starts CarritoActivity directly.
        premios.findViewById(R.id.btnVerCarrito).performClick();
        assertEquals(CarritoActivity.class.getName(), siguiente(premios).getComponent().getClassName());
    }
}
