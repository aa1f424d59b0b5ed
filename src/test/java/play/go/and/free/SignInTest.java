/*
 * Tests the sign-in screen. A stored user signs in under a picked country and lands on the home
 * screen, with the full number saved in preferences. A wrong password, a blocked account, an
 * unknown number or no network each give their own snackbar and start nothing.
 */
package play.go.and.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import play.go.and.free.View.Fragments.forgot_frag;
import play.go.and.free.View.Fragments.login_frag;
import play.go.and.free.View.Fragments.signup_frag;
import play.go.and.free.View.Main2Activity;
import play.go.and.free.View.Pref_Helper;

public class SignInTest extends AppTest {

    @Test
    public void registeredUserSignsInWithPickedCountry() {
        storeUser("+447700900123", "secret", 0f, false);
        AppCompatActivity login = launch();

        click(login, R.id.countrypick);
        // The country picker opens a bottom-sheet dialog whose first child is the list of
        // countries.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ListView countries = (ListView) sheet.getChildAt(0);
        for (int i = 0; i < countries.getCount(); i++) {
            if (countries.getItemAtPosition(i).toString().startsWith("United Kingdom")) {
                // This clicks each row whose text starts with that name, passing the index as both
                // position and id.
                countries.performItemClick(null, i, i);
            }
        }
        idle();
        // The dial code label shows the picked country, so the number typed below is read as +44
        // 7700900123.
        assertEquals("+44", ((TextView) login.findViewById(R.id.countrydialcode)).getText().toString());

        type(login, R.id.mobilenum_et, "7700900123");
        type(login, R.id.pass_et, "secret");
        click(login, R.id.signin_btn);

        assertEquals(Main2Activity.class, next(login).getClass());
        // The sign-in activity finishes itself after starting the home screen.
        assertTrue(login.isFinishing());
        // blockingFirst waits for the first value the preference Observable emits.
        assertEquals("+447700900123", Pref_Helper.getInstance(login).prefgetString("mobile").blockingFirst());
    }

    @Test
    public void signInIsRefused() {
        storeUser("+919100000001", "secret", 0f, false);
        storeUser("+919100000002", "secret", 0f, true);

        assertEquals("Wrong Credentials", refusal("9100000001", "guess"));
        assertEquals("User account is blocked", refusal("9100000002", "secret"));
        assertEquals("User not found", refusal("9100000003", "secret"));

        ConnectivityManager network = (ConnectivityManager) launch().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, backpack.isNetworkConnected reports false for the next
        // sign-in, which must then refuse before any credential check.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals("Please connect to internet", refusal("9100000001", "secret"));
    }

    private static String refusal(String number, String password) {
        AppCompatActivity login = launch();
        type(login, R.id.mobilenum_et, number);
        type(login, R.id.pass_et, password);
        click(login, R.id.signin_btn);
        // A refusal must start no activity, and the snackbar text then tells which refusal it was.
        assertNull(shadowOf(login).getNextStartedActivity());
        return snackbar(login);
    }

    @Test
    public void linksOpenSignUpAndPasswordReset() {
        AppCompatActivity app = launch();

        // Each link swaps the fragment in the same container, and the login link on either form
        // brings back the login fragment.
        click(app, R.id.signuplink_tv);
        assertTrue(screen(app) instanceof signup_frag);
        click(app, R.id.loginlink_tv);
        assertTrue(screen(app) instanceof login_frag);

        click(app, R.id.forgotlink_tv);
        assertTrue(screen(app) instanceof forgot_frag);
        click(app, R.id.loginlink_tv);
        assertTrue(screen(app) instanceof login_frag);
    }
}
