/*
 * Runs a password reset screen in three stages: a submit tap first checks that a record exists
 * under "Users" keyed by the dial code plus the typed number, then has Firebase phone auth send a
 * code, then verifies the typed code, and finally overwrites the stored user's password. The
 * fields isCodeSent and isOTPVerified pick which stage a tap runs, and the verification and
 * sign-in callbacks set them while swapping which input layouts are visible. The number is rebuilt
 * from the views on every tap, so the number and country inputs are locked or hidden once a code
 * is requested, which keeps that key the same. mContext is set in onAttach and cast to Activity or
 * AppCompatActivity throughout, so the host must be an AppCompatActivity.
 */
package play.go.and.free.View.Fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.concurrent.TimeUnit;

import play.go.and.free.R;
import play.go.and.free.backpack;
import play.go.and.free.model.User;

public class forgot_frag extends Fragment {

    @BindView(R.id.newpass_et)
    public EditText newpass_et;
    @BindView(R.id.otp_et)
    public EditText otp_et;
    @BindView(R.id.otp_til)
    public TextInputLayout otp_til;
    @BindView(R.id.newpass_til)
    public TextInputLayout newpass_til;
    @BindView(R.id.progressBar2)
    public ProgressBar progressBar2;
    @BindView(R.id.mobile_til)
    public TextInputLayout mobile_til;
    @BindView(R.id.countrypick)
    public CardView countryPicker;
    @BindView(R.id.countrydialcode)
    public TextView countrydialcode;
    @BindView(R.id.countryflag)
    public ImageView countryflag;
    @BindView(R.id.submit_btn)
    public Button submit_btn;
    @BindView(R.id.mobilenum_et)
    public EditText mobile_et;
    /**
     * Built in SubmitBtn's code-entry stage from verificationId and the typed code, then handed
     * straight to signInWithPhoneAuthCredential.
     */
    PhoneAuthCredential phoneAuthCredential;
    PhoneAuthProvider.ForceResendingToken resendToken;
    // verification id initialized in the verfication state changed callback
    String verificationId;
    /**
     * Set true by onCodeSent or onVerificationCompleted and reset by onVerificationFailed; while
     * false, a submit tap starts again from the user-existence check.
     */
    Boolean isCodeSent = false;
    /**
     * Set true when the credential signs in or verification completes on its own; while true, a
     * submit tap goes straight to writing the new password.
     */
    Boolean isOTPVerified = false;
    /**
     * Captured in onAttach, which runs before onCreateView, so every listener created there can
     * use it.
     */
    private Context mContext;
    private View RootView;
    FirebaseAuth mAuth;
    FirebaseDatabase database;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        RootView =
                inflater.inflate(R.layout.forgot_lyt, container, false);
        // The @BindView fields and the login-link click are resolved against the inflated layout
        // here; they stay null until this call.
        ButterKnife.bind(this, RootView);

