/*
 * Asks the input method service to close the keyboard, using the window token of any view in the
 * target window.
 */
package velrenix.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardHelper {

    /**
     * Hides the soft keyboard of the window that holds view.
     */
    public void Hide(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was opened.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
