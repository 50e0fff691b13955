/*
 * Stand-in for the part of the Android host that Robolectric skips: at process start Android
 * creates the manifest's content providers (Picasso's and Firebase's), and the main looper runs
 * on its own. Here the providers are created once, after the stand-in of the app's server is
 * started, and the main looper is run until what is awaited has happened.
 */
package anfitrion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import servidor.ServidorPhp;

public final class Anfitrion {
    private static boolean proveedoresCreados;

    private Anfitrion() {}

    /** Lo que Android hace al crear el proceso de la app, con el servidor ya en marcha. */
    public static void arrancarProceso() throws IOException {
        ServidorPhp.iniciar();
        if (!proveedoresCreados) {
            Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.example.pokettcgjava.firebaseinitprovider");
            Robolectric.setupContentProvider(PicassoProvider.class, "com.example.pokettcgjava.com.squareup.picasso");
            proveedoresCreados = true;
        }
    }

    /** Hace correr el hilo principal hasta que se cumpla la condición, ms milisegundos como mucho. */
    public static boolean esperar(long ms, BooleanSupplier listo) {
        // Unlike Android, where the main looper runs without end, queued work runs here only while
        // this loop idles it, and the loop gives up with false after ms milliseconds or on
        // interrupt.
        long limite = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (listo.getAsBoolean()) return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}
