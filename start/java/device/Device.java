/*
 * The host of the app under Robolectric: Android (the app's start, its activities' lifecycles,
 * other apps on the device, the download service) and the Unity game and the player, one command
 * at a time. After each command it lets the app's work finish and prints what a person would see.
 */
package device;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renmetor.game.catchme.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import gameserver.GameServer;
import rx.functions.Action0;
import rx.plugins.RxJavaHooks;

import static org.robolectric.Shadows.shadowOf;

/**
 * Keeps its own model of the activity stack and drives each controller's lifecycle itself, because
 * the app's startActivity and finish calls are only recorded under Robolectric. Every command then
 * ends with settle and report, so the printed output after each echoed command shows that
 * command's effects.
 */
public class Device {
    /**
     * Only these two subfolders of the data directory are copied between sessions; anything else
     * the app writes there is lost at quit.
     */
    private static final String[] APP_DATA = {"files", "shared_prefs"};

    private final PrintStream out;
    /**
     * Controllers in start order: index 0 is the launcher UnityPlayerActivity that unity() relies
     * on, and the last one is the top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Tracks which activities are resumed, so pause and resume can be called again without driving
     * a lifecycle step twice.
     */
    private final List<Activity> resumed = new ArrayList<>();
    /**
     * Counts Rx actions that are scheduled but not yet finished; settle keeps waiting while it is
     * above zero.
     */
    private final AtomicInteger backgroundWork = new AtomicInteger();
    private Application app;
    private GameServer server;
    /**
     * Describes the last intent that went to another app, or is null while the app is in front.
     * While it is set, report shows the other app and syncActivities does not resume the top.
     */
    private String outside;
    /**
     * Counts how many of the app's shown toasts have been printed, so report prints each toast
     * once.
     */
    private int toastsSeen;

    public Device(PrintStream out) {
        this.out = out;
    }

