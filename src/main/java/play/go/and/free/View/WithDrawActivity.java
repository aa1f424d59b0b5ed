/*
 * Shows a user's score and an earnings figure, and lets the user withdraw a fixed score amount to
 * an email-style payment id. The mobile number read through Pref_Helper keys the "Users" record.
 * onCreate attaches a continuous listener that keeps the score and earnings text current. The
 * withdraw button checks the network, the on-screen score and the id, then a fresh single read
 * deducts the threshold from the stored score and writes the record back. Pref_Helper.getInstance
 * must already have run, because both paths read its static instance directly.
 */
package play.go.and.free.View;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.Calendar;

import play.go.and.free.R;
import play.go.and.free.model.User;

public class WithDrawActivity extends AppCompatActivity {


    /**
     * The score needed for a withdrawal, the amount each withdrawal deducts and the divisor for
     * the earnings figure.
     */
    float minimum_pay_threshold = 50000;
    FirebaseDatabase database;
    @BindView(R.id.limit_error_img)
    ImageView limit_error_img;
    @BindView(R.id.limit_error_tv)
    TextView limit_error_tv;
    @BindView(R.id.scorewit_tv)
    TextView scorewit_tv;
    @BindView(R.id.paypalid_et)
    EditText paypalid_et;
    @BindView(R.id.your_earnings)
    TextView your_earnings;
    @BindView(R.id.withdraw_btn)
    Button withdraw_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        ButterKnife.bind(this);
        database = FirebaseDatabase.getInstance();

        getScoreAndMobileNum();

    }

    /**
     * Reads the stored number on an io thread and delivers it on the main thread, because
     * setScoreText updates views.
     */
    private void getScoreAndMobileNum() {

        Pref_Helper.pref_helper.prefgetString("mobile")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        setScoreText(s);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void setScoreText(final String Mobilenum) {

        // addValueEventListener stays attached, so each later change to the record, including the
        // deduction in startTransaction, refreshes both texts.
        database.getReference("Users").child(Mobilenum).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    DecimalFormat df = new DecimalFormat("0.0000");
                    User user = dataSnapshot.getValue(User.class);
                    scorewit_tv.setText(String.valueOf(user.getScore()));
                    // A score of 12500 gives 12500 / 50000 * 100 = 25, shown as "25.0000 $"; a
                    // score of exactly 50000 shows "100.0000 $".
                    String finalValue = df.format((user.getScore() / minimum_pay_threshold) * 100) + " $";
                    your_earnings.setText("Your Total Earnings " + finalValue);
                } else {
                    Toast.makeText(WithDrawActivity.this.getApplicationContext(), "User not found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(WithDrawActivity.this.getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        });


    }

    @OnClick(R.id.withdraw_btn)
    public void withdrawbtn() {

        // The amount comes from the displayed score, so it is the last value the listener
        // delivered; Float.parseFloat throws NumberFormatException if that text is not a number.
        final Float ScoreToWithDraw = Float.parseFloat(scorewit_tv.getText().toString());
        final String paypalid = paypalid_et.getText().toString();

        // One error covers both no network and a score below the threshold, e.g. 49999.5 shows it
        // while 50000 passes.
        if (!isNetworkConnected() || !(ScoreToWithDraw >= minimum_pay_threshold)) {
            limit_error_img.setVisibility(View.VISIBLE);
            limit_error_tv.setVisibility(View.VISIBLE);
        } else {
            limit_error_img.setVisibility(View.GONE);
            limit_error_tv.setVisibility(View.GONE);

            // The payment id must match Android's email pattern before anything is deducted.
            if (isValidEmail(paypalid)) {
                WithDrawAmount();
            } else {
                paypalid_et.setError("Please enter vaild paypal id");
            }

        }


    }

    /**
     * Fetches the mobile number again before starting the deduction.
     */
    private void WithDrawAmount() {

        Pref_Helper.pref_helper.prefgetString("mobile")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {
                        startTransaction(s);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startTransaction(final String Mobilenum) {

        final DatabaseReference myRef = database.getReference("Users").child(Mobilenum);
        // A single read, so one tap deducts at most once.
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final User user = dataSnapshot.getValue(User.class);
                    // Checks the stored score again, because the displayed one can lag behind the
                    // database.
                    if (user.getScore() < minimum_pay_threshold) {
                        limit_error_img.setVisibility(View.VISIBLE);
                        limit_error_tv.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Deducts exactly the threshold whatever the balance, e.g. 62000 becomes
                    // 12000.
                    user.setScore(user.getScore() - minimum_pay_threshold);
                    user.setPaypal_id(paypalid_et.getText().toString());
                    // The newest entry goes in front of the existing history, separated by a
                    // newline.
                    user.setPayment_history("score deducted :" + minimum_pay_threshold + " PayPalId : " + paypalid_et.getText().toString() + " Time : " +
                            Calendar.getInstance().getTime() + " \n " + user.getPayment_history());

                    // setValue overwrites the whole record; the browser intent starts only after
                    // the write succeeds, and a failed write shows no message.
                    myRef.setValue(user).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            Uri webpage = Uri.parse("http://payments.example/merchant/1USD");
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            startActivity(webIntent);
                        }
                    });


                } else {
                    Toast.makeText(WithDrawActivity.this.getApplicationContext(), "Something went wrong contact administrator", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(WithDrawActivity.this.getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Null or empty input returns false before the Android email pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Returns true whenever any active network is reported, without checking that it is actually
     * connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
