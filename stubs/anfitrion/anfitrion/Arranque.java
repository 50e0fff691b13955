/*
 * The start command: runs the app in its host, Robolectric. Like a person opening the app, it
 * starts the launcher activity of the manifest, lets it run, and prints the screen where it lands:
 * the activity, the last toast shown on the way, and the texts on screen.
 */
package anfitrion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void abrirLaApp() throws Exception {
        Anfitrion.arrancarProceso();
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity actual = abrir(lanzador);
        // Sigue las pantallas que se van abriendo solas, como en el teléfono.
        for (Intent siguiente; (siguiente = shadowOf(actual).getNextStartedActivity()) != null; ) {
            // Unlike Android, the screen left behind is neither paused nor stopped.
            actual = abrir(siguiente);
        }
        System.out.println("Pantalla: " + actual.getClass().getSimpleName());
        if (ShadowToast.shownToastCount() > 0) System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
        imprimirTextos(actual.getWindow().getDecorView());
    }

    private static Activity abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        // Deja pasar la espera de la pantalla de carga y las respuestas del servidor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Unlike a phone, which waits as long as the screens need, each screen gets a fixed two
        // seconds of looper time and one real second, because this condition never holds; replies
        // that come later are missed.
        Anfitrion.esperar(1000, () -> false);
        return activity;
    }

    private static void imprimirTextos(View vista) {
        if (!vista.isShown()) return;
        if (vista instanceof EditText) {
            EditText campo = (EditText) vista;
            System.out.println("  [" + (campo.getText().length() > 0 ? campo.getText() : campo.getHint()) + "]");
        } else if (vista instanceof TextView && ((TextView) vista).getText().length() > 0) {
            System.out.println("  " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) imprimirTextos(((ViewGroup) vista).getChildAt(i));
        }
    }
}