    /**
     * Starts the game server (unless gameserver.down), installs the other apps that device.apps
     * names (market, qq), restores the app's saved data from app.data and launches the app.
     */
    public void boot() throws IOException {
        // The server is started and used as proxy before the gameserver.down check. When the flag
        // is set, it is stopped and server is set to null, so quit does not stop it again.
        server = GameServer.fromSettings();
        int port = server.start();
        server.useAsProxy(port);
        if (Boolean.getBoolean("gameserver.down")) {
            server.stop();
            server = null;
        }
        // Each scheduled action is wrapped so the counter rises when it is scheduled and falls
        // when it ends, even if it throws; settle reads the counter to know work is still pending.
        RxJavaHooks.setOnScheduleAction(action -> {
            backgroundWork.incrementAndGet();
            return (Action0) () -> {
                try {
                    action.call();
                } finally {
                    backgroundWork.decrementAndGet();
                }
            };
        });
        app = RuntimeEnvironment.getApplication();
        // As Android 7 and later do for an app that targets them: a file:// link that leaves the
        // app throws.
        if (app.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        }
        // app.apk overrides the default build output as the file the app sees as its own APK.
        app.getApplicationInfo().sourceDir = new File(System.getProperty("app.apk", "target/catchme.apk")).getAbsolutePath();
        // device.apps defaults to market,qq. An empty value yields a single empty string, so
        // neither app is installed.
        List<String> apps = Arrays.asList(System.getProperty("device.apps", "market,qq").split(","));
        if (apps.contains("market")) {
            install("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity", Intent.ACTION_VIEW, "market", null);
        }
        if (apps.contains("qq")) {
            install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", Intent.ACTION_VIEW, "mqqapi", null);
            install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", Intent.ACTION_SEND, null, "text/plain");
        }
        // Saved data is copied into the fresh data directory before the launcher activity is
        // created, so the app reads it during its own start.
        copyTree(appDataDir(), app.getDataDir().toPath());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, UnityPlayerActivity.class);
        start(Robolectric.buildActivity(UnityPlayerActivity.class, launcher));
        settle();
        report();
    }

    private UnityPlayerActivity unity() {
        return (UnityPlayerActivity) stack.get(0).get();
    }

    /** Runs one command; false once the app quit. */
    public boolean exec(String line) throws IOException {
        // The line is split into the command and the rest. For "executeTask download D", the rest
        // is "download D", and task becomes [download, D]. A dash as the first word gives an empty
        // task name, and a missing second word gives an empty callback.
        String[] words = line.trim().split("\\s+", 2);
        String arg = words.length > 1 ? words[1].trim() : "";
        out.println("> " + line.trim());
        switch (words[0]) {
            case "executeTask":
                String[] task = arg.split("\\s+");
                unity().executeTask("-".equals(task[0]) ? "" : task[0], task.length > 1 ? task[1] : "");
                break;
            case "showVersion":
                unity().showVersion();
                break;
            case "getChannel":
                out.println("getChannel: \"" + unity().getChannel() + "\"");
                break;
            case "getTracker":
                out.println("getTracker: " + unity().getTracker());
                break;
            case "click":
                click(arg);
                break;
            case "back":
                back();
                break;
            case "away":
                away(Long.parseLong(arg));
                break;
            case "downloaded":
                downloaded();
                break;
            case "quit":
                quit();
                return false;
            // A blank line leaves only the echo; settle and report are skipped.
            case "":
                return true;
            default:
                out.println("unknown command: " + words[0]);
                return true;
        }
        settle();
        report();
        return true;
    }

    /**
     * Registers another app's activity with a default-category filter for the action, plus a data
     * scheme or a MIME type when given, so the app's intents can resolve to it. Both QQ filters
     * attach to the same component, which is only added once.
     */
    private void install(String pkg, String activity, String action, String scheme, String type) {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        ComponentName component = new ComponentName(pkg, activity);
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        if (type != null) {
            try {
                filter.addDataType(type);
            } catch (IntentFilter.MalformedMimeTypeException e) {
                throw new IllegalArgumentException(e);
            }
        }
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /**
     * The current top is paused before the new activity is set up, as when another activity comes
     * in front; setup takes the new one through create, start and resume.
     */
    private void start(ActivityController<? extends Activity> controller) {
        if (!stack.isEmpty()) {
            pause(top());
        }
        stack.add(controller);
        controller.setup();
        resumed.add(controller.get());
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    /**
     * Only a resumed activity is paused, so a second pause of the same activity does nothing.
     */
    private void pause(Activity activity) {
        if (resumed.remove(activity)) {
            controllerOf(activity).pause();
        }
    }

    private void resume(Activity activity) {
        if (!resumed.contains(activity)) {
            controllerOf(activity).resume();
            resumed.add(activity);
        }
    }

    /**
     * Matches by identity, and throws for an activity that is not on the stack.
     */
    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException("not on the stack: " + activity);
    }

    /** Lets the main looper and the app's background work run until both are quiet. */
    private void settle() {
        // Stops after three rounds in a row find nothing to do, or after 20 seconds, without any
        // error. A round is busy if an activity was started or finished, Rx work is pending or the
        // main looper still has due tasks, and a busy round resets the count. Several quiet rounds
        // are needed because background threads may post to the main looper just after a round
        // looked idle.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            main.idle();
            boolean changed = syncActivities();
            if (changed || backgroundWork.get() > 0 || !main.isIdle()) {
                quiet = 0;
                sleep(10);
            } else {
                quiet++;
                sleep(5);
            }
        }
    }

    /** Starts the activities that the app asked for and ends the ones it finished. */
    private boolean syncActivities() {
        // Takes every start the app requested since the last call. A class from the app's own
        // package becomes a new controller on the stack. Any other intent counts as going to
        // another app: it is printed, remembered in outside, and the top is paused.
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            changed = true;
            ComponentName component = intent.getComponent();
            Class<? extends Activity> own = component == null ? null : ownActivity(component);
            if (own != null) {
                start(Robolectric.buildActivity(own, intent));
            } else {
                out.println("Intent sent: " + describe(intent));
                outside = describe(intent);
                pause(top());
            }
        }
        // Walks from the top down, so removing index i does not shift entries still to be visited.
        // A finishing activity not yet destroyed is paused, stopped, destroyed and removed. The
        // new top is resumed only while no other app is in front.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                changed = true;
                pause(activity);
                stack.get(i).stop().destroy();
                stack.remove(i);
                if (outside == null && !stack.isEmpty()) {
                    resume(top());
                }
            }
        }
        return changed;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> ownActivity(ComponentName component) {
        // A class counts as the app's own only if its package matches and it loads here; otherwise
        // it returns null and the intent is treated as going outside.
        if (!component.getPackageName().equals(app.getPackageName())) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Dialogs stay in the shown list after being dismissed, so the last one still showing is the
     * one in front.
     */
    private Dialog frontDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The front dialog's window is searched if there is one, otherwise the top activity's window.
     */
    private View frontView() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Finds the first shown view whose resource name or text equals target, then climbs to the
     * nearest clickable ancestor, so a label inside a clickable row still clicks the row. A miss
     * prints a line instead of failing.
     */
    private void click(String target) {
        View view = find(frontView(), target);
        while (view != null && !view.isClickable()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            out.println("nothing to click: " + target);
        } else {
            view.performClick();
        }
    }

    /**
     * Searches depth first in child order and skips any subtree that is not shown. At each view
     * the resource name is tried before the text, and the first match wins.
     */
    private View find(View view, String target) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() > 0) {
            try {
                if (target.equals(view.getResources().getResourceEntryName(view.getId()))) {
                    return view;
                }
            } catch (RuntimeException unnamed) {
                // a view with a generated id
            }
        }
        if (view instanceof TextView && target.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * While another app is in front, back only returns to this app. Otherwise a down and an up
     * back key go to the front dialog, or to the top activity if no dialog is showing.
     */
    private void back() {
        if (outside != null) {
            comeBack();
            return;
        }
        Dialog dialog = frontDialog();
        if (dialog != null) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /** The player leaves the app for that long (or stays in the other app that long) and returns. */
    private void away(long seconds) {
        // The main looper's clock moves ahead by the whole span, running whatever falls due,
        // between the pause and the resume; away 3 moves it by 3000 ms.
        pause(top());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        comeBack();
    }

    /**
     * outside is cleared first so report shows the app again; resume does nothing if the top is
     * already resumed.
     */
    private void comeBack() {
        outside = null;
        resume(top());
    }

    /** The system finishes the last download that the app enqueued and broadcasts it. */
    private void downloaded() {
        // The shadow is cast to DeviceDownloadManager for getLastId, and a negative id means
        // nothing was enqueued. The request is marked successful before the broadcast, so a query
        // made on receipt finds it complete.
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        DeviceDownloadManager service = (DeviceDownloadManager) Shadow.extract(downloadManager);
        long id = service.getLastId();
        if (id < 0) {
            out.println("no download enqueued");
            return;
        }
        DownloadManager.Request request = service.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Ends the app's activities, keeps its data in app.data and stops the server. */
    public void quit() throws IOException {
        // Tears down from the top, pausing, stopping and destroying each activity, and copies the
        // data out only afterwards, so anything written while finishing is kept.
        while (!stack.isEmpty()) {
            Activity activity = top();
            pause(activity);
            stack.remove(stack.size() - 1).stop().destroy();
        }
        copyTree(app.getDataDir().toPath(), appDataDir());
        if (server != null) {
            server.stop();
        }
    }

    private static Path appDataDir() {
        return Paths.get(System.getProperty("app.data", "target/app-data"));
    }

    /**
     * Copies files and shared_prefs from one data directory to another, keeping relative paths. A
     * missing subfolder is skipped, so a first boot with no saved data copies nothing. Files.walk
     * lists each directory before its contents, so target directories exist before files are
     * copied in. Existing files are replaced, and files present only in the target are left in
     * place.
     */
    private static void copyTree(Path from, Path to) throws IOException {
        for (String part : APP_DATA) {
            Path source = from.resolve(part);
            if (!Files.isDirectory(source)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(source)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    // For the subfolder itself, relativize gives an empty path, so target is the
                    // matching subfolder under to.
                    Path target = to.resolve(part).resolve(source.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }

    /** Prints the window in front with its visible texts, and the toasts shown since last time. */
    private void report() {
        // When another app is in front, only its intent is shown. Otherwise the top activity's
        // name is printed, prefixed by "dialog over" if a dialog is showing, followed by every
        // visible text of the front window.
        Dialog dialog = frontDialog();
        if (outside != null) {
            out.println("[front] another app: " + outside);
        } else {
            out.println("[front] " + (dialog != null ? "dialog over " : "") + top().getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collectTexts(frontView(), texts);
            for (String text : texts) {
                out.println("  " + text);
            }
        }
        List<Toast> toasts = shadowOf(app).getShownToasts();
        // Printing starts where the last report stopped, and each toast's text is read from its
        // shadow's field by reflection.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Object shadowToast = Shadow.extract(toasts.get(toastsSeen));
            out.println("Toast: " + ReflectionHelpers.getField(shadowToast, "text"));
        }
    }

    /**
     * Visibility is checked on each view down the tree, so an invisible parent hides all its
     * children, and empty texts are left out. A text is prefixed with its resource name when the
     * id has one, for example "title_tv: Rate us".
     */
    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = "";
            if (view.getId() > 0) {
                try {
                    id = view.getResources().getResourceEntryName(view.getId()) + ": ";
                } catch (RuntimeException unnamed) {
                    // a view with a generated id
                }
            }
            texts.add(id + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Builds the action, then the data, type, target and EXTRA_TEXT when present, with a component
     * taking precedence over a package. A QQ share, for example, gives "android.intent.action.SEND
     * type=text/plain to com.tencent.mobileqq/.activity.JumpActivity text=" followed by the quoted
     * text.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(" ").append(intent.getData());
        }
        if (intent.getType() != null) {
            text.append(" type=").append(intent.getType());
        }
        if (intent.getComponent() != null) {
            text.append(" to ").append(intent.getComponent().flattenToShortString());
        } else if (intent.getPackage() != null) {
            text.append(" to ").append(intent.getPackage());
        }
        if (intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
            text.append(" text=\"").append(intent.getStringExtra(Intent.EXTRA_TEXT)).append("\"");
        }
        return text.toString();
    }

    /**
     * Restores the interrupt flag instead of throwing, so settle keeps looping until its own
     * deadline.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
