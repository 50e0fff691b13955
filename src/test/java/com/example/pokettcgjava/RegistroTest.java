/*
 * Covers the sign-up and password-recovery screens against the seeded server of six users.
 * registrar fills every form field with fixed values except email, WhatsApp, birth year and
 * password confirmation, then taps register, so each test varies only those four. Client-side
 * checks answer at once with a toast. Duplicate email or WhatsApp checks and recovery lookups need
 * a server round trip, so the tests wait for those.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorPhp;

public class RegistroTest extends PruebaApp {

    private RegisterActivity registrar(String email, String whatsapp, String anio, String confirmar) {
        RegisterActivity registro = abrir(RegisterActivity.class);
        escribir(registro, R.id.editNombre, "Gina");
        escribir(registro, R.id.editApellido, "Soto");
        escribir(registro, R.id.editNickname, "GinaS");
        escribir(registro, R.id.editEmail, email);
        escribir(registro, R.id.editWhatsapp, whatsapp);
        escribir(registro, R.id.editIDPoke, "4242-4242");
        escribir(registro, R.id.editPassword, "secreta1");
        escribir(registro, R.id.editConfirmarPassword, confirmar);
        escribir(registro, R.id.editAnioNacimiento, anio);
        registro.findViewById(R.id.btnRegistrar).performClick();
        return registro;
    }

    @Test
    public void unRegistroValidoCreaAlJugadorSinVerificar() {
        RegisterActivity registro = registrar("gina@correo.test", "0998887766", "2000", "secreta1");
        // The button is disabled while the request runs; on success the app moves to the sign-in
        // screen.
        assertFalse(registro.findViewById(R.id.btnRegistrar).isEnabled());
        assertEquals(SignUpActivity.class.getName(), siguiente(registro).getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("Registro exitoso. Verifica tu correo"));
        // The new account gets id 7, after the six seeded ones, and keeps correo_verificado at 0
        // until the mailed link is used.
        assertEquals("GinaS", ServidorPhp.usuario(7).get("nicknamepoke").getAsString());
        assertEquals(0, ServidorPhp.usuario(7).get("correo_verificado").getAsInt());
        assertTrue(ServidorPhp.correos.get(0).startsWith("Para: gina@correo.test | Verifica tu correo"));

        // The server refuses a login before verification, and the app shows this toast.
        ingresar("gina@correo.test", "secreta1");
        esperar(() -> "Tu cuenta no está verificada. Revisa tu correo.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void losDatosMalosSeRechazanEnElOrdenDelFormulario() {
        // Each call breaks exactly one field and the toast appears synchronously, so no wait is
        // needed; an empty confirmation counts as a missing field.
        registrar("gina@correo.test", "0998887766", "2000", "");
        assertEquals("Por favor completa todos los campos", ShadowToast.getTextOfLatestToast());
        registrar("gina@correo", "0998887766", "2000", "secreta1");
        assertEquals("Correo electrónico no válido", ShadowToast.getTextOfLatestToast());
        // Nine digits fail the 10-digit rule; 1899 parses as a number but is out of range, while
        // 20x0 does not parse at all.
        registrar("gina@correo.test", "998887766", "2000", "secreta1");
        assertEquals("El número de WhatsApp debe tener 10 dígitos y empezar con 0", ShadowToast.getTextOfLatestToast());
        registrar("gina@correo.test", "0998887766", "1899", "secreta1");
        assertEquals("Año de nacimiento inválido", ShadowToast.getTextOfLatestToast());
        registrar("gina@correo.test", "0998887766", "20x0", "secreta1");
        assertEquals("El año debe ser un número válido", ShadowToast.getTextOfLatestToast());
        registrar("gina@correo.test", "0998887766", "2000", "secreta2");
        assertEquals("Las contraseñas no coinciden", ShadowToast.getTextOfLatestToast());
        // None of these attempts reaches the server, so the user count stays at six.
        assertEquals(6, ServidorPhp.lista("usuarios").size());
    }

    @Test
    public void unCorreoOWhatsappTomadoSeRechazaYElBotonVuelve() {
        RegisterActivity correoTomado = registrar(ANA, "0998887766", "2000", "secreta1");
        esperar(() -> "El correo ya está registrado".equals(ShadowToast.getTextOfLatestToast()));
        // After a server rejection the register button is enabled again so the user can retry.
        assertTrue(correoTomado.findViewById(R.id.btnRegistrar).isEnabled());
        RegisterActivity whatsappTomado = registrar("gina@correo.test", "0991112233", "2000", "secreta1");
        esperar(() -> "El número de WhatsApp ya está registrado".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(whatsappTomado.findViewById(R.id.btnRegistrar).isEnabled());
        assertEquals(6, ServidorPhp.lista("usuarios").size());
    }

    private RecuperarPasswordActivity recuperar(String email) {
        RecuperarPasswordActivity pantalla = abrir(RecuperarPasswordActivity.class);
        escribir(pantalla, R.id.editCorreo, email);
        pantalla.findViewById(R.id.btnEnviarRecuperacion).performClick();
        return pantalla;
    }

    @Test
    public void recuperarLaContrasenaEnviaElCorreoYCierraLaPantalla() {
        RecuperarPasswordActivity pantalla = recuperar(ANA);
        // Success finishes the screen, and the mail log then holds the recovery message.
        esperar(pantalla::isFinishing);
        assertEquals("Te enviamos un correo para recuperar tu contraseña", ShadowToast.getTextOfLatestToast());
        assertTrue(ServidorPhp.correos.get(0).startsWith("Para: ana@correo.test | Recupera tu contraseña"));
    }

    @Test
    public void recuperarRechazaUnCorreoVacioMalFormadoODesconocido() {
        // Empty and malformed addresses are caught locally with an immediate toast.
        recuperar("");
        assertEquals("Ingresa tu correo", ShadowToast.getTextOfLatestToast());
        recuperar("ana@");
        assertEquals("Correo inválido", ShadowToast.getTextOfLatestToast());
        RecuperarPasswordActivity desconocido = recuperar("nadie@correo.test");
        esperar(() -> "No hay ninguna cuenta con ese correo".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown address keeps the screen open and sends no mail.
        assertFalse(desconocido.isFinishing());
        assertTrue(ServidorPhp.correos.isEmpty());
    }
}
