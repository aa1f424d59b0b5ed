/*
 * Tests password reset. A registered number receives a logged SMS code, and the right code unlocks
 * a new-password field. An unknown number or a wrong code leaves the stored password as it was.
 */
package play.go.and.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import play.go.and.free.View.Fragments.login_frag;
import play.go.and.free.View.Main2Activity;

public class ForgotPasswordTest extends AppTest {

    /**
     * Opens the reset form from the sign-in screen and submits the number; the tests expect a code
     * only when that number is stored.
     */
    private static AppCompatActivity askForCode(String number) {
        AppCompatActivity app = launch();
        click(app, R.id.forgotlink_tv);
        type(app, R.id.mobilenum_et, number);
        click(app, R.id.submit_btn);
        return app;
    }

    @Test
    public void userResetsPasswordWithSmsCodeAndSignsInWithIt() {
        storeUser("+919300000001", "old", 0f, false);
        AppCompatActivity app = askForCode("9300000001");
        assertTrue(shown(app, R.id.otp_til));
        // After a code is sent, the number field and the country picker are disabled, so a later
        // submit checks the code against the same number.
        assertFalse(app.findViewById(R.id.mobilenum_et).isEnabled());
        assertFalse(app.findViewById(R.id.countrypick).isEnabled());

        type(app, R.id.otp_et, smsCode());
        click(app, R.id.submit_btn);
        assertTrue(shown(app, R.id.newpass_til));
        // The same submit button moves the form through three stages: number, then code, then new
        // password.
        assertFalse(shown(app, R.id.mobile_til));

        type(app, R.id.newpass_et, "new");
        click(app, R.id.submit_btn);

        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(app) instanceof login_frag);
        // Signing in with the new password shows it was written to the database and not just
        // accepted on screen.
        assertEquals(Main2Activity.class, signIn("9300000001", "new").getClass());
    }

    @Test
    public void unknownNumberOrWrongCodeChangesNothing() {
        AppCompatActivity app = askForCode("9300000002");
        assertEquals("User not found", snackbar(app));
        assertFalse(shown(app, R.id.otp_til));

        storeUser("+919300000003", "old", 0f, false);
        app = askForCode("9300000003");
        // Submitting with the code field empty is refused with a field error, before any check
        // against the service.
        click(app, R.id.submit_btn);
        assertEquals("Please enter valid OTP", ((EditText) app.findViewById(R.id.otp_et)).getError().toString());
        // This picks whichever of two codes differs from the one sent, so the entered code is
        // always wrong.
        type(app, R.id.otp_et, smsCode().equals("123456") ? "654321" : "123456");
        click(app, R.id.submit_btn);

        assertEquals("The verification code entered was invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(app, R.id.newpass_til));
        assertEquals("old", storedUser("+919300000003").getPassword());
    }
}
