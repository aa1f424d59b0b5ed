/*
 * Home screen reached after signing in, with two buttons: one opens the withdrawal screen, and the
 * other signs out by clearing the stored preferences and going back to the sign-in activity.
 */
package play.go.and.free.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import play.go.and.free.R;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        findViewById(R.id.gotowithdraw_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, WithDrawActivity.class));
            }
        });

        findViewById(R.id.signout_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preferences are cleared first, so the stored mobile afterwards reads back as its
                // default. finish() then drops this screen, so Back cannot return to it.
                Pref_Helper.getInstance(Main2Activity.this).prefDelete();
                startActivity(new Intent(Main2Activity.this, MainActivity.class));
                finish();
            }
        });
    }
}
