/*
 * Drives the login screen against the local server and checks what follows each answer: where the
 * app goes next, which toast it shows and what it stores. The cases rely on the seed accounts as
 * the assertions show them. Ana is user 1 and verified, the second account has not accepted the
 * terms, and the third is unverified. Acceptance of the terms is read back from ServidorPhp's
 * state, so the second test proves the change reached the server and not only the screen.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPhp;

public class SesionTest extends PruebaApp {

    @Test
    public void unUsuarioVerificadoEntraYSeGuardaSuSesion() {
        SignUpActivity ingreso = ingresar(ANA, "clave123");
        View boton = ingreso.findViewById(R.id.btnLogin);
        // The button stays disabled while the login request is pending and is enabled again once
        // the answer has been handled, which is why the later checks come after siguiente.
        assertFalse(boton.isEnabled());
        assertEquals(LoadingActivity.class.getName(), siguiente(ingreso).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Bienvenido AnaTCG"));
        assertEquals(1, prefs().getInt("id_usuario", -1));
        assertTrue(boton.isEnabled());
    }

    @Test
    public void quienNoAceptoLosTerminosLosAceptaYLuegoEntraDirecto() {
        Intent terminos = siguiente(ingresar("beto@correo.test", "clave456"));
        assertEquals(TerminosActivity.class.getName(), terminos.getComponent().getClassName());
        assertEquals(2, terminos.getIntExtra("id_usuario", -1));

        TerminosActivity pantalla = abrir(TerminosActivity.class, terminos);
        assertTrue(texto(pantalla, R.id.textTerminos).startsWith("Términos y condiciones"));
        assertTrue(texto(pantalla, R.id.textPolitica).startsWith("Política de privacidad"));
        pantalla.findViewById(R.id.btnAceptar).performClick();
        assertEquals(DashboardActivity.class.getName(), siguiente(pantalla).getComponent().getClassName());
        assertEquals(1, ServidorPhp.usuario(2).get("acepto_terminos").getAsInt());

        // Now that the server holds acepto_terminos as 1, the same login skips the terms screen.
        assertEquals(LoadingActivity.class.getName(),
                siguiente(ingresar("beto@correo.test", "clave456")).getComponent().getClassName());
    }

    @Test
    public void losIngresosRechazadosDicenPorQue() {
        // Empty fields and a malformed address are refused on the device, so their toasts are
        // checked at once; the two server answers below need esperar.
        ingresar("", "clave123");
        assertEquals("Completa todos los campos", ShadowToast.getTextOfLatestToast());
        ingresar("ana-correo.test", "clave123");
        assertEquals("Correo inválido", ShadowToast.getTextOfLatestToast());

        SignUpActivity errada = ingresar(ANA, "otra");
        esperar(() -> "Error: Correo o contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        SignUpActivity sinVerificar = ingresar("carla@correo.test", "clave789");
        esperar(() -> "Tu cuenta no está verificada. Revisa tu correo.".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(errada).getNextStartedActivity());
        assertNull(shadowOf(sinVerificar).getNextStartedActivity());
        // Neither rejection may leave a saved user id, and -1 is the default that shows none was
        // stored.
        assertEquals(-1, prefs().getInt("id_usuario", -1));
    }

    @Test
    public void losEnlacesDelIngresoAbrenSuDestino() {
        SignUpActivity ingreso = abrir(SignUpActivity.class);
        ingreso.findViewById(R.id.textIrARegistro).performClick();
        assertEquals(RegisterActivity.class.getName(), siguiente(ingreso).getComponent().getClassName());
        ingreso.findViewById(R.id.textOlvidePassword).performClick();
        assertEquals(RecuperarPasswordActivity.class.getName(), siguiente(ingreso).getComponent().getClassName());
        ingreso.findViewById(R.id.textVerificacion).performClick();
        Intent navegador = siguiente(ingreso);
        assertEquals(Intent.ACTION_VIEW, navegador.getAction());
        assertEquals(ApiClient.BASE_URL + "verificaciondecorreo.php", navegador.getDataString());
    }
}
