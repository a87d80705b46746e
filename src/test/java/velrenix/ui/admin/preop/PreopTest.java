/*
 * Runs the pre-operational inspection flow through its screens against the stub server and a Room
 * database reached through PreopDao. Each test gets a fresh database from freshDatabase, and db
 * runs DAO calls on one background thread and waits for them. seed writes a last-check file and a
 * small catalogue, and operation inserts an operation with its answers. Tests then start
 * PreopActivity, PRemActivity, PFormActivity or SignActivity and poll the database, the views and
 * server.preopUploads. The tall screen qualifier lets the lists lay out the rows the tests read
 * with getChildAt.
 */
package velrenix.ui.admin.preop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.data.source.local.SessionData;
import velrenix.ui.admin.AdminActivity;
import velrenix.ui.admin.preop.Sign.SignActivity;
import velrenix.ui.admin.preop.form.PFormActivity;
import velrenix.ui.admin.preop.models.PreopDao;
import velrenix.ui.admin.preop.models.PreopDatabase;
import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.data_operation;
import velrenix.ui.admin.preop.models.data_remembers;
import velrenix.ui.admin.preop.models.info_cars;
import velrenix.ui.admin.preop.models.info_categories;
import velrenix.ui.admin.preop.models.info_drivers;
import velrenix.ui.admin.preop.models.info_items;
import velrenix.ui.admin.preop.models.sign_sync;
import velrenix.ui.admin.preop.models.view_counters;
import velrenix.ui.admin.preop.remembers.PRemActivity;

