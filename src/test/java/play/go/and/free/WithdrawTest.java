/*
 * Tests the withdrawal screen opened from home. With at least 50000 points and a well-formed
 * PayPal id, one withdrawal deducts 50000 points, records the id and a payment-history line, and
 * opens a payment page. Too few points, a malformed id or a second quick click deducts nothing
 * more.
 */
package play.go.and.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import play.go.and.free.View.MainActivity;
import play.go.and.free.View.Pref_Helper;
import play.go.and.free.View.WithDrawActivity;
import play.go.and.free.model.User;

public class WithdrawTest extends AppTest {

    private static AppCompatActivity withdrawalScreen(String number, float score) {
        // Stores the user with the given score, signs in, presses the home screen's withdraw
        // button and returns the screen it opens.
        storeUser("+91" + number, "secret", score, false);
        AppCompatActivity home = signIn(number, "secret");
        click(home, R.id.gotowithdraw_btn);
        return next(home);
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void userWithdrawsFiftyThousandPointsToPayPal() {
        AppCompatActivity withdraw = withdrawalScreen("9400000001", 60000f);
        assertEquals(WithDrawActivity.class, withdraw.getClass());
        assertEquals("60000.0", text(withdraw, R.id.scorewit_tv));
        // 60000 points show as 120.0000 dollars, which is 500 points to a dollar, printed to four
        // decimals.
        assertEquals("Your Total Earnings 120.0000 $", text(withdraw, R.id.your_earnings));

        type(withdraw, R.id.paypalid_et, "asha@example.com");
        click(withdraw, R.id.withdraw_btn);

        User user = storedUser("+919400000001");
        // 60000 minus 50000 leaves 10000 stored.
        assertEquals(Float.valueOf(10000f), user.getScore());
        assertEquals("asha@example.com", user.getPaypal_id());
        // Only the start is compared, because the line ends with the time of the withdrawal.
        assertTrue(user.getPayment_history().startsWith("score deducted :50000.0 PayPalId : asha@example.com Time : "));
        assertEquals("10000.0", text(withdraw, R.id.scorewit_tv));
        // After the write, the screen opens the payment page with a view intent.
        Intent page = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://payments.example/merchant/1USD", page.getDataString());
    }

    @Test
    public void lowScoreOrInvalidPayPalIdWithdrawsNothing() {
        AppCompatActivity withdraw = withdrawalScreen("9400000002", 40000f);
        type(withdraw, R.id.paypalid_et, "asha@example.com");
        click(withdraw, R.id.withdraw_btn);
        // 40000 is below the 50000 needed, so the limit error image and text show and nothing is
        // stored.
        assertTrue(shown(withdraw, R.id.limit_error_img));
        assertTrue(shown(withdraw, R.id.limit_error_tv));

        withdraw = withdrawalScreen("9400000003", 60000f);
        type(withdraw, R.id.paypalid_et, "asha");
        click(withdraw, R.id.withdraw_btn);
        assertEquals("Please enter vaild paypal id", ((EditText) withdraw.findViewById(R.id.paypalid_et)).getError().toString());

        assertEquals(Float.valueOf(40000f), storedUser("+919400000002").getScore());
        assertEquals(Float.valueOf(60000f), storedUser("+919400000003").getScore());
        // The refused attempt on the last screen must start no activity.
        assertNull(shadowOf(withdraw).getNextStartedActivity());

        withdraw = withdrawalScreen("9400000005", 60000f);
        type(withdraw, R.id.paypalid_et, "asha@example.com");
        // This clicks twice while the first withdrawal is under way: performClick without idling,
        // one queued task run, then a second click. The result must be a single 50000 deduction
        // from 60000, with the second attempt seeing 10000 and showing the limit error.
        withdraw.findViewById(R.id.withdraw_btn).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask();
        click(withdraw, R.id.withdraw_btn);
        assertEquals(Float.valueOf(10000f), storedUser("+919400000005").getScore());
        assertTrue(shown(withdraw, R.id.limit_error_tv));
    }

    @Test
    public void signOutForgetsTheUserAndReturnsToSignIn() {
        storeUser("+919400000004", "secret", 0f, false);
        AppCompatActivity home = signIn("9400000004", "secret");

        click(home, R.id.signout_btn);

        assertEquals(MainActivity.class, next(home).getClass());
        assertTrue(home.isFinishing());
        // This is the value prefgetString gives for mobile once the preferences are cleared.
        assertEquals("userNotExists00", Pref_Helper.getInstance(home).prefgetString("mobile").blockingFirst());
    }
}
