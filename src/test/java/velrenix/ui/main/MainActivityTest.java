/*
 * Checks the vehicle list screen end to end under Robolectric. Each test starts from loggedIn() of
 * AppRun and first waits for the list to reach a known state before acting on it. The helpers at
 * the bottom read the screen as a user sees it: names() forces a layout pass so rows exist, row()
 * and openRowMenu() find a row by vehicle name, tab() and pickDate() drive the bottom date filter,
 * and snacks() and suggestions() read snackbar texts and saved search queries. Expected vehicles,
 * counts and texts are the seeded fleet's, so changing that data means changing these assertions.
 */
package velrenix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import velrenix.AppRun;
import velrenix.R;
import velrenix.data.source.local.SessionData;
import velrenix.ui.login.LoginActivity;
import velrenix.util.FirebaseToken;

/** The vehicle list: load, date filter, refresh, search, image dialog, row menu, header. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppRun {

    @Test
    public void listShowsTheCompanysVehiclesAndTheirCount() {
        Activity main = loggedIn();
        // The list loads asynchronously, so every test waits for all four rows first; asserting
        // earlier would see an empty or partial list.
        waitFor(() -> names(main).size() == 4);

        // The names are sorted because this test checks which vehicles appear, not the order the
        // screen shows them in.
        assertEquals(Arrays.asList("CAR-101", "CAR-102", "TRUCK-201", "VAN-301"), sorted(names(main)));
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        View row = row(main, "VAN-301");
        assertEquals("En movimiento", text(row, R.id.listEvent));
        assertEquals("38 Km/h", text(row, R.id.listSpeed));
        assertEquals("Calle 100 # 15-30, Bogotá", text(row, R.id.listLocation));
        // The row date is today's date in dd/MM/yyyy plus a fixed time, so this assertion follows
        // the current day.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()) + " 08:47:05", text(row, R.id.listDate));
        // The count snackbar reads the number, a space, then the localised R.string.vehicles text.
        waitFor(() -> snacks(main).contains("4 " + main.getString(R.string.vehicles)));
    }

    @Test
    public void bottomFilterReloadsTheListForItsDate() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);

        // Tabs 1 and 2 each select another day with a different set of vehicles. Each tap reloads
        // the list, so the wait is for the new set rather than for a count.
        tab(main, 1);
        waitFor(() -> sorted(names(main)).equals(Arrays.asList("CAR-101", "VAN-301")));
        tab(main, 2);
        waitFor(() -> names(main).equals(Collections.singletonList("CAR-102")));

        // Tab 3 opens a date dialog, and choosing three days back loads only TRUCK-201. The tab
        // title then shows that date as yyyy/MM/dd, which day() builds with dashes for the
        // comparison.
        tab(main, 3);
        pickDate(main, -3);
        waitFor(() -> names(main).equals(Collections.singletonList("TRUCK-201")));
        assertEquals(day(-3).replace("-", "/"), tabTitle(main, 3));

        // Tab 0 returns to the full list of four.
        tab(main, 0);
        waitFor(() -> names(main).size() == 4);
    }

    @Test
    public void emptyAnswerHidesTheProgressAndEmptiesTheList() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);

        // No vehicle reported two days ago: the server answers [].
        tab(main, 3);
        pickDate(main, -2);
        // An empty answer must still end the loading state; the progress view being gone checks
        // that.
        waitFor(() -> names(main).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.progress).getVisibility());
        waitFor(() -> snacks(main).contains("0 " + main.getString(R.string.vehicles)));
    }

    @Test
    public void pullToRefreshReappliesTheSelectedFilter() throws Exception {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);
        tab(main, 2);
        waitFor(() -> names(main).equals(Collections.singletonList("CAR-102")));
        // The old adapter is kept so the wait below can tell that the refresh installed a new one,
        // not just that the old rows remain.
        RecyclerView.Adapter<?> before = list(main).getAdapter();

        pull(main);
        waitFor(() -> list(main).getAdapter() != before);
        // The refreshed list still holds only tab 2's vehicle, so the refresh reapplied the
        // selected filter instead of loading everything.
        waitFor(() -> names(main).equals(Collections.singletonList("CAR-102")));
    }

    @Test
    public void searchFiltersTheListAndKeepsTheQueryAsSuggestion() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);
        SearchView search = main.findViewById(R.id.action_search);
        waitFor(() -> search.getVisibility() == View.VISIBLE);

        // Passing true submits the query, and the submit path filters the list.
        search.setQuery("truck", true);
        waitFor(() -> names(main).equals(Collections.singletonList("TRUCK-201")));

        // With a searchable configuration the platform answers a submit with ACTION_SEARCH to this
        // singleTop activity; Robolectric's SearchManager has none, so the test delivers it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "truck"));
        // The provider is read through its content URI, so the query must have been saved when the
        // activity handled ACTION_SEARCH.
        waitFor(() -> suggestions().contains("truck"));
    }

    @Test
    public void searchMatchesNameIgnoringCaseOrEventExactly() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);
        SearchView search = main.findViewById(R.id.action_search);

        // The name matches as a substring ignoring case, so car-10 finds both CAR-10x rows. The
        // event must match exactly, case included: Apagado finds the same two rows and apagado
        // finds none.
        search.setQuery("car-10", false);
        waitFor(() -> sorted(names(main)).equals(Arrays.asList("CAR-101", "CAR-102")));
        search.setQuery("Apagado", false);
        waitFor(() -> sorted(names(main)).equals(Arrays.asList("CAR-101", "CAR-102")));
        search.setQuery("apagado", false);
        waitFor(() -> names(main).isEmpty());
        // A query that matches nothing empties the list, and an empty query brings all four rows
        // back.
        search.setQuery("BUS-900", false);
        waitFor(() -> names(main).isEmpty());
        search.setQuery("", false);
        waitFor(() -> names(main).size() == 4);
    }

    @Test
    public void tappingTheImageOpensTheEnlargedImage() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);

        // Tapping the image opens a dialog titled with the vehicle name. The enlarged image loads
        // afterwards, hence the wait for a drawable.
        row(main, "CAR-102").findViewById(R.id.listImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("CAR-102", shadowOf(dialog).getTitle());
        ImageView image = dialog.findViewById(R.id.iv_image_expanded);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void shareSendsThePositionText() {
        Activity main = loggedIn();
        waitFor(() -> names(main).size() == 4);

        PopupMenu menu = openRowMenu(main, "CAR-102");
        // performIdentifierAction runs the item's handler as if the user had chosen it from the
        // shown menu.
        menu.getMenu().performIdentifierAction(R.id.popup_shared_position, 0);

        // Sharing goes through a chooser, so the ACTION_SEND intent is found in the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.current_position), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text carries the vehicle name and its latitude,longitude as path segments. CAR-102's
        // coordinates here are the same ones RouteTest expects as the end of the route.
        assertEquals("http://tracking.example/CAR-102/4.6097,-74.0817/7/1006", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rowMenuEntriesFollowTheSessionModules() {
        Activity demo = loggedIn();
        waitFor(() -> names(demo).size() == 4);
        PopupMenu all = openRowMenu(demo, "CAR-101");
        // For demo, all four entries that depend on the session's modules are enabled.
        for (int id : new int[]{R.id.popup_commands, R.id.popup_get, R.id.popup_alarms, R.id.popup_history_track}) {
            assertTrue(all.getMenu().findItem(id).isEnabled());
        }

        // viewer has neither the commands nor the alarms module.
        Activity login = login("viewer", "viewer123");
        // A second login, as viewer, starts a new main screen whose row menu is built from
        // viewer's modules.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity viewer = next(login);
        waitFor(() -> names(viewer).size() == 4);
        PopupMenu some = openRowMenu(viewer, "CAR-101");
        // The entries are disabled rather than removed, since findItem still returns them.
        assertFalse(some.getMenu().findItem(R.id.popup_commands).isEnabled());
        assertFalse(some.getMenu().findItem(R.id.popup_alarms).isEnabled());
        assertTrue(some.getMenu().findItem(R.id.popup_get).isEnabled());
        assertTrue(some.getMenu().findItem(R.id.popup_history_track).isEnabled());
    }

    @Test
    public void drawerHeaderShowsTheCompanyImageAndTitle() {
        Activity main = loggedIn();
        NavigationView nav = main.findViewById(R.id.navView);
        View header = nav.getHeaderView(0);

        // The seeded title is "Flota Demo;Demo Fleet"; Robolectric runs in English.
        assertEquals("Demo Fleet", text(header, R.id.tv_slogan));
        ImageView logo = header.findViewById(R.id.imgHeaderIco);
        waitFor(() -> logo.getDrawable() != null);
        // For demo, the header background is not the colour that the viewer case below waits for.
        assertNotEquals(0xFFC62828, ((ColorDrawable) header.getBackground()).getColor());

        // On a Spanish device the first part; viewer's API user is one that the colour rule names.
        Locale.setDefault(new Locale("es"));
        Activity login = login("viewer", "viewer123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        View other = ((NavigationView) next(login).findViewById(R.id.navView)).getHeaderView(0);
        // The colour is applied after the viewer session loads, so it is waited for. With the
        // Spanish locale, the title is the part before the ';' in the seeded title.
        waitFor(() -> ((ColorDrawable) other.getBackground()).getColor() == 0xFFC62828);
        assertEquals("Flota Demo", text(other, R.id.tv_slogan));
    }

    @Test
    public void logoutForgetsTheAccountAndThePushTokenAndGoesBackToLogin() {
        Activity main = loggedIn();
        // Both values are set first, so the assertions below prove that logout cleared them rather
        // than that they were never set.
        new SessionData(main).setSaveAccount(true);
        new FirebaseToken(main).setToken("push-token-1");

        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.menu_opcion_5, 0);

        // menu_opcion_5 logs out: it starts LoginActivity, finishes this screen, clears the
        // remember-account flag and drops the push token.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(new SessionData(main).getSaveAccount());
        assertNull(new FirebaseToken(main).getToken());
    }

    @Test
    public void permissionsDeniedBeforeAreAskedForAgainAfterTheRationale() {
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = login("demo", "demo123");
        // The denial and the rationale flag are set after the login starts but before next(login)
        // opens the main screen, so the main screen finds the permission denied with a rationale
        // due.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login);

        // The permission screen that the main screen opens asks the system again.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The permission request is started from the application context as a DexterActivity.
        // Starting it by hand with that intent and idling the main looper lets it make the system
        // request.
        Activity ask = start(DexterActivity.class, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        // Any recorded request is enough, since it shows the denied permission was asked for
        // again.
        assertNotNull(shadowOf(ask).getLastRequestedPermission());
    }

    // ---------------------------------------------------------------- helpers

    private static RecyclerView list(Activity main) {
        return main.findViewById(R.id.rv_list);
    }

    /** The vehicle names the list shows, after a layout pass. */
    private static List<String> names(Activity main) {
        RecyclerView list = list(main);
        List<String> names = new ArrayList<>();
        // With no adapter the load has not finished, so the method returns no names instead of
        // failing.
        if (list.getAdapter() == null) return names;
        // Views are not laid out on their own here, so the list is measured and laid out at
        // 480x2000 to create child rows. A RecyclerView only creates rows that fit inside that
        // height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) names.add(text(list.getChildAt(i), R.id.listMovil));
        return names;
    }

    private static List<String> sorted(List<String> names) {
        List<String> copy = new ArrayList<>(names);
        Collections.sort(copy);
        return copy;
    }

    /**
     * Only rows already created are searched, so the list must have been laid out by names()
     * first. An unknown name fails the test.
     */
    private static View row(Activity main, String name) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.listMovil).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static PopupMenu openRowMenu(Activity main, String name) {
        row(main, name).findViewById(R.id.listMenu).performClick();
        // The popup comes from Robolectric's record of the last shown popup menu, so a tap that
        // shows no menu fails the assertNotNull.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(menu);
        return menu;
    }

    /** Taps the bottom filter tab. */
    private static void tab(Activity main, int position) {
        ViewGroup bar = main.findViewById(R.id.bottom_nav_main_filter);
        // The bar's children are the tabs in order, so position 0 is the first tab.
        bar.getChildAt(position).performClick();
    }

    private static String tabTitle(Activity main, int position) {
        ViewGroup bar = main.findViewById(R.id.bottom_nav_main_filter);
        // Each child of the bar is read as a TextView, which only works while the tabs are plain
        // text views.
        return ((TextView) bar.getChildAt(position)).getText().toString();
    }

    /** Picks the day offset from today in the calendar tab's date dialog and confirms it. */
    private static void pickDate(Activity main, int offset) {
        // The dialog opens after the tab tap, so this waits for a showing DatePickerDialog before
        // using it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls over the month and year, so offset -3 on the 2nd of a month lands on
        // a day in the previous month.
        c.add(Calendar.DAY_OF_MONTH, offset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Only the positive button delivers the date to the screen; updateDate alone just moves
        // the picker.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps ASCII digits whatever the default locale is, which one test switches to
        // Spanish.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /**
     * Drags the list down past the trigger distance, then ends the spinner's move animation, which
     * is when SwipeRefreshLayout calls its listener: Robolectric runs view animations without
     * calling View.onAnimationEnd, so the test makes that one call.
     */
    private static void pull(Activity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefresh);
        // All events share this down time, and each move's event time grows with y, so every event
        // is later than the one before.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Moves in 30 px steps from y 30 to 1500 drag far past the refresh trigger distance.
        for (int y = 30; y <= 1500; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 100, 1500, 0));
        // Releasing past the trigger sets refreshing, but the listener has not run yet.
        assertTrue(swipe.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < swipe.getChildCount(); i++) {
            // The spinner view is matched by its class's simple name, since the test does not
            // refer to that class directly.
            if (swipe.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(swipe.getChildAt(i));
        }
        // The assertion expects the screen's refresh listener to have turned refreshing off again
        // by now.
        assertFalse(swipe.isRefreshing());
    }

    /** Texts of the snackbars on screen. */
    private static List<String> snacks(Activity main) {
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // The search walks the whole decor view tree, because the snackbar sits somewhere inside
        // the activity's views.
        if (view.getId() == com.google.android.material.R.id.snackbar_text) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** Recent queries stored by the suggestions provider. */
    private static List<String> suggestions() {
        List<String> queries = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.velrenix.SuggestionProvider/suggestions"), null, null, null, null);
        while (cursor.moveToNext()) queries.add(cursor.getString(cursor.getColumnIndex("query")));
        cursor.close();
        return queries;
    }
}
