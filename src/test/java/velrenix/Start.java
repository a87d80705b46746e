/*
 * Single smoke test that launches LoginActivity against the stub server and walks its view tree,
 * printing each visible text view with its text and hint, so the login screen's content appears in
 * the test output.
 */
package velrenix;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import velrenix.ui.login.LoginActivity;

/** The start: the stub server and LoginActivity, pointed at it; prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppRun {

    @Test
    public void start() {
        System.out.println("Stub server at " + server.url());
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        print(login.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden group hides all its children, so returning here skips the whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields extend TextView, so they are printed too, each with its hint
        // when one is set.
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        }
        if (view instanceof ViewGroup) {
            // Children keep the same indent, so the output is a flat list in layout order rather
            // than a tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
