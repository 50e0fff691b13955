/*
 * Drives CarritoActivity against the in-process ServidorPhp, with Ana logged in and a cart seeded
 * by llenarCarritoDeAna. Tests click the real views and compare texts. Server-side changes are
 * awaited with esperar because cart updates reach the server asynchronously, while on-screen
 * subtotals and totals update at once.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPhp;

public class CarritoTest extends PruebaApp {

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
    }

    /**
     * Returns only after the cart shows the given number of lines and the header shows Ana's name,
     * so both the cart and the user requests have answered.
     */
    private CarritoActivity abrirCarrito(int lineas) {
        CarritoActivity carrito = abrir(CarritoActivity.class);
        LinearLayout contenedor = carrito.findViewById(R.id.contenedorCarrito);
        esperar(() -> contenedor.getChildCount() == lineas && "AnaTCG".equals(texto(carrito, R.id.nombreUsuario)));
        return carrito;
    }

    /**
     * Quantity of a prize in user 1's server cart, or 0 when that line is gone.
     */
    private static int cantidadEnServidor(int idPremio) {
        for (JsonObject l : ServidorPhp.lineasDe(1)) if (l.get("id_premio").getAsInt() == idPremio) return l.get("cantidad").getAsInt();
        return 0;
    }

    @Test
    public void lasLineasYElTotalCambianConElCarritoDelServidor() {
        llenarCarritoDeAna(1, 2, 2, 1);
        CarritoActivity carrito = abrirCarrito(2);
        LinearLayout contenedor = carrito.findViewById(R.id.contenedorCarrito);
        View sobres = contenedor.getChildAt(0);
        assertEquals("20 x 2 = 40 pts", texto(sobres, R.id.textSubtotal));
        assertEquals("45 x 1 = 45 pts", texto(contenedor.getChildAt(1), R.id.textSubtotal));
        carrito.findViewById(R.id.rbServientrega).performClick();
        // Subtotals are 40 and 45, so the items total 85. Servientrega adds 6, personal 0 and moto
        // 3, giving 91, 85 and 88.
        assertEquals("Total: 91 pts", texto(carrito, R.id.textTotal));
        carrito.findViewById(R.id.rbPersonal).performClick();
        assertEquals("Total: 85 pts", texto(carrito, R.id.textTotal));
        carrito.findViewById(R.id.rbMoto).performClick();
        assertEquals("Total: 88 pts", texto(carrito, R.id.textTotal));

        sobres.findViewById(R.id.btnMas).performClick();
        assertEquals("20 x 3 = 60 pts", texto(sobres, R.id.textSubtotal));
        esperar(() -> cantidadEnServidor(1) == 3);
        // Two minus clicks take the quantity from 3 to 2 to 1, each waiting for the server to
        // store it.
        for (int esperada = 2; esperada >= 1; esperada--) {
            sobres.findViewById(R.id.btnMenos).performClick();
            int cantidad = esperada;
            esperar(() -> cantidadEnServidor(1) == cantidad);
        }
        // A further minus at 1 leaves the quantity at 1.
        sobres.findViewById(R.id.btnMenos).performClick();
        assertEquals("1", texto(sobres, R.id.textCantidad));
        // Removing the 45-point line leaves one line of 20 plus 3 for moto, hence 23 in total.
        contenedor.getChildAt(1).findViewById(R.id.btnQuitar).performClick();
        assertEquals(1, contenedor.getChildCount());
        assertEquals("Total: 23 pts", texto(carrito, R.id.textTotal));
        esperar(() -> ServidorPhp.lineasDe(1).size() == 1);

        // Si el servidor no guarda la cantidad (el carrito cambió en otro lado), se muestra el suyo.
        ServidorPhp.datos.getAsJsonArray("lineas").remove(ServidorPhp.lineasDe(1).get(0));
        // The server line was deleted, so this plus click is not stored. The screen then loads the
        // server's empty cart, and only the moto cost of 3 remains in the total.
        sobres.findViewById(R.id.btnMas).performClick();
        esperar(() -> contenedor.getChildCount() == 0);
        assertEquals("Total: 3 pts", texto(carrito, R.id.textTotal));
    }

    @Test
    public void canjearPorMotoCobraVaciaElCarritoYMuestraElQr() {
        // Lo que deja guardado un canje anterior.
        prefs().edit().putString("qr_ultimo", "qr/CANJE-0001.png").putString("estado_qr", "activo").apply();
        llenarCarritoDeAna(1, 2, 2, 1);
        CarritoActivity carrito = abrirCarrito(2);
        carrito.findViewById(R.id.rbMoto).performClick();
        carrito.findViewById(R.id.btnCanjear).performClick();
        // The delivery dialog opens with the method chosen on the cart screen and shows only the
        // moto fields. Confirming with them empty just shows a toast.
        Dialog entrega = ShadowDialog.getLatestDialog();
        assertEquals("Moto", ((Spinner) entrega.findViewById(R.id.spinnerMetodo)).getSelectedItem().toString());
        assertEquals(View.VISIBLE, entrega.findViewById(R.id.layoutMoto).getVisibility());
        assertEquals(View.GONE, entrega.findViewById(R.id.layoutServientrega).getVisibility());
        entrega.findViewById(R.id.btnConfirmarEntrega).performClick();
        assertEquals("Por favor completa todos los campos", ShadowToast.getTextOfLatestToast());

        ((EditText) entrega.findViewById(R.id.editDireccion)).setText("Av. Siempre Viva 742");
        ((EditText) entrega.findViewById(R.id.editTelefonoMoto)).setText("0991112233");
        entrega.findViewById(R.id.btnConfirmarEntrega).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != entrega && ShadowDialog.getLatestDialog().findViewById(R.id.qrAmpliado) != null);
        assertTrue(ShadowToast.showedToast("Canje exitoso"));
        // 120 points minus the 88-point total leaves 32, both in prefs and on the server. The cart
        // is emptied, and the canje lands at index 1 after the one already stored.
        assertEquals(32, prefs().getInt("pozo_total", 0));
        assertEquals(32, ServidorPhp.usuario(1).get("pozo_total").getAsInt());
        assertEquals(8, ServidorPhp.buscar("premios", "id_premio", 1).get("stock").getAsInt());
        assertTrue(ServidorPhp.lineasDe(1).isEmpty());
        JsonObject canje = ServidorPhp.lista("canjes").get(1);
        assertEquals("Av. Siempre Viva 742", canje.getAsJsonObject("datos_entrega").get("direccion").getAsString());

        Dialog qr = ShadowDialog.getLatestDialog();
        // Exactly one QR dialog is shown, even though prefs already held a QR from an earlier
        // canje.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.qrAmpliado) != null).count());
        View vista = qr.findViewById(R.id.qrAmpliado).getRootView();
        esperar(() -> "Puntos usados: 88".equals(texto(vista, R.id.textPuntosUsados)));
        assertEquals("Entrega: moto", texto(vista, R.id.textMetodoEntrega));
        assertEquals("Fecha límite: " + canje.get("fecha_limite").getAsString(), texto(vista, R.id.textFechaLimite));
        LinearLayout productos = qr.findViewById(R.id.listaProductosLayout);
        assertEquals("- Sobre de cartas x2", ((android.widget.TextView) productos.getChildAt(0)).getText().toString());

        // The download URL is BASE_URL plus qr/, the new canje code and .png.
        qr.findViewById(R.id.btnDescargarQR).performClick();
        DownloadManager descargas = (DownloadManager) carrito.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(descargas).getRequestCount());
        assertEquals(ApiClient.BASE_URL + "qr/" + canje.get("codigo").getAsString() + ".png",
                shadowOf(shadowOf(descargas).getRequest(0)).getUri().toString());
        // Closing the QR dialog moves on to PremiosActivity.
        qr.dismiss();
        assertEquals(PremiosActivity.class.getName(), siguiente(carrito).getComponent().getClassName());
    }

    @Test
    public void unCarritoVacioSinMetodoOSinPuntosNoSeCanjea() {
        // With 50 points the checks run in order: empty cart, no delivery method, then too few
        // points, since 40 plus 45 plus 3 for moto is 88. The refusal disables the button and
        // stores no canje.
        ServidorPhp.usuario(1).addProperty("pozo_total", 50);
        CarritoActivity vacio = abrirCarrito(0);
        vacio.findViewById(R.id.btnCanjear).performClick();
        assertEquals("Tu carrito está vacío", ShadowToast.getTextOfLatestToast());

        llenarCarritoDeAna(1, 2, 2, 1);
        CarritoActivity carrito = abrirCarrito(2);
        carrito.findViewById(R.id.btnCanjear).performClick();
        assertEquals("Selecciona un método de entrega", ShadowToast.getTextOfLatestToast());
        carrito.findViewById(R.id.rbMoto).performClick();
        carrito.findViewById(R.id.btnCanjear).performClick();
        assertEquals("No tienes suficientes puntos para canjear estos productos", ShadowToast.getTextOfLatestToast());
        assertFalse(carrito.findViewById(R.id.btnCanjear).isEnabled());
        assertEquals(1, ServidorPhp.lista("canjes").size());
        // Con menos productos el total alcanza y se puede volver a canjear.
        ((LinearLayout) carrito.findViewById(R.id.contenedorCarrito)).getChildAt(1).findViewById(R.id.btnQuitar).performClick();
        // Without the 45-point line the total is 43, within 50 points, so the button is enabled
        // again.
        assertTrue(carrito.findViewById(R.id.btnCanjear).isEnabled());
    }
}
