/*
 * Checks the first screen: the launcher intent opens MainActivity, its container holds the login
 * fragment, and the sign-in button is visible.
 */
package play.go.and.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import play.go.and.free.View.Fragments.login_frag;
import play.go.and.free.View.MainActivity;

public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensTheSignInScreen() {
        AppCompatActivity app = launch();

        assertEquals(MainActivity.class, app.getClass());
        // launch() idles the main looper, so the transaction committed in onCreate has run by this
        // check.
        assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.container) instanceof login_frag);
        assertTrue(shown(app, R.id.signin_btn));
    }
}
