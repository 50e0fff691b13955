/*
 * Base class that every screen test extends. Before each test it restarts the app process in the
 * Anfitrion host and resets ServidorPhp to its seed; after each test it tears down every activity
 * opened through abrir. Helpers run the main looper either until a condition holds (esperar, with
 * a ten-second ceiling) or for a fixed span (pasarTiempo, asentar); others read and write views by
 * id and follow started intents, since Robolectric records a started activity without launching
 * it. entrarComo chains these into a full login through the sign-in and loading screens.
 * Subclasses call it from their own @Before, which JUnit 4 runs after this class's @Before.
 */
package com.example.pokettcgjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import anfitrion.Anfitrion;
import servidor.ServidorPhp;

/**
 * Base de las pruebas: el proceso de la app arrancado en su anfitrión, el servidor de vuelta en su
 * semilla, y las pantallas abiertas cerradas al final.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaApp {
    protected static final String ANA = "ana@correo.test";
    /**
     * Controllers of every activity opened in the test, in opening order, so cerrarPantallas and
     * volverA can reach them.
     */
    private final List<ActivityController<?>> abiertas = new ArrayList<>();

    @Before
    public void arrancarProceso() throws Exception {
        Anfitrion.arrancarProceso();
        ServidorPhp.reiniciar();
    }

    @After
    public void cerrarPantallas() {
        // Each controller is paused, stopped and destroyed, so every screen runs its teardown
        // callbacks before the next test restarts the process.
        for (ActivityController<?> c : abiertas) c.pause().stop().destroy();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("usuario", Activity.MODE_PRIVATE);
    }

    protected <T extends Activity> T abrir(Class<T> clase) {
        return abrir(clase, new Intent(RuntimeEnvironment.getApplication(), clase));
    }

    protected <T extends Activity> T abrir(Class<T> clase, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be queried right away.
        ActivityController<T> c = Robolectric.buildActivity(clase, intent).setup();
        abiertas.add(c);
        return c.get();
    }

    /** El usuario sale de la pantalla y vuelve a ella. */
    protected void volverA(Activity activity) {
        // Only the controller holding this exact instance is paused and resumed; an activity not
        // opened through abrir is left alone.
        for (ActivityController<?> c : abiertas) if (c.get() == activity) c.pause().resume();
    }

    /** Hace correr el hilo principal hasta que llega lo esperado. */
    protected static void esperar(BooleanSupplier listo) {
        // Anfitrion.esperar returns false when the condition is still unmet after 10,000 ms, which
        // fails the test with this message.
        assertTrue("no llegó la respuesta esperada", Anfitrion.esperar(10_000, listo));
    }

    /** Deja llegar las respuestas que aún van en camino, como cuando el usuario mira la pantalla. */
    protected static void asentar() {
        // The condition never holds, so this always runs the full 500 ms, and its result is
        // ignored.
        Anfitrion.esperar(500, () -> false);
    }

    /** Llega un mensaje push, como FCM se lo entrega al servicio de la app, y las pantallas lo reciben. */
    protected static void llegaUnPush() {
        // A message without data is enough to start the service's handling; idling the main looper
        // then runs whatever the service posted for the open screens.
        Robolectric.buildService(MiServicioFCM.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("000000000000@fcm.googleapis.com").build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Las colas de Volley en marcha: cada una tiene su hilo de caché. */
    protected static long colasVolley() {
        // Counts live CacheDispatcher threads across the JVM; comparing the count before and after
        // an action tells whether the action created a new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(h -> h instanceof CacheDispatcher).count();
    }

    protected static void pasarTiempo(long ms) {
        // Advances the main looper's clock by ms and runs tasks due within it; tests use it for
        // debounces, the loading delay and countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** La siguiente pantalla que abrió la activity, cuando ya la abrió. */
    protected static Intent siguiente(Activity activity) {
        // peek waits without consuming the intent; get then removes it, so a second call returns
        // the activity started after it.
        esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void escribir(Activity activity, int id, String texto) {
        ((EditText) activity.findViewById(id)).setText(texto);
    }

    protected static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    protected static String texto(Activity activity, int id) {
        return texto(activity.getWindow().getDecorView(), id);
    }

    /** Escribe correo y contraseña en la pantalla de ingreso y toca el botón. */
    protected SignUpActivity ingresar(String email, String password) {
        SignUpActivity ingreso = abrir(SignUpActivity.class);
        escribir(ingreso, R.id.editEmail, email);
        escribir(ingreso, R.id.editPassword, password);
        ingreso.findViewById(R.id.btnLogin).performClick();
        return ingreso;
    }

    /** Pone en el carrito de Ana los pares premio, cantidad, como los habría agregado desde los premios. */
    protected static void llenarCarritoDeAna(int... premiosYCantidades) {
        ServidorPhp.datos.getAsJsonArray("carritos").add(JsonParser.parseString("{\"id_carrito\":1,\"id_usuario\":1}"));
        // Arguments come in (premio, cantidad) pairs, so their count must be even, and the line id
        // is the array index plus one. For example, 1, 1 adds one line with id 1, while 1, 2, 3, 1
        // adds lines with ids 1 and 3.
        for (int i = 0; i < premiosYCantidades.length; i += 2) {
            ServidorPhp.datos.getAsJsonArray("lineas").add(JsonParser.parseString("{\"id\":" + (i + 1)
                    + ",\"id_carrito\":1,\"id_usuario\":1,\"id_premio\":" + premiosYCantidades[i]
                    + ",\"cantidad\":" + premiosYCantidades[i + 1] + "}"));
        }
    }

    /** Inicia sesión desde la pantalla de ingreso y deja pasar la pantalla de carga, como el usuario. */
    protected void entrarComo(String email, String password) {
        SignUpActivity ingreso = ingresar(email, password);
        // Robolectric only records the started intent, so the loading screen is opened by hand
        // after checking that it was the target.
        assertEquals(LoadingActivity.class.getName(), siguiente(ingreso).getComponent().getClassName());
        LoadingActivity carga = abrir(LoadingActivity.class);
        // Two seconds get past the loading screen's delay; the categoria key in prefs then shows
        // the user data has been stored before the screen moves on to the dashboard.
        pasarTiempo(2000);
        esperar(() -> prefs().contains("categoria"));
        assertEquals(DashboardActivity.class.getName(), siguiente(carga).getComponent().getClassName());
    }
}
