/*
 * Holds per-client settings that screens read: the theme resource to apply and a dispatcher from
 * menu_main item ids to activities. Every screen it opens receives the same three extras, movil,
 * image and model, so it can show the same vehicle.
 */
package velrenix.util;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import velrenix.R;
import velrenix.ui.command.CommandActivity;
import velrenix.ui.history.HistoryTabActivity;
import velrenix.ui.route.RouteActivity;

/**
 * Client configuration: the theme every screen applies, and the shared menu_main handling that
 * opens the vehicle's other screens.
 */
public class Config {

    public Config() {
    }

    /**
     * Applied before setContentView. A NoActionBar theme, because every screen sets its own Toolbar.
     */
    public int setThemeClient(Context context) {
        // The context argument is ignored; every client gets the same style.
        return R.style.AppTheme;
    }

    /**
     * Overload for callers without a model; it passes an empty string, so the model extra is
     * always present and never null.
     */
    public void showPopUpMainMenu(Context context, MenuItem item, String movil, String image) {
        showPopUpMainMenu(context, item, movil, image, "");
    }

    /**
     * Opens the screen of the picked menu_main item for this vehicle. Callers may pass the
     * application context, so the activity is started in a new task. Other items do nothing.
     */
    public void showPopUpMainMenu(Context context, MenuItem item, String movil, String image, String model) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.main_menu_directions:
                intent = new Intent(context, RouteActivity.class);
                break;
            case R.id.main_menu_commands:
                intent = new Intent(context, CommandActivity.class);
                break;
            case R.id.main_menu_history:
                intent = new Intent(context, HistoryTabActivity.class);
                // History and alarms share HistoryTabActivity; the mode extra, 0 for history and 1
                // for alarms, tells it which one to show.
                intent.putExtra("mode", 0);
                break;
            case R.id.main_menu_alarms:
                intent = new Intent(context, HistoryTabActivity.class);
                intent.putExtra("mode", 1);
                break;
            default:
                return;
        }
        intent.putExtra("movil", movil);
        intent.putExtra("image", image);
        intent.putExtra("model", model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
