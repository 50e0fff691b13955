/*
 * Checks the tournament list and its sign-up dialogs as Ana, whose server id 1 the inscripcion
 * helper hard-codes. Before each test she is logged in and the list is loaded. tocarPrecio then
 * taps a card's price and waits for either a form dialog or a toast, and returns null when only a
 * toast appeared. Results are checked on screen and in ServidorPhp's in-memory state, which each
 * test reads and sometimes changes directly.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import servidor.ServidorPhp;

public class TorneosTest extends PruebaApp {
    private TorneosActivity torneos;
    private LinearLayout lista;

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        torneos = abrir(TorneosActivity.class);
        lista = torneos.findViewById(R.id.contenedorTorneos);
        esperar(() -> lista.getChildCount() > 0);
    }

    private List<String> titulos() {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) titulos.add(texto(lista.getChildAt(i), R.id.tituloTorneo));
        return titulos;
    }

    /**
     * indexOf gives -1 for an unknown title, and getChildAt(-1) returns null, so a missing card
     * fails as soon as its view is used.
     */
    private View tarjeta(String titulo) {
        return lista.getChildAt(titulos().indexOf(titulo));
    }

    /** Toca el precio del torneo y espera el formulario o el aviso. */
    private Dialog tocarPrecio(String titulo) {
        // The previous dialog and the toast count are taken before the tap, so that only something
        // new ends the wait; an old dialog still open would otherwise count.
        Dialog anterior = ShadowDialog.getLatestDialog();
        int avisos = ShadowToast.shownToastCount();
        tarjeta(titulo).findViewById(R.id.btnInscribirse).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != anterior || ShadowToast.shownToastCount() > avisos);
        return ShadowDialog.getLatestDialog() != anterior ? ShadowDialog.getLatestDialog() : null;
    }

    private static JsonObject inscripcion(int idTorneo) {
        for (JsonObject i : ServidorPhp.lista("inscripciones")) {
            if (i.get("id_usuario").getAsInt() == 1 && i.get("id_torneo").getAsInt() == idTorneo) return i;
        }
        return null;
    }

    @Test
    public void laListaMuestraLosTorneosPermitidosYElFiltroLosAcota() {
        // The server sends every tournament, One Piece included, but One Piece is not listed while
        // its category keeps its seed value.
        assertEquals(List.of("Pokemon TCG Live", "Pokemon TCG Poket", "Free Fire"), titulos());
        View live = tarjeta("Pokemon TCG Live");
        assertEquals("Hora: 18:00", texto(live, R.id.textHora));
        assertEquals("Fecha: 2027-01-10", texto(live, R.id.textFecha));
        assertEquals("Categoría: Intermedio", texto(live, R.id.textCategoria));
        assertEquals("Tipo: Suizo", texto(live, R.id.textTipo));
        // Only confirmed inscriptions are counted, as the server counts them.
        assertEquals("2", texto(live, R.id.textInscritos));
        assertEquals("$0.0", texto(live, R.id.btnInscribirse));
        assertEquals("$5.0", texto(tarjeta("Pokemon TCG Poket"), R.id.btnInscribirse));

        ((Spinner) torneos.findViewById(R.id.filtroTitulo)).setSelection(5);
        pasarTiempo(100);
        esperar(() -> titulos().equals(List.of("Free Fire")));
    }

    @Test
    public void inscribirseGratisOConComprobanteQuedaEnElServidor() {
        Dialog gratis = tocarPrecio("Pokemon TCG Live");
        assertEquals("Ana", texto(gratis.findViewById(android.R.id.content), R.id.etNombre));
        assertFalse(gratis.findViewById(R.id.etNombre).isEnabled());
        assertEquals(View.GONE, gratis.findViewById(R.id.btnSubirComprobante).getVisibility());
        gratis.findViewById(R.id.btnInscribirse).performClick();
        esperar(() -> "¡Inscripción exitosa!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(gratis.isShowing());
        // With a price of 0 the server stores the inscription as confirmada, and that is what
        // raises the card's count from 2 to 3 once the list is reloaded.
        assertEquals("confirmada", inscripcion(1).get("estado").getAsString());
        esperar(() -> "3".equals(texto(tarjeta("Pokemon TCG Live"), R.id.textInscritos)));

        Dialog pagado = tocarPrecio("Pokemon TCG Poket");
        pagado.findViewById(R.id.btnSubirComprobante).performClick();
        ShadowActivity.IntentForResult galeria = shadowOf(torneos).getNextStartedActivityForResult();
        // The upload button starts a chooser, so the gallery request is the Intent wrapped in
        // EXTRA_INTENT.
        Intent pedido = galeria.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
        byte[] foto = ServidorPhp.archivos.get("premios/sobre.png");
        Uri uri = Uri.parse("content://galeria/comprobante.png");
        // The picked URI is backed by a seeded server image, so the last check can compare the
        // uploaded bytes with what the server stored.
        shadowOf(torneos.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(foto));
        shadowOf(torneos).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals("Comprobante seleccionado correctamente", ShadowToast.getTextOfLatestToast());
        // Changing torneo 3 in the server state lets One Piece appear when the list reloads, for
        // the check at the end.
        ServidorPhp.buscar("torneos", "id_torneo", 3).addProperty("categoria", "Todos");
        pagado.findViewById(R.id.btnInscribirse).performClick();
        esperar(() -> inscripcion(2) != null);
        // Paid inscriptions are stored as pendiente, with the receipt kept under the path held in
        // comprobante.
        assertEquals("pendiente", inscripcion(2).get("estado").getAsString());
        assertArrayEquals(foto, ServidorPhp.archivos.get(inscripcion(2).get("comprobante").getAsString()));

        assertNull(tocarPrecio("Pokemon TCG Live"));
        assertEquals("Ya estás inscrito en este torneo.", ShadowToast.getTextOfLatestToast());

        // El comprobante de esa inscripción no vale para otro torneo pagado.
        esperar(() -> titulos().contains("One Piece"));
        tocarPrecio("One Piece").findViewById(R.id.btnInscribirse).performClick();
        assertEquals("Por favor, sube el comprobante antes de inscribirte.", ShadowToast.getTextOfLatestToast());
        assertNull(inscripcion(3));
    }

    @Test
    public void unInscritoOUnPagoSinComprobanteSeRechazan() {
        // Free Fire already has an inscription for Ana in the seed, so no dialog opens.
        assertNull(tocarPrecio("Free Fire"));
        assertEquals("Ya estás inscrito en este torneo.", ShadowToast.getTextOfLatestToast());

        Dialog pagado = tocarPrecio("Pokemon TCG Poket");
        pagado.findViewById(R.id.btnInscribirse).performClick();
        // The toast is checked at once, without waiting for the server, and no inscription for
        // torneo 2 is stored.
        assertEquals("Por favor, sube el comprobante antes de inscribirte.", ShadowToast.getTextOfLatestToast());
        assertNull(inscripcion(2));
    }
}
