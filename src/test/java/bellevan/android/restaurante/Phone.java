/*
 * A command goes through run, which parses it and acts on the front activity or its top dialog,
 * then calls settle and returns the printed screen. settle repeats services(), activities() and a
 * main-looper idle, round after round, until eight rounds in a row are quiet; an awaited socket
 * reply or a running worker thread also counts as work. The back stack is a list of Record with
 * the front one last. launch pauses the resumed activity and sets up the new one, while
 * activities() removes finished records and resumes the new front after delivering the results
 * that FinishShadow captured for it. Started services are kept by class name in services.
 */
package bellevan.android.restaurante;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;

import bellevan.android.restaurante.forms.FormMenu;
import bellevan.android.restaurante.modules.BellevanRestaurante;
import bellevan.android.utils.ImageAdapter;
import bellevan.android.utils.TouchImageView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Android system's part for the app under Robolectric, the way a phone would: creates
 * the services and activities the app starts, delivers results, resumes the activity below when
 * the top one finishes and runs the main looper; then takes a user's touches, one command a line,
 * and prints the screen after each.
 */
public class Phone {

    /** One activity of the task's back stack. */
    private static class Record {
        /**
         * Built from the launching Intent; activity is its instance.
         */
        ActivityController<? extends Activity> controller;
        Activity activity;
        /**
         * The record that started this one and gets its result; null for the launcher.
         */
        Record caller;
        /**
         * -1 when started without a result, so no result is queued.
         */
        int requestCode;
        /**
         * Follows the controller's lifecycle, so pause and stop are only called on an activity
         * that is resumed.
         */
        boolean resumed;
        /**
         * Each result is {requestCode, resultCode, data}, held until this record is back in front.
         */
        final List<Object[]> results = new ArrayList<>();
    }

    /**
     * An activity's result is the one it holds when it finishes, as Android takes it then; a later
     * setResult (from a message still queued) does not change it.
     */
    @Implements(Activity.class)
    public static class FinishShadow extends ShadowActivity {
        /**
         * Set once the result has been captured.
         */
        private boolean finished;
        private int resultCode;
        private Intent resultData;

        @Implementation
        protected void finish() {
            // Only the first finish keeps the result; a repeated finish leaves it as it was.
            if (!finished) {
                finished = true;
                resultCode = getResultCode();
                resultData = getResultIntent();
            }
            super.finish();
        }
    }

    /**
     * Robolectric's application; app() casts it to BellevanRestaurante.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Record> stack = new ArrayList<>();
    /**
     * Keyed by class name, as found in the component of start and stop intents.
     */
    private final Map<String, ServiceController<?>> services = new HashMap<>();

