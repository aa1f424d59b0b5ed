/*
 * Launcher activity that hosts the sign-in flow by placing the login fragment in its container
 * view.
 */
package play.go.and.free.View;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import play.go.and.free.R;
import play.go.and.free.View.Fragments.login_frag;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // fragment itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new login_frag()).commit();
        }
    }
}
