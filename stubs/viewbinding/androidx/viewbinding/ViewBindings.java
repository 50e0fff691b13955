/*
 * Stand-in for androidx.viewbinding (the databinding runtime), which no registry serves: the two
 * members that the committed databinding classes call.
 */
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

public final class ViewBindings {
    private ViewBindings() {}

    /** The first descendant of rootView with the id, leaving rootView itself out; null if none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup grupo = (ViewGroup) rootView;
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View hallada = grupo.getChildAt(i).findViewById(id);
            if (hallada != null) {
                return (T) hallada;
            }
        }
        return null;
    }
}
