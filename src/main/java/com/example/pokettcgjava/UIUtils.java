/*
 * Sizes a background image to match the height of a content view, reading that height only after a
 * posted delay so the measured value is used.
 */
package com.example.pokettcgjava;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class UIUtils {

    /**
     * Ajusta la altura del ImageView según la altura del contenido (ej: ScrollView)
     *
     * @param fondo ImageView que quieres redimensionar
     * @param contenido La vista que define la altura real del contenido
     */
    public static void ajustarAlturaFondo(ImageView fondo, View contenido) {
        if (fondo == null || contenido == null) return;

        // The work is posted to the view's queue rather than run now, because a view not yet laid
        // out reports a height of 0.
        contenido.post(() -> {
            int altura = contenido.getHeight();
            ViewGroup.LayoutParams params = fondo.getLayoutParams();
            params.height = altura;
            fondo.setLayoutParams(params);
        });
    }
}