    /** Starts the launcher activity, as the home screen does. */
    public Phone() {
        // The graphics runtime is made ready on the main thread, as a phone has it before any app
        // starts; its first use from a socket thread would fail.
        try {
            File picture = File.createTempFile("arranque", ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            BitmapFactory.decodeFile(picture.getPath());
            // The picture was only needed for one decode, so it is removed.
            picture.delete();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Request code -1: the launcher has no caller to answer.
        launch(new Intent(app, FormMenu.class), null, -1);
        settle(false);
    }

    public BellevanRestaurante app() {
        return (BellevanRestaurante) app;
    }

    public boolean serviceRunning(Class<?> service) {
        return services.containsKey(service.getName());
    }

    /** The front activity, or null once the app has closed its last one. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** Runs one command and returns the screen it leaves. */
    public String run(String line) throws Exception {
        // Robolectric's focus record is brought in line before the command reads or moves the
        // focus.
        focus();
        String[] w = line.trim().split("\\s+", 3);
        String arg = w.length > 1 ? w[1] : "";
        // Everything after the first space: "menu Salir de la mesa" gives "Salir de la mesa", and
        // "keys 1 2 3 4" gives "1 2 3 4".
        String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
        switch (w[0]) {
            case "tap": {
                View v = view(arg);
                // A view that takes focus on touch gets it before the click, as with a real tap.
                if (v.isFocusableInTouchMode())
                    v.requestFocus();
                v.performClick();
                break;
            }
            case "type": {
                EditText field = (EditText) view(arg);
                field.requestFocus();
                // "type editTextRemotePort" with no value empties the field.
                field.setText(w.length > 2 ? w[2] : "");
                break;
            }
            case "keys":
                for (String key : rest.split("\\s+")) {
                    // Focus is brought in line for each key, because a key's click can move it to
                    // another field.
                    focus();
                    button(key).performClick();
                }
                break;
            case "item": itemClick(w, false); break;
            case "long": itemClick(w, true); break;
            case "menu": optionsItem(rest); break;
            case "press": dialogButton(rest).performClick(); break;
            case "choose": chooseInDialog(rest); break;
            case "back": {
                // Back goes to the dialog in front: a cancelable one is cancelled, another swallows it
                List<Dialog> shown = dialogs();
                // With no dialog showing, back goes to the activity.
                if (shown.isEmpty())
                    top().onBackPressed();
                else
                    shown.get(shown.size() - 1).onBackPressed();
                break;
            }
            case "zone": tapZone(Float.parseFloat(arg), Float.parseFloat(w[2])); break;
            // Returns right after the long settle, with no short settle after it.
            case "wait": settle(true); return screen();
            // Moves the looper's clock on, firing delayed messages such as timeouts, without any
            // real waiting.
            case "clock": shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg))); break;
            case "shot": shot(arg); break;
            case "screen": break;
            default: throw new IllegalArgumentException("orden desconocida: " + w[0]);
        }
        settle(false);
        return screen();
    }

    // ---------------------------------------------------------------- the system's part

    /** Runs the app until nothing moves: looper messages, starts, finishes and awaited replies. */
    public void settle(boolean longWait) {
        BellevanRestaurante restaurante = app();
        // 8 s for a command and 15 s for wait, so a reply that never comes can't hold the test
        // forever.
        long deadline = System.currentTimeMillis() + (longWait ? 15000 : 8000);
        int quiet = 0;
        // Done after eight rounds in a row with nothing moving; each round lasts at least 20 ms.
        while (quiet < 8 && System.currentTimeMillis() < deadline) {
            // The non-short-circuit | runs activities() even when services() has already reported
            // work.
            boolean busy = services() | activities();
            shadowOf(Looper.getMainLooper()).idle();
            // Idling can start or finish components, so these are handled again before the round
            // is counted.
            busy |= services() | activities();
            // Laying out after each round gives lists their children before the next command.
            if (top() != null)
                layout(top().getWindow().getDecorView());
            // A non-empty Tag on either socket means a reply is still awaited.
            if (restaurante.socket1 != null && !restaurante.socket1.Tag.isEmpty()
                    || restaurante.socketInicio != null && !restaurante.socketInicio.Tag.isEmpty() || workersBusy())
                busy = true;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        // A last idle leaves no posted message pending for the screen that follows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Background work of the app still running: its AsyncTasks and the picture loader's pool. */
    private static boolean workersBusy() {
        // A thread counts only if its name starts with AsyncTask or pool- and it is RUNNABLE; a
        // blocked or waiting one does not.
        for (Thread t : Thread.getAllStackTraces().keySet())
            if ((t.getName().startsWith("AsyncTask") || t.getName().startsWith("pool-")) && t.getState() == Thread.State.RUNNABLE)
                return true;
        return false;
    }

    /** Robolectric answers getCurrentFocus() from its own record: keep it the window's real focus. */
    private void focus() {
        if (top() != null)
            shadowOf(top()).setCurrentFocus(top().getWindow().getDecorView().findFocus());
    }

    private boolean services() {
        boolean moved = false;
        Intent intent;
        // Stops are handled before starts, so a service stopped and started again is built anew.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<?> service = services.remove(intent.getComponent().getClassName());
            if (service != null)
                service.destroy();
            moved = true;
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = services.get(name);
            // A further start of a running service only delivers another startCommand, as Android
            // does.
            if (service == null) {
                service = Robolectric.buildService(serviceClass(name), intent).create();
                services.put(name, service);
            }
            service.startCommand(0, 1);
            moved = true;
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Service> serviceClass(String name) {
        try {
            return (Class<? extends android.app.Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean activities() {
        boolean moved = false;
        ShadowActivity.IntentForResult started;
        // Only the front activity's started intents are read, and each is taken once.
        while (!stack.isEmpty() && (started = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            Record caller = null;
            // The caller is the highest record that is not finishing, which may be below a
            // finishing top.
            for (Record r : stack)
                if (!r.activity.isFinishing())
                    caller = r;
            // CLEAR_TOP finishes the first record of the started class and every record above it;
            // a new instance is launched after that.
            if ((started.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                boolean clear = false;
                for (Record r : stack) {
                    clear |= r.activity.getClass().getName().equals(started.intent.getComponent().getClassName());
                    if (clear)
                        r.activity.finish();
                }
            }
            launch(started.intent, caller, started.requestCode);
            moved = true;
        }
        // Walking down from the top keeps the indexes still to visit valid after a removal.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Record r = stack.get(i);
            if (!r.activity.isFinishing())
                continue;
            // Pause comes before the result is taken and the record removed, and stop and destroy
            // come after, in the order Android uses for a finishing activity.
            if (r.resumed)
                r.controller.pause();
            // Only an activity started with a request code answers, with the result FinishShadow
            // captured at its first finish.
            if (r.caller != null && r.requestCode >= 0) {
                FinishShadow result = Shadow.extract(r.activity);
                r.caller.results.add(new Object[] {r.requestCode, result.resultCode, result.resultData});
            }
            stack.remove(i);
            if (r.resumed)
                r.controller.stop();
            r.controller.destroy();
            moved = true;
        }
        if (!stack.isEmpty()) {
            Record front = stack.get(stack.size() - 1);
            // A front that is not resumed, after the record above it finished, is restarted, given
            // its results and then resumed.
            if (!front.resumed) {
                front.controller.restart();
                // Results reach onActivityResult before onResume, as on a phone.
                for (Object[] result : front.results)
                    shadowOf(front.activity).callOnActivityResult((int) result[0], (int) result[1], (Intent) result[2]);
                front.results.clear();
                // windowFocusChanged(true) gives the resumed activity window focus.
                front.controller.resume().postResume().windowFocusChanged(true);
                front.resumed = true;
                moved = true;
            }
        }
        return moved;
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Record caller, int requestCode) {
        // One activity is resumed at a time: any resumed one is paused and stopped before the new
        // one starts.
        for (Record r : stack)
            if (r.resumed) {
                r.controller.pause().stop();
                r.resumed = false;
            }
        Record record = new Record();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            record.controller = Robolectric.buildActivity(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        record.activity = record.controller.get();
        record.caller = caller;
        record.requestCode = requestCode;
        stack.add(record);
        // setup() takes the new activity through create, start and resume.
        record.controller.setup();
        record.resumed = true;
    }

    // ---------------------------------------------------------------- the user's touches

    /**
     * The dialogs showing over the front activity (those of the activities below are hidden with
     * them); a context menu's dialog is made on the window's own context.
     */
    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            // Unwraps ContextWrappers down to an Activity, if there is one.
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            // A dialog is kept if it is showing and belongs to the front activity or to a context
            // that is not an activity; dialogs of activities below are left out.
            if (d.isShowing() && (c == top() || !(c instanceof Activity)))
                shown.add(d);
        }
        return shown;
    }

    private View root() {
        List<Dialog> shown = dialogs();
        // Commands aim at the last shown dialog if there is one, otherwise at the activity's
        // window.
        return shown.isEmpty() ? top().getWindow().getDecorView() : shown.get(shown.size() - 1).getWindow().getDecorView();
    }

    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // Falls back to framework ids, which are found under the android package.
        if (id == 0)
            id = app.getResources().getIdentifier(idName, "id", "android");
        // Searches only the front activity, not its dialogs; if no view is found, the error names
        // the activity.
        View v = top().findViewById(id);
        if (v == null)
            throw new IllegalArgumentException("no hay vista " + idName + " en " + top().getClass().getSimpleName());
        return v;
    }

    private Button button(String caption) {
        // A key is matched by its exact caption among the buttons on screen, e.g. "Intro" or "1".
        for (View v : all(top().getWindow().getDecorView()))
            if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equals(caption))
                return (Button) v;
        throw new IllegalArgumentException("no hay tecla " + caption);
    }

    private void itemClick(String[] w, boolean longClick) {
        int position = Integer.parseInt(w[1]);
        // A third word names the list, as in "item 1 gridViewImagenes"; otherwise the first shown
        // list with an adapter in the front root is used.
        AdapterView<?> list = w.length > 2 ? (AdapterView<?>) view(w[2]) : firstList(root());
        // The position is checked against the adapter, not only against the visible rows.
        if (position < 0 || position >= list.getAdapter().getCount())
            throw new IllegalArgumentException("no hay fila " + position);
        // A spinner has no item click, so the row is only selected.
        if (list instanceof AbsSpinner) {
            list.setSelection(position);
            return;
        }
        // The list is laid out first so its visible children exist.
        layout(list);
        // The child index is relative to the first visible row; a row off screen gets a fresh view
        // from the adapter.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        if (child == null)
            child = list.getAdapter().getView(position, null, list);
        long id = list.getAdapter().getItemId(position);
        // A long tap calls the list's long-click listener directly.
        if (longClick)
            list.getOnItemLongClickListener().onItemLongClick(list, child, position, id);
        else
            list.performItemClick(child, position, id);
    }

    private AdapterView<?> firstList(View root) {
        for (View v : all(root))
            if (v instanceof AbsListView && v.isShown() && ((AdapterView<?>) v).getAdapter() != null)
                return (AdapterView<?>) v;
        throw new IllegalArgumentException("no hay lista");
    }

    private MenuBuilder optionsMenu() {
        // Built fresh through onCreateOptionsMenu and onPrepareOptionsMenu each time, so item
        // visibility follows the activity's current state.
        MenuBuilder menu = new MenuBuilder(top());
        top().onCreateOptionsMenu(menu);
        top().onPrepareOptionsMenu(menu);
        return menu;
    }

    private void optionsItem(String title) {
        MenuBuilder menu = optionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The first visible item whose title is exactly that text.
            if (item.isVisible() && item.getTitle().toString().equals(title)) {
                top().onOptionsItemSelected(item);
                return;
            }
        }
        throw new IllegalArgumentException("no hay opción " + title);
    }

    private Button dialogButton(String caption) {
        // Dialog buttons are matched ignoring case, in every shown dialog in turn.
        for (Dialog d : dialogs())
            for (View v : all(d.getWindow().getDecorView()))
                if (v instanceof Button && v.isShown() && ((Button) v).getText().toString().equalsIgnoreCase(caption))
                    return (Button) v;
        throw new IllegalArgumentException("no hay botón " + caption);
    }

    private void chooseInDialog(String text) {
        AdapterView<?> list = firstList(root());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        throw new IllegalArgumentException("no hay elección " + text);
    }

    /** A tap on the point (x, y) of the zone picture, through the view's image matrix. */
    private void tapZone(float x, float y) {
        TouchImageView map = (TouchImageView) view("img_bg");
        layout(map);
        float[] point = {x, y};
        // Picture pixels go forward through the image matrix into view coordinates; TouchImageView
        // inverts the same matrix.
        map.getImageMatrix().mapPoints(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart; only the up selects a table.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0);
        map.dispatchTouchEvent(down);
        map.dispatchTouchEvent(up);
    }

    /** Lays the window out when it asks for it, as the phone's next frame would. */
    private void layout(View v) {
        View root = v.getRootView();
        // Layout happens only when the window asks for it or the view has never been laid out.
        if (root.isLayoutRequested() || v.getWidth() == 0) {
            // A window that was never sized gets 320 x 470.
            int width = root.getWidth() > 0 ? root.getWidth() : 320, height = root.getHeight() > 0 ? root.getHeight() : 470;
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
    }

    /** Writes a PNG of the front screen (with its dialogs). */
    public void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        layout(decor);
        // At least 1 x 1, since a bitmap can't have a side of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Each dialog is drawn centred over the activity.
            canvas.translate((bitmap.getWidth() - dv.getWidth()) / 2f, (bitmap.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---------------------------------------------------------------- the screen

    public String screen() {
        StringBuilder s = new StringBuilder();
        Activity front = top();
        if (front == null)
            return "== (ninguna actividad)\n";
        s.append("== ").append(front.getClass().getSimpleName());
        ActionBar bar = front instanceof AppCompatActivity ? ((AppCompatActivity) front).getSupportActionBar() : null;
        // The title, then the subtitle if there is one, each after " | ".
        if (bar != null)
            s.append(" | ").append(bar.getTitle()).append(bar.getSubtitle() != null ? " | " + bar.getSubtitle() : "");
        s.append('\n');
        print(front.getWindow().getDecorView(), s, "  ");
        MenuBuilder menu = optionsMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible())
                items.append(" [").append(menu.getItem(i).getTitle()).append(']');
        // The menu line appears only when some item is visible.
        if (items.length() > 0)
            s.append("  menú:").append(items).append('\n');
        for (Dialog d : dialogs()) {
            s.append("  -- diálogo\n");
            print(d.getWindow().getDecorView(), s, "    ");
        }
        return s.toString();
    }

    private void print(View root, StringBuilder s, String indent) {
        for (View v : all(root)) {
            if (!v.isShown())
                continue;
            // A view without a positive id prints with an empty name.
            String id = v.getId() > 0 ? name(v.getId()) : "";
            // Hidden views are skipped. EditTexts print as "[id] = text", with * after the id when
            // focused and " (inactivo)" when disabled, e.g. "[editTextCantidad*] = 1". Buttons
            // print as "(text)", other non-empty texts as "id: text" on one line, and ImageButtons
            // print their description.
            if (v instanceof EditText)
                s.append(indent).append('[').append(id).append(v.isFocused() ? "*" : "").append("] = ").append(((EditText) v).getText())
                        .append(v.isEnabled() ? "" : " (inactivo)").append('\n');
            else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
                s.append(indent).append(v instanceof Button ? "(" + ((TextView) v).getText() + ")" : id + ": " + ((TextView) v).getText().toString().replace('\n', ' ').trim()).append('\n');
            else if (v instanceof ImageButton && v.getContentDescription() != null)
                s.append(indent).append('(').append(v.getContentDescription()).append(")\n");
            else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
                rows((AdapterView<?>) v, id, s, indent);
        }
    }

    private void rows(AdapterView<?> list, String id, StringBuilder s, String indent) {
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            String text;
            if (adapter instanceof ImageAdapter) {
                // An ImageAdapter row prints the last segment of its image path, e.g. "a/b/000_1"
                // gives "000_1".
                String path = images((ImageAdapter) adapter)[i];
                text = path.substring(path.lastIndexOf('/') + 1);
            } else if (item instanceof String[])
                text = String.join(" | ", nonNull((String[]) item));
            else
                text = String.valueOf(item);
            // A checked row ends in " (x)", as in "#2: 3 Postre (x)".
            String checked = list instanceof AbsListView && ((AbsListView) list).isItemChecked(i) ? " (x)" : "";
            s.append(indent).append(id).append(" #").append(i).append(": ").append(text.trim()).append(checked).append('\n');
        }
    }

    /**
     * Null cells are dropped and the others trimmed before they are joined with " | ".
     */
    private static List<String> nonNull(String[] cells) {
        List<String> out = new ArrayList<>();
        for (String c : cells)
            if (c != null)
                out.add(c.trim());
        return out;
    }

    private static String[] images(ImageAdapter adapter) {
        try {
            // images is a private field of ImageAdapter, read by reflection.
            Field f = ImageAdapter.class.getDeclaredField("images");
            f.setAccessible(true);
            return (String[]) f.get(adapter);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String name(int id) {
        try {
            // getResourceEntryName throws for an id that is not in the resources, and such a view
            // prints without a name.
            return app.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static List<View> all(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        // Adapter views are not walked into; their rows are printed from the adapter instead.
        if (root instanceof ViewGroup && !(root instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
        return out;
    }
}