/** Pre-operational inspections, run as a user does, against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1400dp")
public class PreopTest extends AppRun {
    private static final String DAY = "2026/01/05";
    /**
     * One thread for every DAO call, so calls run off the main thread and in the order they are
     * submitted.
     */
    private static final ExecutorService DB = Executors.newSingleThreadExecutor();
    private Application app;
    private PreopDao dao;

    @Before
    public void freshDatabase() throws Exception {
        // PreopDatabase keeps its instance in a static field, which outlives each test's app
        Field instance = PreopDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // With the static cleared, getDatabase builds a new database bound to this test's
        // application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        dao = PreopDatabase.getDatabase(app).PreopDao();
    }

    /** Room refuses the main thread, as the app's AsyncTasks do too. */
    private static <T> T db(Callable<T> call) {
        try {
            // get blocks until the call has finished. Any failure is rethrown unchecked so db can
            // be used inside waitFor lambdas.
            return DB.submit(call).get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private List<Integer> counts() {
        List<Integer> totals = new ArrayList<>();
        // One total per counter row, in the order the DAO returns them.
        for (view_counters c : db(() -> dao.getCounters())) totals.add(c.getTotal());
        return totals;
    }

    /** A catalogue already downloaded: part of the stub's, plus car 99 that the server doesn't know. */
    private void seed() throws Exception {
        // With this file present the screen does not fetch the catalogue on start.
        // downloadButtonWorksAgainAfterAFailedDownload writes it and then sees 0 cars.
        FileOutputStream out = app.openFileOutput("PREOP_LAST_CHECK", 0);
        out.write("2026/01/01 08:00:00 +0000".getBytes());
        out.close();
        db(() -> {
            dao.newCar(new info_cars(1, "ABC123", "C-01", "Camioneta"));
            // Car 99 exists only locally. Its name still shows in the history, but forms on it are
            // not recorded as uploaded.
            dao.newCar(new info_cars(99, "LOCAL99", "C-99", "Bus"));
            dao.newDriver(new info_drivers(1, "1020304050", "D-01", "Carlos Pérez"));
            dao.newCategory(new info_categories(1, 1, "Luces"));
            dao.newCategory(new info_categories(2, 2, "Frenos"));
            dao.newItem(new info_items(1, 1, 1, "Luces delanteras"));
            dao.newItem(new info_items(2, 1, 2, "Luces traseras y de freno"));
            dao.newItem(new info_items(3, 2, 1, "Freno de servicio"));
            return null;
        });
    }

    /**
     * Starts from the clock so ids differ between runs against a stub server that outlives each
     * test. The cast applies to the remainder, so at most 999999 * 1000 = 999,999,000 fits in an
     * int.
     */
    private static int lastId = (int) (System.nanoTime() % 1000000) * 1000;

    /** An operation id of its own in this JVM's stub server. */
    private static int newId() {
        // Steps of 1000 leave room for the answer ids that operation gives as id + 1, id + 2 and
        // so on. For example, 5000 is followed by 6000, and answers of 5000 get 5001, 5002.
        return lastId += 1000;
    }

    private void operation(int id, int car, Boolean status, String... answers) {
        db(() -> {
            data_operation ope = new data_operation();
            ope.setOpe_id(id);
            ope.setDate(DAY);
            ope.setTimestamp_start("2026/01/05 08:00:00+0000");
            // A null status is a form still in progress, so it also gets no end time. false is
            // closed but unsent, and true is synced.
            ope.setTimestamp_end(status == null ? null : "2026/01/05 08:10:00+0000");
            ope.setCar_id(car);
            ope.setDri_id(1);
            ope.setSyncstatus(status);
            dao.newForm(ope);
            for (int i = 0; i < answers.length; i++) {
                // Answers go to items 1, 2, 3 in the order given, each with an id derived from the
                // operation's.
                data_form answer = new data_form(id, i + 1, answers[i]);
                answer.setFrm_id(id + i + 1);
                answer.setTimestamp("2026/01/05 08:05:00+0000");
                dao.newItemFilled(answer);
            }
            return null;
        });
    }

    private static JsonArray uploads(String list) {
        // deepCopy lets the caller iterate without seeing later changes the server makes to its
        // record.
        return server.preopUploads.get("1006").getAsJsonArray(list).deepCopy();
    }

    private static boolean uploaded(String list, String key, int id) {
        // Nothing has been uploaded under that key yet, so the answer is false instead of a
        // NullPointerException.
        if (!server.preopUploads.containsKey("1006")) return false;
        for (JsonElement e : uploads(list)) {
            // Ids are compared as strings, so a number or a string in the JSON matches alike.
            if (e.getAsJsonObject().get(key).getAsString().equals(String.valueOf(id))) return true;
        }
        return false;
    }

    private static void draw(View pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Ten moves 20 ms apart go from (35, 28) to (170, 100). The up event repeats that last
        // point at 240 ms, which gives the pad a single stroke.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 20 + i * 15, 20 + i * 8, 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 170, 100, 0));
    }

    private static void sign(SignActivity activity) {
        draw(activity.findViewById(R.id.signaturePad));
        // The stroke is drawn first so the pad has a signature to store when save is pressed.
        activity.findViewById(R.id.drawSaveButton).performClick();
    }

    private Boolean signStatus(int id) {
        sign_sync s = db(() -> dao.getSign(id));
        // null while no sign row exists, so callers can wait for the row before reading its
        // status.
        return s == null ? null : s.getSyncstatus();
    }

    @Test
    public void adminPreopEntryDownloadsTheCatalogueAndTheUpdatesTabCountsIt() {
        loggedIn();
        // No last-check file is written here, so opening the preop entry downloads the full
        // catalogue by itself.
        AdminActivity admin = start(AdminActivity.class, new Intent(app, AdminActivity.class));
        Preference entry = ((PreferenceFragment) admin.getFragmentManager().findFragmentById(android.R.id.content))
                .findPreference("admin_preop");
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        PreopActivity preop = (PreopActivity) next(admin);
        // The tables end with the stub catalogue's totals, and the updates tab then shows the same
        // numbers.
        waitFor(() -> counts().equals(Arrays.asList(3, 3, 3, 5)));

        ((TabLayout) preop.findViewById(R.id.preop_control_tab)).getTabAt(2).select();
        View root = preop.getWindow().getDecorView();
        waitFor(() -> "5".equals(text(root, R.id.preop_u_items)));
        assertEquals("3", text(root, R.id.preop_u_cars));
        assertEquals("3", text(root, R.id.preop_u_drivers));
        assertEquals("3", text(root, R.id.preop_u_categories));
        assertFalse(text(root, R.id.preop_u_last_time).isEmpty());

        // The button must refill the emptied tables to the same totals, even though a download
        // already ran.
        db(() -> { dao.deleteCars(); dao.deleteItems(); return null; });
        root.findViewById(R.id.btnPreopUpdatesDownload).performClick();
        waitFor(() -> counts().equals(Arrays.asList(3, 3, 3, 5)));
    }

    @Test
    public void downloadButtonWorksAgainAfterAFailedDownload() throws Exception {
        loggedIn();
        FileOutputStream out = app.openFileOutput("PREOP_LAST_CHECK", 0);
        out.write("2026/01/01 08:00:00 +0000".getBytes());
        out.close();
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        ((TabLayout) preop.findViewById(R.id.preop_control_tab)).getTabAt(2).select();
        View root = preop.getWindow().getDecorView();
        waitFor(() -> "0".equals(text(root, R.id.preop_u_cars)));

        SessionData session = new SessionData(app);
        String token = session.getTokenApi();
        // A token the server rejects makes the download fail. The progress view must still hide.
        session.setTokenApi("revoked");
        root.findViewById(R.id.btnPreopUpdatesDownload).performClick();
        waitFor(() -> preop.findViewById(R.id.preop_home_progress).getVisibility() == View.GONE);

        session.setTokenApi(token);
        // With the real token back, the same button must start a working download.
        root.findViewById(R.id.btnPreopUpdatesDownload).performClick();
        waitFor(() -> "5".equals(text(root, R.id.preop_u_items)));
    }

    @Test
    public void startFindsCarAndDriverAndOpensTheReminders() throws Exception {
        seed();
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        View root = preop.getWindow().getDecorView();
        TextView car = root.findViewById(R.id.field_car_code);

        car.setText("ZZZ999");
        // An unknown code marks the field with resource_not_found and keeps the start button
        // disabled.
        waitFor(() -> app.getString(R.string.resource_not_found).equals(String.valueOf(car.getError())));
        assertFalse(root.findViewById(R.id.btnPreopAuthStart).isEnabled());

        car.setText("ABC123");
        // Typing ABC123 finds seeded car 1 and fills its other code, C-01. The driver is then
        // looked up the other way, from D-01, which fills its name and document number.
        waitFor(() -> "C-01".equals(text(root, R.id.field_car_code_own)));
        ((TextView) root.findViewById(R.id.field_driver_code_own)).setText("D-01");
        waitFor(() -> "Carlos Pérez".equals(text(root, R.id.field_driver_name)));
        assertEquals("1020304050", text(root, R.id.field_driver_code));

        root.findViewById(R.id.field_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so this picks the day DAY spells out, and the field
        // shows it in the same format.
        picker.updateDate(2026, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> DAY.equals(text(root, R.id.field_date)));

        root.findViewById(R.id.btnPreopAuthStart).performClick();
        Intent reminders = shadowOf(preop).getNextStartedActivity();
        assertEquals(PRemActivity.class.getName(), reminders.getComponent().getClassName());
        // The reminders screen receives the local ids of the car and driver that were found, not
        // the typed codes.
        assertEquals(1, reminders.getIntExtra("car", 0));
        assertEquals(1, reminders.getIntExtra("driver", 0));
        assertEquals(DAY, reminders.getStringExtra("date"));
    }

    @Test
    public void startLooksUpWhatIsTypedWhileALookupIsPending() throws Exception {
        seed();
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        View root = preop.getWindow().getDecorView();
        TextView car = root.findViewById(R.id.field_car_code);

        // each keystroke before the first answer arrives, in its field and in another one
        car.setText("ABC");
        car.setText("ABC123");
        ((TextView) root.findViewById(R.id.field_driver_code_own)).setText("D-01");
        waitFor(() -> "C-01".equals(text(root, R.id.field_car_code_own))
                && "Carlos Pérez".equals(text(root, R.id.field_driver_name)));
        // The button is enabled only once both lookups have finished on the last text typed.
        assertTrue(root.findViewById(R.id.btnPreopAuthStart).isEnabled());
    }

    private static TextView field(RecyclerView list, int row) {
        // getChildAt counts only laid-out rows, so this relies on the row being on screen.
        return list.getChildAt(row).findViewById(R.id.field_pr_remember);
    }

    private List<data_remembers> remembers() {
        return db(() -> dao.getRemembers(1, 1));
    }

    @Test
    public void remindersStoreEachEditAndTheLastScreenOpensTheForm() {
        PRemActivity first = start(PRemActivity.class, new Intent(app, PRemActivity.class)
                .putExtra("car", 1).putExtra("driver", 1).putExtra("date", DAY));
        RecyclerView list = first.findViewById(R.id.prem_list);
        // The first reminders screen has six rows. Each edit stores one reminder, so the stored
        // count grows by one per field.
        waitFor(() -> list.getChildCount() == 6);
        for (int i = 0; i < 6; i++) {
            int rows = i + 1;
            // Each row gets its own value built from its index, so the six stored reminders all
            // differ.
            field(list, i).setText("2027/01/0" + rows);
            waitFor(() -> remembers().size() == rows);
        }
        // Editing a stored row updates its reminder instead of adding one, so the total stays six.
        field(list, 0).setText("2027/02/01");
        waitFor(() -> "2027/02/01".equals(remembers().get(0).getDate()));
        assertEquals(6, remembers().size());

        // On the first screen the action button opens the second screen instead of the form.
        first.findViewById(R.id.btnPRem_action).performClick();
        PRemActivity second = (PRemActivity) next(first);
        RecyclerView list2 = second.findViewById(R.id.prem_list);
        // The second screen's two rows add a date reminder and a number reminder, for eight in
        // all.
        waitFor(() -> list2.getChildCount() == 2);
        field(list2, 0).setText("2027/06/30");
        waitFor(() -> remembers().size() == 7);
        field(list2, 1).setText("15000");
        waitFor(() -> remembers().size() == 8);

        second.findViewById(R.id.btnPRem_action).performClick();
        // Leaving the last screen asks for confirmation before the form opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        Intent form = shadowOf(second).getNextStartedActivity();
        assertEquals(PFormActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(1, form.getIntExtra("car", 0));
        assertEquals(DAY, form.getStringExtra("form_date"));

        data_remembers km = null;
        for (data_remembers r : remembers()) if (r.getDesc().startsWith("Kilometraje")) km = r;
        // The number reminder's description is "Kilometraje Actual " plus the day, so each day
        // keeps its own. The number is kept in the date column, typed as a car reminder and left
        // unsynced.
        assertEquals("Kilometraje Actual " + DAY, km.getDesc());
        assertEquals("15000", km.getDate());
        assertEquals("car", km.getType());
        assertEquals(false, km.getSyncstatus());
    }

    @Test
    public void aRecycledReminderRowShowsAndSavesOnlyItsNewReminder() {
        // screenIndex 2 opens the second reminders screen directly, with its date row and number
        // row.
        PRemActivity second = start(PRemActivity.class, new Intent(app, PRemActivity.class)
                .putExtra("car", 1).putExtra("driver", 1).putExtra("date", DAY).putExtra("screenIndex", 2));
        RecyclerView list = second.findViewById(R.id.prem_list);
        waitFor(() -> list.getChildCount() == 2);
        field(list, 0).setText("2027/06/30");
        waitFor(() -> remembers().size() == 1);

        // one holder bound to the stored date row, then recycled for the empty number row
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        TextView km = holder.itemView.findViewById(R.id.field_pr_remember);
        // After the rebind the number row must show empty instead of the stored date. It must stay
        // editable by typing and open no date picker.
        assertEquals("", km.getText().toString());
        assertTrue(km.isFocusableInTouchMode());
        km.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        km.setText("15000");
        // Typing into the recycled holder must add the number reminder without overwriting the
        // date reminder saved from the other row.
        waitFor(() -> remembers().size() == 2);
        for (data_remembers r : remembers()) {
            assertEquals(r.getDesc().startsWith("Kilometraje") ? "15000" : "2027/06/30", r.getDate());
        }
    }

    /** Runs the main looper until every AsyncTask queued so far has handed its result to the screen. */
    private static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The serial executor runs tasks in order, so this marker runs only after every task
        // queued before it. The extra waitFor then lets the results those tasks posted back reach
        // the screen.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        waitFor(() -> true);
    }

    private String answer(int ope, int item) {
        // null while no answer for that item is stored.
        for (data_form f : db(() -> dao.getFilledItemsByOpe_id(ope))) if (f.getIte_id() == item) return f.getFrm_val();
        return null;
    }

    @Test
    public void formIsClosedOnlyWithEveryItemAnsweredThenGoesToTheSignature() throws Exception {
        seed();
        PFormActivity form = start(PFormActivity.class, new Intent(app, PFormActivity.class)
                .putExtra("car", 1).putExtra("driver", 1).putExtra("form_date", DAY));
        RecyclerView list = form.findViewById(R.id.pform_list);
        Toolbar toolbar = form.findViewById(R.id.toolbar_tab_pform);
        // The toolbar title becomes "#" plus the new operation's id once the form has created it,
        // and that id is parsed back out below.
        waitFor(() -> list.getChildCount() == 3 && String.valueOf(toolbar.getTitle()).startsWith("#"));
        int ope = Integer.parseInt(toolbar.getTitle().toString().substring(1));
        // A new form starts in progress, with a null sync status.
        assertNull(db(() -> dao.getOperationById(ope)).getSyncstatus());

        list.getChildAt(0).findViewById(R.id.pform_like).performClick();
        // Answers are stored as 1 for like, 2 for dont_like and 3 for does_not_apply. A second tap
        // on the same item replaces its answer.
        waitFor(() -> "1".equals(answer(ope, 1)));
        list.getChildAt(0).findViewById(R.id.pform_does_not_apply).performClick();
        waitFor(() -> "3".equals(answer(ope, 1)));
        list.getChildAt(1).findViewById(R.id.pform_dont_like).performClick();
        waitFor(() -> "2".equals(answer(ope, 2)));

        form.findViewById(R.id.btnPForm_action).performClick();
        // With item 3 still unanswered, the form refuses to close and shows empty_fields_yet.
        assertEquals(app.getString(R.string.empty_fields_yet), ShadowToast.getTextOfLatestToast());

        list.getChildAt(2).findViewById(R.id.pform_like).performClick();
        waitFor(() -> "1".equals(answer(ope, 3)));
        // Answering the last item alone starts nothing, and the operation stays in progress until
        // the action button is pressed.
        settle();
        assertNull(shadowOf(form).getNextStartedActivity());
        assertNull(db(() -> dao.getOperationById(ope)).getSyncstatus());
        form.findViewById(R.id.btnPForm_action).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        Intent sign = shadowOf(form).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals(ope, sign.getIntExtra("ope_id", 0));
        assertEquals(DAY, sign.getStringExtra("ope_date"));
        data_operation closed = db(() -> dao.getOperationById(ope));
        // Closing sets the end time and marks the operation unsent (false), so the next upload
        // picks it up.
        assertEquals(false, closed.getSyncstatus());
        assertTrue(closed.getTimestamp_end() != null);
        assertEquals(3, db(() -> dao.getFilledItemsByOpe_id(ope)).size());
    }

    @Test
    public void signatureIsSavedAsPngWithASignRow() {
        int ope = newId();
        SignActivity activity = start(SignActivity.class, new Intent(app, SignActivity.class)
                .putExtra("ope_id", ope).putExtra("ope_date", DAY));
        sign(activity);

        // The signature is stored as the operation id plus .png in the cache directory. The upload
        // test writes a file at that same path.
        assertTrue(new File(app.getCacheDir(), ope + ".png").length() > 0);
        waitFor(() -> signStatus(ope) != null);
        assertEquals(false, signStatus(ope));
        assertEquals(DAY, db(() -> dao.getSign(ope)).getDate());
        assertEquals(PreopActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.phis_status_icon)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void historyShowsEachStatusAndARowReopensItsForm() throws Exception {
        seed();
        // All three share the same timestamps, and synced is inserted last with the highest id.
        int inProgress = newId(), unsent = newId(), synced = newId();
        operation(inProgress, 1, null, "1");
        operation(unsent, 99, false, "1", "2", "3");
        operation(synced, 1, true, "1", "1", "1");
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        RecyclerView list = preop.findViewById(R.id.phis_list);
        waitFor(() -> list.getChildCount() == 3);

        // newest first
        assertEquals(R.drawable.ic_done_all, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_done, icon(list.getChildAt(1)));
        assertEquals(R.drawable.ic_low_priority_black_24dp, icon(list.getChildAt(2)));
        // The unsent operation is on car 99, and its name comes from the local catalogue even
        // though the server doesn't know the car.
        assertEquals("LOCAL99", text(list.getChildAt(1), R.id.phis_car_name));
        // txt_phis_dont_like counts answers of 2, and the unsent form has one among 1, 2 and 3.
        assertEquals("1", text(list.getChildAt(1), R.id.txt_phis_dont_like));
        // The upload button is shown while an unsent operation is listed.
        assertEquals(View.VISIBLE, preop.findViewById(R.id.btnPHis_Upload).getVisibility());

        list.getChildAt(1).performClick();
        // Tapping a closed form shows form_closed and still opens it by ope_id. The answer count
        // check shows that reopening adds none.
        assertEquals(app.getString(R.string.form_closed), ShadowToast.getTextOfLatestToast());
        PFormActivity form = (PFormActivity) next(preop);
        assertEquals(unsent, form.getIntent().getIntExtra("ope_id", 0));
        Toolbar toolbar = form.findViewById(R.id.toolbar_tab_pform);
        waitFor(() -> ("#" + unsent).equals(String.valueOf(toolbar.getTitle())));
        assertEquals(3, db(() -> dao.getFilledItemsByOpe_id(unsent)).size());
    }

    private static int tint(View view) {
        Drawable background = view.getBackground();
        // 0 when the background is not a plain colour, which is how an untinted view reads here.
        return background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0;
    }

    @Test
    public void aRecycledHistoryRowTakesTheTintOfItsNewStatus() throws Exception {
        seed();
        int inProgress = newId(), unsent = newId(), synced = newId();
        operation(inProgress, 1, null, "1");
        operation(unsent, 1, false, "1");
        operation(synced, 1, true, "1");
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        RecyclerView list = preop.findViewById(R.id.phis_list);
        waitFor(() -> list.getChildCount() == 3);

        // one holder bound to the unsent row (whole row tinted), then the in-progress row (actions
        // tinted), then the synced row (nothing tinted)
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 2);
        // The in-progress row must clear the whole-row tint left by the unsent row.
        assertEquals(0, tint(holder.itemView));
        adapter.bindViewHolder(holder, 0);
        // The synced row must clear the actions tint left by the in-progress row.
        assertEquals(0, tint(holder.itemView.findViewById(R.id.phis_actions_container)));
    }

    @Test
    public void preopScreenComesBackAfterRecreationWithItsPagesWorking() throws Exception {
        seed();
        int first = newId(), second = newId();
        operation(first, 1, true, "1");
        ActivityController<PreopActivity> controller =
                Robolectric.buildActivity(PreopActivity.class, new Intent(app, PreopActivity.class)).setup();
        ((TabLayout) controller.get().findViewById(R.id.preop_control_tab)).getTabAt(2).select();
        // Two cars, car 1 and local car 99 from seed, because the last-check file stops a
        // download.
        waitFor(() -> "2".equals(text(controller.get().getWindow().getDecorView(), R.id.preop_u_cars)));
        // Lets the tasks started so far finish before the activity is recreated.
        settle();

        controller.recreate();
        PreopActivity preop = controller.get();
        // The new instance must show the update counts again and reload the single history row.
        waitFor(() -> "2".equals(text(preop.getWindow().getDecorView(), R.id.preop_u_cars)));
        RecyclerView list = preop.findViewById(R.id.phis_list);
        waitFor(() -> list.getChildCount() == 1);
        // let the upload chain that ends in a history reload run out
        for (int i = 0; i < 5; i++) settle();

        // back from a form: the history page shown reloads
        operation(second, 1, true, "1");
        // Pause then resume replays a return from another screen. The shown history page reloads
        // and picks up the second operation.
        controller.pause().resume();
        waitFor(() -> list.getChildCount() == 2);
    }

    @Test
    public void uploadSendsFormsSignsAndRemindersThenTheAnswersOfAcknowledgedForms() throws Exception {
        // Uploads need a logged-in session, and the stub records them per account.
        loggedIn();
        seed();
        int ope = newId();
        operation(ope, 1, false, "1", "2");
        db(() -> {
            sign_sync sign = new sign_sync(ope);
            sign.setDate(DAY);
            dao.newSign(sign);
            data_remembers soat = new data_remembers();
            soat.setType("car");
            soat.setObject_id(1);
            soat.setDesc("SOAT " + ope);
            soat.setDate("2027/01/01");
            soat.setSyncstatus(false);
            soat.setValue_type("date");
            dao.newRemember(soat);
            return null;
        });
        FileOutputStream png = new FileOutputStream(new File(app.getCacheDir(), ope + ".png"));
        // Three bytes, so the byte count the stub records shows that this file itself was sent.
        png.write(new byte[]{1, 2, 3});
        png.close();

        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        // Starting the preop screen uploads by itself. The wait covers the operation, the sign and
        // the reminder each being acknowledged.
        waitFor(() -> Boolean.TRUE.equals(db(() -> dao.getOperationById(ope)).getSyncstatus())
                && Boolean.TRUE.equals(signStatus(ope))
                && Boolean.TRUE.equals(db(() -> dao.getRemembersByParams("car", 1, "SOAT " + ope)).get(0).getSyncstatus()));
        assertTrue(uploaded("operations", "ope_id", ope));
        assertTrue(uploaded("signs", "ope_id", ope));
        for (JsonElement e : uploads("signs")) {
            if (e.getAsJsonObject().get("ope_id").getAsString().equals(String.valueOf(ope))) {
                assertEquals(3, e.getAsJsonObject().get("bytes").getAsInt());
            }
        }

        // the answers go once their form is acknowledged: on the next pass
        assertFalse(uploaded("filled_items", "ope_id", ope));
        SwipeRefreshLayout refresh = preop.findViewById(R.id.his_swipeRefresh);
        // The start-up pass must end before the upload button starts the second pass, which sends
        // the answers.
        waitFor(() -> !refresh.isRefreshing());
        preop.findViewById(R.id.btnPHis_Upload).performClick();
        waitFor(() -> {
            // Every answer of the form must be acknowledged, not just one.
            for (data_form f : db(() -> dao.getFilledItemsByOpe_id(ope))) if (!f.getSyncstatus()) return false;
            return true;
        });
        assertTrue(uploaded("filled_items", "ope_id", ope));
    }

    @Test
    public void syncRules() throws Exception {
        loggedIn();
        seed();
        int inProgress = newId(), refused = newId(), resigned = newId();
        operation(inProgress, 1, null, "1");
        operation(refused, 99, false);
        // resigned starts synced and has a synced sign. Signing it again below must mark the sign
        // unsent.
        operation(resigned, 1, true);
        db(() -> {
            sign_sync sign = new sign_sync(resigned);
            sign.setDate(DAY);
            sign.setSyncstatus(true);
            dao.newSign(sign);
            return null;
        });

        // a form signed again is marked for upload again
        SignActivity again = start(SignActivity.class, new Intent(app, SignActivity.class)
                .putExtra("ope_id", resigned).putExtra("ope_date", DAY));
        sign(again);
        waitFor(() -> Boolean.FALSE.equals(signStatus(resigned)));

        // the sign goes out after the forms: once it is acknowledged, the forms have been through
        PreopActivity preop = start(PreopActivity.class, new Intent(app, PreopActivity.class));
        // The sign is sent after the forms, so once it is acknowledged the form pass has already
        // run.
        waitFor(() -> Boolean.TRUE.equals(signStatus(resigned)));
        assertTrue(uploaded("signs", "ope_id", resigned));
        assertFalse(uploaded("operations", "ope_id", inProgress));
        // An in-progress form is not sent and keeps its null status.
        assertNull(db(() -> dao.getOperationById(inProgress)).getSyncstatus());
        assertFalse(uploaded("operations", "ope_id", refused));
        // The form on car 99 is not recorded as uploaded and stays unsent, which keeps the upload
        // button visible.
        assertEquals(false, db(() -> dao.getOperationById(refused)).getSyncstatus());
        assertEquals(View.VISIBLE, preop.findViewById(R.id.btnPHis_Upload).getVisibility());
    }
}
