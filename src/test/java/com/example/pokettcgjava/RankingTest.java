/*
 * Checks the ranking screen's three sections after logging in: the overall table, the user's
 * finished-tournament history, and the current-tournament card with its detail dialog. fila
 * flattens a row's children into one string, so each assertion pins both the texts and their
 * order. The in-progress tests change tournament 6 on the server and open a fresh screen to reach
 * other branches. A finished tournament hides the section, and a room-based title switches the
 * dialog to showing a room id and key.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import servidor.ServidorPhp;

public class RankingTest extends PruebaApp {
    private RankingActivity ranking;

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        ranking = abrir(RankingActivity.class);
    }

    /** Los textos de una fila de tabla o de una tarjeta, separados por " | ". */
    private static String fila(View vista) {
        // Every child is cast to TextView, so fila only fits rows made entirely of text views.
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
            textos.add(((TextView) ((ViewGroup) vista).getChildAt(i)).getText().toString());
        }
        return String.join(" | ", textos);
    }

    @Test
    public void elRankingGeneralVaDelMejorAlPeorYSeGuarda() {
        TableLayout tabla = ranking.findViewById(R.id.seccionRanking);
        // Seven rows: the header plus the six seeded users, ordered by category points from
        // highest to lowest.
        esperar(() -> tabla.getChildCount() == 7);
        assertEquals("Pos. | Jugador | Puntos", fila(tabla.getChildAt(0)));
        assertEquals("1. | ElenaX | 72 pts", fila(tabla.getChildAt(1)));
        assertEquals("2. | DiegoPro | 48 pts", fila(tabla.getChildAt(2)));
        assertEquals("6. | CarlaNueva | 0 pts", fila(tabla.getChildAt(6)));

        // Un aviso que recarga la insignia no deja otra cola de Volley en marcha.
        long colas = colasVolley();
        llegaUnPush();
        assertTrue(colasVolley() <= colas);

        // After user 2 is given 99 points, a newly opened screen lists the earlier leader
        // immediately, without any wait, so this table comes from data kept from the earlier load
        // rather than from a new request.
        ServidorPhp.usuario(2).addProperty("puntos_categoria", 99);
        TableLayout otraVez = abrir(RankingActivity.class).findViewById(R.id.seccionRanking);
        assertEquals("1. | ElenaX | 72 pts", fila(otraVez.getChildAt(1)));
    }

    @Test
    public void elHistorialMuestraLosTorneosTerminadosDelJugador() {
        TableLayout tabla = ranking.findViewById(R.id.seccionHistorial);
        // Header plus three finished tournaments, newest first; positions 1 and 3 are written as
        // words, while position 5 falls back to "Puesto 5".
        esperar(() -> tabla.getChildCount() == 4);
        assertEquals("Torneo | Resultado | Fecha", fila(tabla.getChildAt(0)));
        assertEquals("Yugioh Master Duel | Primer lugar | 2026-11-20", fila(tabla.getChildAt(1)));
        assertEquals("eFootball | Tercer lugar | 2026-10-05", fila(tabla.getChildAt(2)));
        assertEquals("Call of Duty | Puesto 5 | 2026-09-12", fila(tabla.getChildAt(3)));
    }

    @Test
    public void elTorneoEnProgresoMuestraSusRondasOponenteYReloj() {
        View seccion = ranking.findViewById(R.id.seccionTorneoProgreso);
        esperar(() -> seccion.getVisibility() == View.VISIBLE);
        assertEquals("🏅 Torneo en progreso: Pokemon TCG Live", texto(ranking, R.id.textoNombreTorneo));
        // Four of five rounds have been reached; the dialog lists all five, with the current round
        // in progress and the later round with no opponent yet.
        assertEquals("Rondas: 4 / 5", texto(ranking, R.id.textoDatosTorneo));

        ranking.findViewById(R.id.botonIrAlTorneo).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View vista = dialogo.findViewById(R.id.tituloTorneo).getRootView();
        assertEquals("Total de Rondas: 5", texto(vista, R.id.numeroRondas));
        assertEquals("Oponente: DiegoPro", texto(vista, R.id.oponenteActual));
        LinearLayout rondas = dialogo.findViewById(R.id.listaRondas);
        assertEquals("Ronda 1: ElenaX | Ganaste", fila(rondas.getChildAt(0)));
        assertEquals("Ronda 2: FabioZ | Perdiste", fila(rondas.getChildAt(1)));
        assertEquals("Ronda 3: DiegoPro | Empate", fila(rondas.getChildAt(2)));
        assertEquals("Ronda 4: DiegoPro | En curso...", fila(rondas.getChildAt(3)));
        assertEquals("Ronda 5: Por definir | Pendiente...", fila(rondas.getChildAt(4)));
        // For a tournament not played in rooms, the room block stays hidden.
        assertEquals(View.GONE, dialogo.findViewById(R.id.contenedorIdSala).getVisibility());

        // The opponent's contact data arrives by a separate request, so it is awaited before
        // tapping the WhatsApp button, which uses that number.
        esperar(() -> "ID Poké: 7777-8888".equals(texto(vista, R.id.txtIdPokeOponente)));
        assertEquals("Puntos: 48", texto(vista, R.id.txtPuntosCategoriaOponente));
        dialogo.findViewById(R.id.btnWhatsappOponente).performClick();
        assertTrue(siguiente(ranking).getDataString().startsWith("https://wa.me/5930994445566?text="));

        // The round clock counts down on the main looper: one second in it reads 24 minutes and
        // some seconds, and one minute later it reads 23.
        pasarTiempo(1000);
        assertTrue(texto(vista, R.id.cronometroRonda).matches("24:\\d\\d"));
        pasarTiempo(60_000);
        assertTrue(texto(vista, R.id.cronometroRonda).matches("23:\\d\\d"));
        dialogo.findViewById(R.id.btnCerrarDialogo).performClick();
        assertFalse(dialogo.isShowing());

        // Marking tournament 6 finished removes the only tournament in progress, so a new screen
        // must keep the section hidden for a full second.
        ServidorPhp.buscar("torneos", "id_torneo", 6).addProperty("estado", "finalizado");
        RankingActivity sinTorneo = abrir(RankingActivity.class);
        View otraSeccion = sinTorneo.findViewById(R.id.seccionTorneoProgreso);
        assertFalse(anfitrion.Anfitrion.esperar(1000, () -> otraSeccion.getVisibility() == View.VISIBLE));
    }

    @Test
    public void enLosTorneosPorSalaSeMuestranSalaYClaveQueSeCopian() {
        // Renaming tournament 6 to Free Fire makes it a room tournament. The dialog then shows the
        // room id and key, tapping the key copies it to the clipboard, and the opponent's WhatsApp
        // and nickname are hidden.
        ServidorPhp.buscar("torneos", "id_torneo", 6).addProperty("titulo", "Free Fire");
        RankingActivity porSala = abrir(RankingActivity.class);
        View seccion = porSala.findViewById(R.id.seccionTorneoProgreso);
        esperar(() -> seccion.getVisibility() == View.VISIBLE);
        porSala.findViewById(R.id.botonIrAlTorneo).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View vista = dialogo.findViewById(R.id.tituloTorneo).getRootView();
        assertEquals("ID Sala: SALA-4471", texto(vista, R.id.txtIdSala));
        assertEquals("Clave: pika77", texto(vista, R.id.txtClaveSala));
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.contenedorClaveSala).getVisibility());
        dialogo.findViewById(R.id.txtClaveSala).performClick();
        ClipboardManager portapapeles = (ClipboardManager) porSala.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pika77", portapapeles.getPrimaryClip().getItemAt(0).getText().toString());
        esperar(() -> dialogo.findViewById(R.id.btnWhatsappOponente).getVisibility() == View.GONE);
        assertEquals(View.GONE, dialogo.findViewById(R.id.contenedorNickname).getVisibility());
    }
}
