/*
 * Tests sign-up. A name, password and number get a logged SMS code, and the right code stores a
 * new user with a zero score who can then sign in. An empty name, a wrong code or an already
 * stored number stores nothing.
 */
package play.go.and.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import play.go.and.free.View.Fragments.login_frag;
import play.go.and.free.View.Main2Activity;
import play.go.and.free.model.User;

public class SignUpTest extends AppTest {

    /**
     * Fills the form opened from the sign-in screen. Pressing sign-up first checks the fields and,
     * for a new number, sends a code.
     */
    private static AppCompatActivity signUpForm(String name, String password, String number) {
        AppCompatActivity app = launch();
        click(app, R.id.signuplink_tv);
        type(app, R.id.name_et, name);
        type(app, R.id.pass_et, password);
        type(app, R.id.mobilenum_et, number);
        click(app, R.id.signup_btn);
        return app;
    }

    @Test
    public void newUserSignsUpWithSmsCodeAndSignsIn() {
        AppCompatActivity app = signUpForm("Ravi", "secret", "9200000001");
        assertTrue(shown(app, R.id.otp_til));
        assertFalse(app.findViewById(R.id.mobilenum_et).isEnabled());
        assertFalse(app.findViewById(R.id.countrypick).isEnabled());

        type(app, R.id.otp_et, smsCode());
        // The sign-up button is pressed again, now with the code, to confirm it and create the
        // account.
        click(app, R.id.signup_btn);

        assertEquals("User Account Created Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(app) instanceof login_frag);
        User user = storedUser("+919200000001");
        assertEquals("Ravi", user.getName());
        // A new account starts with a score of 0, read back as a Float.
        assertEquals(Float.valueOf(0f), user.getScore());
        assertEquals(Main2Activity.class, signIn("9200000001", "secret").getClass());
    }

    @Test
    public void wrongCodeOrRegisteredNumberStoresNoUser() {
        AppCompatActivity app = signUpForm("Ravi", "secret", "9200000002");
        // Pressing again with an empty code field is refused before the code is checked.
        click(app, R.id.signup_btn);
        assertEquals("Please enter valid OTP", ((EditText) app.findViewById(R.id.otp_et)).getError().toString());
        String wrong = smsCode().equals("123456") ? "654321" : "123456";
        type(app, R.id.otp_et, wrong);
        click(app, R.id.signup_btn);
        assertEquals("The verification code entered was invalid", ShadowToast.getTextOfLatestToast());
        // A null result means no node exists at Users/+919200000002 after the rejected code.
        assertNull(storedUser("+919200000002"));

        storeUser("+919200000003", "secret", 0f, false);
        app = signUpForm("Ravi", "other", "9200000003");
        // The stored number is refused before any code is sent, so no code field appears and the
        // stored password is untouched.
        assertEquals("Mobile number +919200000003 is already registered", snackbar(app));
        assertFalse(shown(app, R.id.otp_til));
        assertEquals("secret", storedUser("+919200000003").getPassword());
    }

    @Test
    public void emptyNameIsRefusedBeforeAnySms() {
        // Counting the logged SMS lines before and after shows the empty name was refused before
        // any code was sent.
        int smsSent = ShadowLog.getLogsForTag("PhoneAuthProvider").size();
        AppCompatActivity app = signUpForm("", "secret", "9200000004");

        assertEquals("Please enter valid name", ((EditText) app.findViewById(R.id.name_et)).getError().toString());
        assertEquals(smsSent, ShadowLog.getLogsForTag("PhoneAuthProvider").size());
    }
}
