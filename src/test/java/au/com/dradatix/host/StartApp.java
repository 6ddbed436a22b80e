// The start (README "Start"), not a test: the stand-in servers, then the app under Robolectric as a phone
// that is not rooted runs it, from its launcher activity, following every activity that it starts or
// finishes, and running the services that it starts. Each screen is printed (activity, texts with id names, new
// notifications) and saved as target/screens/NNN-<Activity>.png; then the phone's part is read from standard
// input, one action a line (see act).
package au.com.dradatix.host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.MerchantServer;
import standin.PointServer;

/**
 * Runs as a single JUnit test under the Host runner so the app's classes load inside Robolectric's
 * sandbox; native graphics mode makes View.draw produce real pixels for the saved screenshots.
 */
@RunWith(StartApp.Host.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Starts the merchant server on port 0 (any free port), passes its address in the
     * dash.api.host system property, runs the run test through JUnitCore, prints each failure's
     * trace, and exits with 0 on success or 1 otherwise, which also ends any server threads.
     */
    public static void main(String[] args) throws Exception {
        // as on a phone: libraries that read the VM's name (Retrofit's main-thread callbacks) see Android's
        System.setProperty("java.vm.name", "Dalvik");
        String host = "http://127.0.0.1:" + MerchantServer.start(0).port() + "/";
        System.out.println("Merchant API stand-in at " + host + " (it prints each SMS code here)");
        System.setProperty("dash.api.host", host);
        Result result = new JUnitCore().run(StartApp.class);
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric's runner; the device's key store is registered before it creates the Application. */
    public static class Host extends RobolectricTestRunner {
        public Host(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            // Reflection is needed because bootstrapped belongs to the sandbox's own copy of this
            // class, so the statics set up are the ones the app's code sees; it runs before
            // super.beforeTest creates the application.
            bootstrapped.getDeclaringClass().getMethod("addDeviceStandIns").invoke(null);
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

    /**
     * Public and static so the runner can find it by name with getMethod; Security.addProvider
     * adds nothing when a provider of the same name is already installed, and
     * PhoneUrlContent.install ignores repeat calls.
     */
    public static void addDeviceStandIns() {
        Security.addProvider(new AndroidKeyStoreProvider());
        PhoneUrlContent.install();
    }

    /** An activity that the host runs, and the request it was started for. */
    static class Entry {
        ActivityController<? extends Activity> controller;
        /**
         * The activity that started this one and should receive its result; null for the launcher
         * activity.
         */
        Activity caller;
        /**
         * -1 when no result was requested; finish delivers a result only for codes of 0 or more.
         */
        int requestCode;
        /**
         * True once the host stopped this activity because another one covered it; start and
         * finish consult it so stop and restart are not repeated.
         */
        boolean stopped;
    }

    /**
     * A mistake in an input line: run prints its message and keeps reading, whereas other
     * exceptions end the test.
     */
    static class Usage extends Exception {
        Usage(String message) {
            super(message);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activities the host runs, bottom first; the last entry is the one on screen.
     */
    final List<Entry> stack = new ArrayList<>();
    /**
     * The camera or gallery request waiting for a matching input line; only one is kept, and a
     * newer request replaces it.
     */
    IntentForResult pending;
    Activity pendingCaller;
    /**
     * settle asks this activity's shadow for the activities started since the last round.
     */
    Activity lastStarted;
    /**
     * Created services by component, so a second start reuses the same instance.
     */
    final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts every service start, giving each onStartCommand a new start id, beginning at 1.
     */
    int serviceStarts;
    /**
     * The last printed title and text for each tag:id key, so print reports only new or changed
     * notifications.
     */
    final Map<String, String> notifications = new HashMap<>();
    /**
     * Numbers the screenshot files 001, 002 and so on.
     */
    int screens;
    /**
     * How many toasts have already been reported.
     */
    int toasts;

    @Test
    public void run() throws Exception {
        ShadowBuild.setTags("release-keys"); // not rooted: a release build (and the start's PATH has no su)
        PackageManager pm = app.getPackageManager();
        // Grants every permission the manifest requests, as if the user had allowed them all;
        // requestedPermissions is null when none are declared.
        String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) shadowOf(app).grantPermissions(permissions);
        startPointServer();
        // Finds the launcher activity the way a home screen does, by resolving MAIN with LAUNCHER
        // in this package, then names it explicitly so start skips resolution; null caller and -1
        // mean no result is expected.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        launcher.setClassName(app, pm.resolveActivity(launcher, 0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(launcher, null, -1);
        // Settling before the first print lets startup work on the main thread run and any
        // activities opened at launch appear.
        settle();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reading stops when no activity is left or input ends; the stack is checked first so a
        // finished app does not wait for another line.
        for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
            // Splits off the action from the rest, e.g. "type txt_name John Smith" gives "type"
            // and "txt_name John Smith"; blank lines are skipped.
            String[] words = line.trim().split("\\s+", 2);
            if (words[0].isEmpty()) continue;
            System.out.println("> " + line.trim());
            try {
                act(words[0], words.length > 1 ? words[1] : "");
            } catch (Usage | NumberFormatException e) {
                System.out.println(e.getMessage());
            }
            settle();
            print();
        }
        if (stack.isEmpty()) System.out.println("The app has no screen left.");
    }

    /** The SDK's server stand-in; the SDK's own setting BDUrl (preferences named after the package) points at it. */
    void startPointServer() throws Exception {
        String url = PointServer.start(0).url();
        System.out.println("Point SDK stand-in at " + url);
        // commit, unlike apply, writes synchronously, so the setting is stored before the launcher
        // activity starts.
        app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).edit().putString("BDUrl", url).commit();
    }

    /**
     * Handles one input line; argument is everything after the action, and words splits it once
     * more for the two-part actions.
     */
    void act(String action, String argument) throws Exception {
        String[] words = argument.split("\\s+", 2);
        switch (action) {
            // tap and pull take the whole argument, so a text with spaces such as "Add to cart"
            // can be named.
            case "tap" -> tap(find(argument));
            case "pull" -> pull(find(argument));
            case "type" -> {
                // The view is found by the first word only, so the typed text may contain spaces;
                // focus is requested first, as when a user taps into the field.
                if (!(find(words[0]) instanceof TextView field) || words.length < 2) throw new Usage("Use: type <id-name> <text>");
                field.requestFocus();
                field.setText(words[1]);
            }
            case "back" -> {
                List<Dialog> dialogs = dialogs();
                // The uppermost dialog of the top activity takes back first; only without a dialog
                // does the activity get it.
                if (dialogs.isEmpty()) top().onBackPressed(); else dialogs.get(dialogs.size() - 1).onBackPressed();
            }
            case "wait" -> {
                // Waits in steps of at most 100 ms, e.g. "wait 0.25" runs steps of 100, 100 and
                // 50; each step sleeps in real time, advances the main looper's clock by the same
                // amount and settles, so both timed posts and network replies come due.
                for (long ms = Math.round(Double.parseDouble(argument) * 1000), step; ms > 0; ms -= step) {
                    step = Math.min(ms, 100);
                    Thread.sleep(step); // real time for the app's background threads (network)
                    shadowMainLooper().idleFor(Duration.ofMillis(step));
                    settle();
                }
            }
            case "camera", "gallery" -> answer(action, new File(argument));
            case "setting" -> {
                // Only on or off is accepted here so setting receives a boolean; the setting's
                // name is checked inside setting.
                if (words.length < 2 || !words[1].matches("on|off")) throw new Usage("Use: setting <bluetooth|location> <on|off>");
                setting(words[0], words[1].equals("on"));
            }
            case "location" -> {
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                // Every provider except the passive one gets the fix, so the app sees it whichever
                // provider it listens to; a missing longitude parses "" and throws
                // NumberFormatException, which run prints.
                for (String provider : manager.getAllProviders()) {
                    if (provider.equals(LocationManager.PASSIVE_PROVIDER)) continue;
                    Location location = new Location(provider);
                    location.setLatitude(Double.parseDouble(words[0]));
                    location.setLongitude(Double.parseDouble(words.length > 1 ? words[1] : ""));
                    location.setAccuracy(5);
                    // Both timestamps are set to now, so the fix is current by wall clock and by
                    // elapsed realtime.
                    location.setTime(System.currentTimeMillis());
                    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(manager).simulateLocation(location);
                }
            }
            default -> throw new Usage("Actions: tap <text or id-name>, pull <text or id-name>, type <id-name> <text>, back, "
                    + "wait <seconds>, camera <image-file>, gallery <image-file>, location <lat> <lon>, "
                    + "setting <bluetooth|location> <on|off>");
        }
    }

    /** The phone's settings app: turns Bluetooth, or location (the setting and the gps and network providers), on or off. */
    void setting(String what, boolean on) throws Usage {
        if (what.equals("bluetooth")) {
            // Both the adapter state, for code that queries it, and the ACTION_STATE_CHANGED
            // broadcast, for registered receivers, are updated.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
        } else if (what.equals("location")) {
            // The secure setting lists the allowed providers, empty when off, and the gps and
            // network providers are enabled or disabled to match.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, on ? "gps,network" : "");
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
            shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        } else {
            throw new Usage("Use: setting <bluetooth|location> <on|off>");
        }
        System.out.println("Settings: " + what + " " + (on ? "on" : "off"));
    }

    /** Touches the view in a RecyclerView, or clicks it, or the nearest enclosing one that handles clicks, or its list row. */
    static void tap(View view) throws Usage {
        if (!view.isEnabled()) throw new Usage(describe(view) + " is not enabled");
        // A view inside a RecyclerView gets a real touch first; otherwise the nearest ancestor (or
        // the view) with a click listener or a CompoundButton is clicked, or an AdapterView row
        // gets an item click, and only when none applies does the view's own performClick run.
        if (touch(view)) return;
        // Walks up the parents until the parent is not a View, which ends at the root.
        for (View v = view; v != null; v = v.getParent() instanceof View parent ? parent : null) {
            if (v.hasOnClickListeners() || v instanceof CompoundButton) {
                if (!v.isEnabled()) throw new Usage(describe(v) + " is not enabled");
                v.performClick();
                return;
            }
            // A row of an AdapterView is clicked through the list, so its item-click listener runs
            // with the row's position and id.
            if (v.getParent() instanceof AdapterView<?> list) {
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    static String describe(View view) {
        // Quoted text for a non-empty TextView, else the id name, else the class name, e.g. "Pay",
        // txt_total or ImageView.
        return view instanceof TextView text && text.length() > 0 ? "\"" + text.getText() + "\""
                : idName(view) != null ? idName(view) : view.getClass().getSimpleName();
    }

    /** A finger's downward drag from the top of the view, a third of the window long, through its window. */
    static void pull(View view) {
        // getLocationInWindow gives window coordinates, so the drag is sent to the root view; e.g.
        // a view at y 300 in a 1920-high window drags from 301 to 941.
        View window = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        drag(window, at[0] + view.getWidth() / 2f, at[1] + 1, at[1] + 1 + window.getHeight() / 3f);
    }

    /** A finger on the view at x, y (its coordinates), moved to toY, then lifted. */
    static void drag(View target, float x, float y, float toY) {
        long time = SystemClock.uptimeMillis();
        // All three events share one down time, with the move 20 ms and the lift 40 ms later; the
        // move is left out when the finger does not move, so a tap is only down and up.
        target.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (toY != y) target.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, toY, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** A touch at the view's centre, on the list that holds it (whose item-touch listeners see it first); false if none. */
    static boolean touch(View view) {
        // Finds the nearest enclosing RecyclerView and converts the view's centre to the list's
        // coordinates, e.g. a 200×80 view at 100,500 in a list at 0,300 is touched at 200,240.
        for (View v = view; v.getParent() instanceof View parent; v = parent) {
            if (!(parent instanceof RecyclerView list)) continue;
            int[] at = new int[2], origin = new int[2];
            view.getLocationInWindow(at);
            list.getLocationInWindow(origin);
            float y = at[1] - origin[1] + view.getHeight() / 2f;
            drag(list, at[0] - origin[0] + view.getWidth() / 2f, y, y);
            return true;
        }
        return false;
    }

    /** Answers the pending camera (ACTION_IMAGE_CAPTURE) or gallery (ACTION_GET_CONTENT) request. */
    void answer(String kind, File image) throws Exception {
        // Only a pending request of the same kind can be answered: camera needs
        // ACTION_IMAGE_CAPTURE, gallery needs GET_CONTENT or PICK.
        if (pending == null || !kind.equals(kindOf(pending.intent))) throw new Usage("No " + kind + " request is pending");
        if (!image.isFile()) throw new Usage("No image file " + image);
        Intent data = new Intent();
        Uri output = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A gallery answer carries the file's URI; a camera answer with EXTRA_OUTPUT writes the
        // image bytes to that URI and returns an empty intent, and without it a decoded bitmap
        // goes in the "data" extra.
        if (kind.equals("gallery")) {
            data.setData(Uri.fromFile(image.getAbsoluteFile()));
        } else if (output != null) {
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(image.toPath(), out);
            }
        } else {
            data.putExtra("data", BitmapFactory.decodeFile(image.getPath()));
        }
        // The result is delivered only while the requesting activity is still in the stack; it is
        // paused and resumed around the delivery, the order in which a phone calls
        // onActivityResult before onResume.
        Entry caller = entryOf(pendingCaller);
        if (caller != null) {
            caller.controller.pause();
            shadowOf(pendingCaller).internalCallDispatchActivityResult(null, pending.requestCode, Activity.RESULT_OK, data);
            caller.controller.resume();
        }
        // Cleared in either case, so each request is answered at most once.
        pending = null;
    }

    static String kindOf(Intent intent) {
        // String.valueOf turns a null action into "null", so an intent without an action gives
        // null here instead of throwing.
        String action = String.valueOf(intent.getAction());
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) return "camera";
        return action.equals(Intent.ACTION_GET_CONTENT) || action.equals(Intent.ACTION_PICK) ? "gallery" : null;
    }

    Entry topEntry() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    Activity top() {
        return stack.isEmpty() ? null : topEntry().controller.get();
    }

    /**
     * Matches by identity; null when the activity is no longer in the stack.
     */
    Entry entryOf(Activity activity) {
        for (Entry entry : stack) {
            if (entry.controller.get() == activity) return entry;
        }
        return null;
    }

    /** Runs what is due on the main thread, then ends finished activities and starts requested ones, until none is left. */
    void settle() throws Exception {
        // At most 20 rounds, so an app that keeps starting or finishing activities cannot hang
        // here; each round idles the main looper, runs services, ends finishing activities and
        // starts requested ones, and returns early once a round changes nothing.
        for (int round = 0; round < 20; round++) {
            shadowMainLooper().idle();
            boolean changed = runServices();
            // Walks from the top down, and the size check guards against entries removed during
            // the walk.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (i < stack.size() && stack.get(i).controller.get().isFinishing()) {
                    finish(stack.get(i));
                    changed = true;
                }
            }
            Activity caller = top(); // the activity that handled a result may have asked for another
            List<IntentForResult> started = new ArrayList<>(); // Robolectric hands the latest first
            // Each request is put in front, e.g. A then B queued come back as B, A and are started
            // as A, B.
            for (IntentForResult next; (next = shadowOf(lastStarted).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (IntentForResult next : started) {
                start(next.intent, caller, next.requestCode);
            }
            if (!changed && started.isEmpty()) return;
        }
    }

    /** As a phone does: a started service is created once and told each start; a stopped one is destroyed. */
    boolean runServices() throws Exception {
        boolean changed = false;
        // The loop's update marks a change after every queued intent, the skipped ones included;
        // implicit intents are resolved through the package manager, and an instance is built and
        // created only the first time.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            ComponentName component = intent.getComponent() != null ? intent.getComponent() : resolved == null ? null
                    : new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
            if (component == null) {
                System.out.println("No service in this app for " + intent);
                continue;
            }
            ServiceController<? extends Service> service = services.get(component);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                services.put(component, service);
            }
            service.withIntent(intent).startCommand(0, ++serviceStarts);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; changed = true) {
            // services.remove returns null for a component that was never started; nothing is
            // destroyed then.
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) service.destroy();
        }
        return changed;
    }

    void start(Intent intent, Activity caller, int requestCode) throws Exception {
        PackageManager pm = app.getPackageManager();
        // Explicit intents keep their component; implicit ones are resolved against the package
        // manager, e.g. a custom action declared by one of the app's activities.
        ResolveInfo resolved = intent.getComponent() == null ? pm.resolveActivity(intent, 0) : null;
        ComponentName component = resolved == null ? intent.getComponent()
                : new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        // A camera or gallery intent made for a result that no activity here handles becomes the
        // pending request; any other outside intent is printed and dropped.
        if (component == null && kindOf(intent) != null && requestCode >= 0) {
            pending = new IntentForResult(intent, requestCode);
            pendingCaller = caller;
            System.out.println("The app asks for a " + kindOf(intent) + " image: answer with " + kindOf(intent) + " <image-file>");
            return;
        } else if (component == null) {
            System.out.println("Not in this app, not followed: " + intent);
            return;
        }
        // Reuse follows Android's rules: a same-class instance in the stack takes the intent if
        // its mode is singleTask or singleInstance (the modes numbered from singleTask up), if it
        // is on top and singleTop by mode or flag, or if CLEAR_TOP or REORDER_TO_FRONT is set.
        int launchMode = pm.getActivityInfo(component, 0).launchMode;
        int flags = intent.getFlags();
        Entry top = topEntry();
        Entry existing = null;
        // The last match wins, which is the instance nearest the top.
        for (Entry entry : stack) {
            if (entry.controller.get().getClass().getName().equals(component.getClassName())) existing = entry;
        }
        // An instance that is there already takes the intent when the launch mode or flags say so.
        if (existing != null && (launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK || (existing == top
                && (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))
                || (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) != 0)) {
            if (existing != top) top.controller.pause();
            // Without CLEAR_TOP and for standard or singleTop modes, the entry is moved to the top
            // and the others keep their places; otherwise everything above it is removed.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0 && launchMode < ActivityInfo.LAUNCH_SINGLE_TASK) {
                stack.remove(existing);
                stack.add(existing);
            }
            // Entries above are stopped if still running, then destroyed, top first; after a move
            // to the top nothing is above, so the loop ends at once.
            while (topEntry() != existing) {
                Entry above = stack.remove(stack.size() - 1);
                if (!above.stopped) above.controller.stop();
                above.controller.destroy();
            }
            existing.controller.newIntent(intent);
            // A stopped instance comes back through restart and resume after onNewIntent; one
            // still running only gets onNewIntent.
            if (existing.stopped) existing.controller.restart().resume();
            existing.stopped = false;
            // The previous top is stopped only if it survived, meaning it was not destroyed as one
            // of the entries above.
            if (existing != top && stack.contains(top)) stop(top);
            return;
        }
        // For a new instance the old top is paused, the new activity goes through setup (create,
        // start, resume), and then the old top is stopped, the order a phone uses.
        if (top != null) top.controller.pause();
        Entry entry = new Entry();
        entry.controller = Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
        entry.caller = caller;
        entry.requestCode = requestCode;
        stack.add(entry);
        // Recorded so that settle next reads what this activity starts.
        lastStarted = entry.controller.get();
        entry.controller.setup();
        if (top != null) stop(top);
    }

    static void stop(Entry entry) {
        entry.controller.stop();
        entry.stopped = true;
    }

    /** Ends a finished activity, handing its result to the activity that asked for it. */
    void finish(Entry entry) {
        // Follows a phone's order: pause the finishing top, restart the one below if it was
        // stopped, deliver the result, resume the one below, then stop and destroy the finished
        // activity; one finishing below the top is only removed and destroyed.
        boolean wasTop = entry == topEntry();
        if (wasTop && !entry.stopped) entry.controller.pause();
        stack.remove(entry);
        Entry below = wasTop ? topEntry() : null;
        if (below != null && below.stopped) below.controller.restart();
        // The result code and data are what the finishing activity set with setResult, read from
        // its shadow; the launcher's null caller and -1 code skip delivery.
        if (entry.requestCode >= 0 && entryOf(entry.caller) != null) {
            ShadowActivity finished = shadowOf(entry.controller.get());
            shadowOf(entry.caller).internalCallDispatchActivityResult(null, entry.requestCode,
                    finished.getResultCode(), finished.getResultIntent());
        }
        if (below != null) {
            below.controller.resume();
            below.stopped = false;
        }
        if (!entry.stopped) entry.controller.stop();
        entry.controller.destroy();
    }

    /** The dialogs shown over the top activity, the uppermost last. */
    List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context may be a wrapper such as a themed context; unwrapping stops at
            // the first Activity, so only showing dialogs of the current top are kept.
            Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper wrapper) context = wrapper.getBaseContext();
            if (dialog.isShowing() && context == top()) dialogs.add(dialog);
        }
        return dialogs;
    }

    /** The top activity's window, then its dialogs' windows. */
    List<View> windows() {
        // Index 0 is always the activity's decor view; print relies on that, and find searches
        // only the last window.
        List<View> windows = new ArrayList<>(List.of(top().getWindow().getDecorView()));
        dialogs().forEach(dialog -> windows.add(dialog.getWindow().getDecorView()));
        return windows;
    }

    /**
     * Ids without a resource entry, such as generated ones, make getResourceEntryName throw, which
     * gives null here.
     */
    static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? null : view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * isShown requires the view and all its ancestors to be visible and attached; the rect check
     * also drops views that are clipped away or have no size.
     */
    static boolean onScreen(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    /** The shown view with this id name, text or description in the top window (the uppermost dialog, else the activity); by id name, then on screen, first. */
    View find(String what) throws Usage {
        // Only the uppermost window is searched, so a dialog hides the activity's views; the
        // stable sort puts id-name matches first, the first one on screen wins, and otherwise the
        // first match of all is returned, e.g. a list row scrolled out of view.
        if (what.isEmpty()) throw new Usage("Name a view by its text or id name");
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        collect(windows.get(windows.size() - 1), what, found);
        found.sort(Comparator.comparing(view -> !what.equals(idName(view)))); // an id name first
        for (View view : found) {
            if (onScreen(view)) return view;
        }
        if (found.isEmpty()) throw new Usage("Nothing on screen is \"" + what + "\"");
        return found.get(0);
    }

    static void collect(View view, String what, List<View> found) {
        // Hidden subtrees are skipped whole; id names must match exactly, while descriptions and
        // trimmed texts ignore case, so "tap pay" finds a "Pay" button.
        if (!view.isShown()) return;
        if (what.equals(idName(view)) || what.equalsIgnoreCase(String.valueOf(view.getContentDescription()))
                || (view instanceof TextView text && what.equalsIgnoreCase(text.getText().toString().trim()))) {
            found.add(view);
        }
        // The instanceof in the loop condition makes the loop end at once for a view that is not a
        // group.
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            collect(group.getChildAt(i), what, found);
        }
    }

    /** Prints the texts on screen (and the clickable views with an id or a description). */
    static void list(View view) {
        // Each shown view gives at most one line: a WebView its last URL, a TextView its text (an
        // EditText even when empty, with its hint), and a clickable leaf its description in
        // brackets or just its id.
        if (!view.isShown()) return;
        String id = idName(view);
        String text = null;
        if (view instanceof WebView web) {
            text = "url: " + shadowOf(web).getLastLoadedUrl();
        } else if (view instanceof TextView textView && (textView.length() > 0 || view instanceof EditText)) {
            text = "\"" + textView.getText().toString().replace('\n', ' ') + "\""
                    + (view instanceof EditText && textView.getHint() != null ? " (hint: " + textView.getHint() + ")" : "");
        } else if (!(view instanceof ViewGroup) && view.isClickable() && (id != null || view.getContentDescription() != null)) {
            text = view.getContentDescription() != null ? "(" + view.getContentDescription() + ")" : "";
        }
        if (text != null && (onScreen(view) || view instanceof WebView)) { // the host's WebView is laid out at no size
            System.out.println("  " + view.getClass().getSimpleName() + (id != null ? " [" + id + "] " : " ") + text);
        }
        for (int i = 0; view instanceof ViewGroup group && i < group.getChildCount(); i++) {
            list(group.getChildAt(i));
        }
    }

    /** Prints each new or changed notification, the top activity's screen, and saves its screenshot. */
    void print() throws Exception {
        // Notifications are keyed by tag and id; Map.put returns the previous text, so one is
        // printed when it is new or its text changed, and entries are never removed.
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            String shown = "\"" + extras.getCharSequence(Notification.EXTRA_TITLE) + "\" / \"" + extras.getCharSequence(Notification.EXTRA_TEXT) + "\"";
            if (!shown.equals(notifications.put(posted.getTag() + ":" + posted.getId(), shown))) System.out.println("Notification: " + shown);
        }
        if (stack.isEmpty()) return;
        // Numbered before printing, e.g. the third screen showing a MainActivity is
        // target/screens/003-MainActivity.png, relative to the working directory.
        File png = new File("target/screens", String.format("%03d-%s.png", ++screens, top().getClass().getSimpleName()));
        System.out.println("== " + top().getClass().getName() + "  " + png);
        List<View> windows = windows();
        for (View window : windows) {
            if (window != windows.get(0)) System.out.println("  -- dialog:");
            list(window);
        }
        // Only the latest toast is printed, even if several were shown since the previous screen.
        if (toasts < ShadowToast.shownToastCount()) System.out.println("  toast: \"" + ShadowToast.getTextOfLatestToast() + "\"");
        toasts = ShadowToast.shownToastCount();
        View decor = windows.get(0);
        // At least 1×1, because Bitmap.createBitmap rejects a zero width or height, as a view not
        // yet laid out has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (View window : windows.subList(1, windows.size())) {
            // Each dialog dims what lies beneath it and is drawn centred over the activity, e.g. a
            // 600-wide dialog on a 1080-wide screen is shifted 240 to the right.
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // mkdirs creates target/screens on first use; PNG is lossless, so the quality value of 100
        // has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