        database = FirebaseDatabase.getInstance();
        mAuth = FirebaseAuth.getInstance();
        // Default flag before any choice; picking a country replaces both the flag and the dial
        // code through Countrylistener.
        countryflag.setBackgroundResource(R.drawable.ic_india);

        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CountryPicker picker = new CountryPicker.Builder().with(mContext)
                        .listener(Countrylistener())
                        .build();
                // The bottom sheet needs an AppCompatActivity, so this cast fails on any other
                // host.
                picker.showBottomSheet((AppCompatActivity) mContext);

            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no network the tap does nothing and shows no message.
                if (backpack.isNetworkConnected(mContext)) {

                    // The dial-code text and the typed digits are joined, e.g. "+44" and "12345"
                    // give "+4412345", and that string is the child key read under Users.
                    SubmitBtn(countrydialcode.getText().toString() + mobile_et.getText().toString());
                }

            }
        });


        return RootView;
    }

    /**
     * A tap with an empty number only shows a field error. Otherwise, before a code is sent it
     * checks that the user exists and requests a code. After sending but before verification it
     * signs in with the typed code, and after verification it writes the new password. matches("")
     * is true only for an empty string, so text made of spaces passes each check.
     */
    public void SubmitBtn(final String mobilenum) {
        backpack.hideKeyboard((Activity) mContext);
        if (mobile_et.getText().toString().matches("")) {
            mobile_et.setError("Please enter valid mobile_et number");
        } else if (!isCodeSent) {

            // A single-value read, so the listener fires once; a code is requested only when the
            // record exists.
            database.getReference("Users").child(mobilenum).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {

                        sendVerftoNum(mobilenum);
                        Toast.makeText(mContext, "Sending OTP...", Toast.LENGTH_LONG).show();

                    } else {
                        Snackbar.make(RootView, "User not found", Snackbar.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("isExists", "No");
                    // A cancelled read leaves isCodeSent false, so the next tap repeats the
                    // existence check.
                    Snackbar.make(RootView, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            });
        } else {
            if (isOTPVerified) {

                if (!newpass_et.getText().toString().matches("")) {

                    Log.d("isEnetered", "yes");
                    resetPassword(mobilenum, newpass_et.getText().toString());

                } else {
                    Toast.makeText(mContext, "Enter valid password", Toast.LENGTH_LONG).show();
                }

            } else if (otp_et.getText().toString().matches("")) {
                otp_et.setError("Please enter valid OTP");
            } else {
                // This branch needs isCodeSent true and isOTPVerified false. Only onCodeSent
                // produces that state, and it also stores verificationId, so the id is set by the
                // time it is used here.
                phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, otp_et.getText().toString());
                signInWithPhoneAuthCredential(phoneAuthCredential, mobilenum);
            }
        }

    }

    /**
     * Copies the chosen country's flag and dial code into the views that the submit handler reads.
     */
    private OnCountryPickerListener Countrylistener() {

        return new OnCountryPickerListener() {
            @Override
            public void onSelectCountry(Country country) {
                countryflag.setBackgroundResource(country.getFlag());
                countrydialcode.setText(country.getDialCode());
            }
        };

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }
    /**
     * Reached from the login link through the view binding; a back press on the host leaves this
     * screen.
     */
    @OnClick(R.id.loginlink_tv)
    public void gotoLogin(){
        ((Activity) mContext).onBackPressed();

    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential, final String mobilenum) {
        // The completion listener is scoped to the host activity, so the Task removes it if that
        // activity stops before sign-in finishes.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {

                        if (task.isSuccessful()) {

                            // A successful sign-in moves the screen to the password stage: the
                            // code, number and country inputs are hidden and the new-password
                            // input is shown.
                            isOTPVerified = true;
                            otp_til.setVisibility(View.GONE);
                            newpass_til.setVisibility(View.VISIBLE);
                            mobile_til.setVisibility(View.GONE);
                            countryPicker.setVisibility(View.GONE);

                        } else {
                            // isOTPVerified stays false, so the next tap retries sign-in with
                            // whatever code is typed then.
                            newpass_til.setVisibility(View.GONE);
                            Toast.makeText(mContext, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            // An invalid code gets this explicit message after the raw exception
                            // text.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toast.makeText(mContext, "The verification code entered was invalid", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
    }

    /**
     * Locks the number inputs so later taps rebuild the same number, then asks phone auth to
     * verify it with a 60-second auto-retrieval timeout. The result arrives in exactly one of the
     * callbacks below.
     */
    private void sendVerftoNum(String mobilenum) {
        mobile_et.setEnabled(false);
        countryPicker.setEnabled(false);

        FirebaseApp.initializeApp(mContext);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(mobilenum, 60, TimeUnit.SECONDS,
                (Activity) mContext,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // This callback will be invoked in two situations:
                        // 1 - Instant verification. In some cases the phone number can be instantly
                        //     verified without needing to send or enter a verification code.
                        // 2 - Auto-retrieval. On some devices Google Play services can automatically
                        //     detect the incoming verification SMS and perform verificaiton without
                        //     user action.
                        progressBar2.setVisibility(View.GONE);
                        // This path fills in the retrieved code and sets both flags directly,
                        // without calling signInWithPhoneAuthCredential, which moves the screen to
                        // the password stage.
                        otp_et.getText().clear();
                        otp_et.setText(phoneAuthCredential.getSmsCode());
                        isCodeSent = true;
                        isOTPVerified = true;
                        otp_til.setVisibility(View.GONE);
                        newpass_til.setVisibility(View.VISIBLE);
                        mobile_til.setVisibility(View.GONE);
                        countryPicker.setVisibility(View.GONE);

                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // This callback is invoked in an invalid request for verification is made,
                        // for instance if the the phone number format is not valid.
                        mobile_et.setEnabled(true);
                        countryPicker.setEnabled(true);
                        progressBar2.setVisibility(View.GONE);
                        // Clearing isCodeSent sends the next tap back through the existence check
                        // and a fresh code request.
                        isCodeSent = false;
                        Toast.makeText(mContext, "Verification Failed " + e.getMessage(), Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);

                        isCodeSent = true;
                        otp_til.setVisibility(View.VISIBLE);
                        // The progress bar stays visible until onVerificationCompleted or
                        // onVerificationFailed hides it.
                        progressBar2.setVisibility(View.VISIBLE);
                        // Kept for PhoneAuthProvider.getCredential in SubmitBtn's code-entry
                        // stage.
                        verificationId = s;
                        resendToken = forceResendingToken;
                        // otp code sent.

                    }
                });
    }

    /**
     * Reads the user record, changes only its password and writes the whole object back with
     * setValue, so the other fields keep the values just read. A record removed since the first
     * check shows "User not found" instead.
     */
    private void resetPassword(final String mobilenum, final String password) {

        final DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("Users").child(mobilenum);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    final User user = dataSnapshot.getValue(User.class);
                    user.setPassword(password);

                    myRef.setValue(user).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // A failed write shows its message and leaves the screen open.
                            if (!task.isSuccessful()) {
                                Toast.makeText(mContext, "Sorry, something went wrong.." + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // The success message and the return to the previous screen wait for
                            // one more single read of the same node.
                            myRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    Toast.makeText(mContext, "Password changed successfully", Toast.LENGTH_LONG).show();
                                    ((Activity) mContext).onBackPressed();
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                    Toast.makeText(mContext, "Sorry, something went wrong.." + databaseError.getMessage(), Toast.LENGTH_LONG).show();

                                }
                            });
                        }
                    });

                } else {
                    Toast.makeText(mContext, "User not found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(mContext, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

    }
}
