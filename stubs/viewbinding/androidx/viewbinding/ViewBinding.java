/*
 * Stand-in for androidx.viewbinding (the databinding runtime), which no registry serves: the two
 * members that the committed databinding classes call.
 */
package androidx.viewbinding;

import android.view.View;

/** A binding of one layout: its root view. */
public interface ViewBinding {
    View getRoot();
}
