/*
 * Base class for the Robolectric tests, with helpers that start activities from intents, type,
 * click, read the screen and reach the in-memory database and phone sign-in. Each helper lets
 * pending work finish before it returns: RxJava io work runs inline, and every step that can post
 * callbacks idles the main looper afterwards. Tests chain them as launch, type, click, then next
 * on the intent the click started.
 */
package play.go.and.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import play.go.and.free.model.User;

/** Drives the app as a user would: from the manifest's launcher activity, through clicks and typing. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void runBackgroundWorkAtOnce() {
        // Every io-scheduled RxJava job runs at once on the calling thread, so its result exists
        // before the looper is idled.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** Starts the activity that the manifest's MAIN/LAUNCHER intent names. */
    protected static AppCompatActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("play.go.and.free");
        return start(launcher);
    }

    /** Starts the activity that the given one has just asked for. */
    protected static AppCompatActivity next(Activity from) {
        // This pops the intent from the shadow's queue, so each started intent can be taken only
        // once. With none it is null, and start then throws a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(intent);
    }

    private static AppCompatActivity start(Intent intent) {
        try {
            // The intent must name an explicit component that is an AppCompatActivity; otherwise
            // asSubclass throws ClassCastException.
            Class<? extends AppCompatActivity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(AppCompatActivity.class);
            // setup() takes the activity through create, start, resume and visible, with the
            // intent as its launching intent.
            AppCompatActivity activity = Robolectric.buildActivity(type, intent).setup().get();
            // This runs callbacks the screen posted while starting, such as database listener
            // deliveries, which FirebaseDatabase hands to the main looper.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click puts posted results such as snackbars, toasts or data deliveries
        // in place before the test checks.
        idle();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The code in the last SMS that the phone sign-in stand-in "sent", which it writes to the log. */
    protected static String smsCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The log line ends in the six-digit code, so "...your verification code is 042917" gives
        // 042917. With no SMS logged yet, get(-1) throws.
        String last = sms.get(sms.size() - 1).msg;
        return last.substring(last.length() - 6);
    }

    protected static void storeUser(String mobile, String password, float score, boolean blocked) {
        // This overwrites the whole node at Users/<mobile>, keyed by the full number with its dial
        // code, such as +919300000001.
        FirebaseDatabase.getInstance().getReference("Users").child(mobile)
                .setValue(new User("Asha", password, mobile, "", "", 3, score, blocked));
        idle();
    }

    protected static User storedUser(String mobile) {
        // A one-slot array lets the anonymous listener hand back a value, since it can only
        // capture effectively final locals.
        final User[] stored = new User[1];
        FirebaseDatabase.getInstance().getReference("Users").child(mobile).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                stored[0] = snapshot.getValue(User.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The database posts the delivery to the main looper, so the slot stays null until the
        // looper is idled. It also stays null when nothing is stored.
        idle();
        return stored[0];
    }

    protected static Fragment screen(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Signs in from the launcher with an Indian number, and returns the home screen that opens. */
    protected static AppCompatActivity signIn(String number, String password) {
        // The number is given without its dial code. The tests rely on the screen's default
        // country code being +91, so "9300000001" signs in as +919300000001.
        AppCompatActivity login = launch();
        type(login, R.id.mobilenum_et, number);
        type(login, R.id.pass_et, password);
        click(login, R.id.signin_btn);
        return next(login);
    }
}
