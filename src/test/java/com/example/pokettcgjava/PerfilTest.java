/*
 * Drives the profile screen through the real app process against the in-memory server, after
 * logging in and waiting for the dashboard to show the nickname. Each test opens the screen with
 * abrirPerfil, which returns only once the tournament summary has been filled in. The tests then
 * check server-backed fields, the redemption QR codes, the edit-link mail and avatar picking.
 * canjearUnSobre seeds a one-item cart and walks the cart screen to create a second redemption, so
 * the QR test sees one seeded entry and one fresh entry. The static helpers reach into view trees
 * by child position, so they depend on the layouts' child order.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPhp;

public class PerfilTest extends PruebaApp {

    @Before
    public void entrar() {
        entrarComo(ANA, "clave123");
        DashboardActivity panel = abrir(DashboardActivity.class);
        // Logging in only gets past the loading screen; waiting for the nickname on the dashboard
        // ensures the session data is in place before any profile test opens its screen.
        esperar(() -> "AnaTCG".equals(texto(panel, R.id.nombreUsuario)));
    }

    private PerfilActivity abrirPerfil() {
        PerfilActivity perfil = abrir(PerfilActivity.class);
        // The played-count text starts empty and is set when the summary request answers, so a
        // non-empty value marks the screen as loaded.
        esperar(() -> !texto(perfil, R.id.t_jugados).isEmpty());
        return perfil;
    }

    /** Un canje con entrega personal hecho desde el carrito, como lo haría Ana. */
    private void canjearUnSobre() {
        // One line of premio 1 with quantity 1, so the cart screen builds exactly one row, which
        // the wait below relies on.
        llenarCarritoDeAna(1, 1);
        CarritoActivity carrito = abrir(CarritoActivity.class);
        LinearLayout lineas = carrito.findViewById(R.id.contenedorCarrito);
        esperar(() -> lineas.getChildCount() == 1);
        // Personal delivery is chosen before redeeming; the confirm button lives in the dialog
        // that redeeming opens.
        carrito.findViewById(R.id.rbPersonal).performClick();
        carrito.findViewById(R.id.btnCanjear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirmarEntrega).performClick();
        // The seed holds one redemption, so a count of two means the new one reached the server;
        // it sits at index 1, which the QR test reads.
        esperar(() -> ServidorPhp.lista("canjes").size() == 2);
    }

    @Test
    public void losDatosYElResumenVienenDelServidor() {
        PerfilActivity perfil = abrirPerfil();
        assertEquals("AnaTCG", texto(perfil, R.id.nickname));
        assertEquals("ana@correo.test", texto(perfil, R.id.email));
        assertEquals("Intermedio", texto(perfil, R.id.categoria));
        assertEquals("Pozo: 120 pts", texto(perfil, R.id.pozo));
        assertEquals("Puntos categoría: 35", texto(perfil, R.id.puntos));
        ImageView avatar = perfil.findViewById(R.id.avatarImagen);
        // The drawable is checked by its source resource; the avatar test below shows a stored
        // avatar3.png mapping to R.drawable.avatar3 in the same way.
        assertEquals(R.drawable.avatar2, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals("3", texto(perfil, R.id.t_jugados));
        assertEquals("1", texto(perfil, R.id.t_primero));
        assertEquals("0", texto(perfil, R.id.t_segundo));
        assertEquals("1", texto(perfil, R.id.t_tercero));

        // Un aviso que recarga la pantalla no deja otra cola de Volley en marcha.
        long colas = colasVolley();
        llegaUnPush();
        // Each Volley RequestQueue runs one CacheDispatcher thread, so a reload that built a new
        // queue would raise the count above the value taken before the push.
        assertTrue(colasVolley() <= colas);

        // An extra result row for user 1 in tournament 3 is added, yet the reopened screen must
        // still report 3 played, so the count is not a raw tally of result rows.
        ServidorPhp.datos.getAsJsonArray("resultados").add(JsonParser.parseString("{\"id_torneo\":3,\"id_usuario\":1,\"posicion\":2}"));
        assertEquals("3", texto(abrirPerfil(), R.id.t_jugados));
    }

    @Test
    public void losQrMuestranSuPlazoYSeAmplianConLosDatosDelCanje() {
        canjearUnSobre();
        JsonObject canje = ServidorPhp.lista("canjes").get(1);
        PerfilActivity perfil = abrirPerfil();
        LinearLayout qrs = perfil.findViewById(R.id.contenedorQR);
        esperar(() -> qrs.getChildCount() == 2);
        // Child 0 is the seeded redemption, whose deadline has passed; child 1 is the fresh one,
        // showing 47 or 48 hours left depending on the minutes elapsed, so its deadline lies about
        // two days after redeeming.
        assertEquals("VENCIDO", plazo(qrs, 0));
        assertTrue(plazo(qrs, 1), plazo(qrs, 1).matches("Faltan 4[78]h \\d+m"));

        ((ViewGroup) qrs.getChildAt(1)).getChildAt(0).performClick();
        // Tapping the QR image, child 0 of the row, opens the enlarged dialog; its detail texts
        // arrive later, so the deadline is awaited against the server record before the other
        // texts are read directly.
        Dialog ampliado = ShadowDialog.getLatestDialog();
        View vista = ampliado.findViewById(R.id.qrAmpliado).getRootView();
        esperar(() -> ("Fecha límite: " + canje.get("fecha_limite").getAsString()).equals(texto(vista, R.id.textFechaLimite)));
        // 20 points for one unit of premio 1, matching the 20 pts the catalogue lists for it.
        assertEquals("Puntos usados: 20", texto(vista, R.id.textPuntosUsados));
        assertEquals("Entrega: personal", texto(vista, R.id.textMetodoEntrega));
        assertEquals(1, ((LinearLayout) ampliado.findViewById(R.id.listaProductosLayout)).getChildCount());
    }

    @Test
    public void elBotonDeEdicionEnviaElEnlacePorCorreo() {
        abrirPerfil().findViewById(R.id.btnCambiarAvatar).performClick();
        // The toast confirms the request, and the server's mail log then holds the edit link
        // addressed to the user's own email.
        esperar(() -> "Te enviamos un correo con el enlace de edición".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ServidorPhp.correos.get(0).startsWith("Para: ana@correo.test | Enlace para editar tus datos"));
    }

    @Test
    public void elegirUnAvatarLoGuardaEnElServidorYLoMuestra() {
        PerfilActivity perfil = abrirPerfil();
        // The avatar picker is a dialog holding a grid of eight choices; grid position 2 is
        // avatar3.
        perfil.findViewById(R.id.avatarImagen).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        GridView grilla = buscarGrilla(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals(8, grilla.getAdapter().getCount());
        // A null view is accepted here; the grid's item listener still gets position 2.
        grilla.performItemClick(null, 2, 2);
        esperar(() -> "Avatar actualizado".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("avatar3.png", ServidorPhp.usuario(1).get("imagen_perfil").getAsString());
        // The choice is stored both on the server and in the local usuario preferences, and a
        // freshly opened screen shows avatar3.
        assertEquals("avatar3.png", prefs().getString("imagen_perfil", null));
        PerfilActivity recreada = abrirPerfil();
        ImageView avatar = recreada.findViewById(R.id.avatarImagen);
        assertEquals(R.drawable.avatar3, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void unAvatarEspecialSigueEnLaCabeceraAlVolver() {
        PerfilActivity perfil = abrirPerfil();
        perfil.findViewById(R.id.avatarImagen).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Position 6 is a special avatar whose image is expected as a file in the app's files
        // directory rather than a resource; the prefs value marks the choice as saved.
        buscarGrilla(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 6, 6);
        esperar(() -> "avatar_especial_dragon.png".equals(prefs().getString("imagen_perfil", null)));

        PerfilActivity otra = abrirPerfil();
        // avatarUsuario is the header image, separate from avatarImagen in the profile body.
        ImageView cabecera = otra.findViewById(R.id.avatarUsuario);
        // The header must leave the avatar1 fallback only once the special image has been written
        // to internal storage.
        esperar(() -> new java.io.File(otra.getFilesDir(), "avatar_especial_dragon.png").exists() && !esAvatar1(cabecera));
        // asentar lets pending responses land; pausing and resuming the screen afterwards checks
        // that the resume path does not put the header back to avatar1.
        asentar();
        volverA(otra);
        esperar(() -> !esAvatar1(cabecera));
    }

    private static boolean esAvatar1(ImageView imagen) {
        // A missing drawable also counts as avatar1, so both an empty header and the default one
        // keep the waits above from passing.
        return imagen.getDrawable() == null || shadowOf(imagen.getDrawable()).getCreatedFromResId() == R.drawable.avatar1;
    }

    /** El texto bajo la imagen del QR en la posición dada. */
    private static String plazo(LinearLayout qrs, int posicion) {
        // Each QR row holds the image at child 0 and this text at child 1.
        return ((TextView) ((ViewGroup) qrs.getChildAt(posicion)).getChildAt(1)).getText().toString();
    }

    /**
     * Depth-first search of a dialog's decor view: the first GridView found is returned, and null
     * comes back when there is none.
     */
    private static GridView buscarGrilla(View vista) {
        if (vista instanceof GridView) return (GridView) vista;
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                GridView grilla = buscarGrilla(((ViewGroup) vista).getChildAt(i));
                if (grilla != null) return grilla;
            }
        }
        return null;
    }
}
