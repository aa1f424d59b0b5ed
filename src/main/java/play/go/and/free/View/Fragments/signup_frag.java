/*
 * Registers a new user in two presses of the same button, with isCodeSent deciding which phase
 * runs. The first press validates name, password and number, queries Users for a record whose
 * mobile field equals the full number and, if none exists, starts Firebase phone verification.
 * onCodeSent then sets isCodeSent and shows the OTP field. The second press builds a credential
 * from verificationId and the typed code and signs in with FirebaseAuth. That sign-in, or an
 * automatic verification, calls insertNewUserToDb, which writes the user under Users/<number>,
 * reads it back and pops the back stack.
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

public class signup_frag extends Fragment {

    String LOG = "signup_frag";
    View RootView;
    private Context mContext;
    PhoneAuthCredential phoneAuthCredential;
    EditText mobilenum_et, pass_et, name_et, otp_et;
    TextInputLayout otp_til;
    Button signup_btn;
    FirebaseAuth mAuth;
    FirebaseDatabase database;
    /**
     * Set only in onCodeSent. SubmitBtn builds a credential from it only after isCodeSent is true,
     * so it is never read before the code is sent.
     */
    String verificationId;
    TextView loginlink_tv;
    PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Switches SubmitBtn between phases. False means the next press checks the number and sends a
     * code; true means it confirms the typed OTP.
     */
    Boolean isCodeSent = false;
    ProgressBar progressBar2;
    CardView countryPicker;
    TextView countrydialcode;
    ImageView countryflag;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        RootView = inflater.inflate(R.layout.signup_lyt, container, false);
        // Wires the @OnClick method onbacklink to loginlink_tv through signup_frag_ViewBinding.
        // The other views are looked up by hand below.
        ButterKnife.bind(this, RootView);

        mobilenum_et = RootView.findViewById(R.id.mobilenum_et);
        name_et = RootView.findViewById(R.id.name_et);
        pass_et = RootView.findViewById(R.id.pass_et);
        loginlink_tv = RootView.findViewById(R.id.loginlink_tv);
        signup_btn = RootView.findViewById(R.id.signup_btn);
        otp_et = RootView.findViewById(R.id.otp_et);
        otp_til = RootView.findViewById(R.id.otp_til);
        progressBar2 = RootView.findViewById(R.id.progressBar2);
        countryPicker = RootView.findViewById(R.id.countrypick);
        countrydialcode = RootView.findViewById(R.id.countrydialcode);
        countryflag = RootView.findViewById(R.id.countryflag);



        mAuth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance();

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backpack.isNetworkConnected(mContext)){
                    // The key is built the same way as in login_frag (dial code followed by
                    // digits), so the record written here is the one the login screen looks up.
                    SubmitBtn(countrydialcode.getText().toString()+mobilenum_et.getText().toString());

                }else {
                    Snackbar.make(RootView, "Please connect to internet", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        countryflag.setBackgroundResource(R.drawable.ic_india);


        countryPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPicker picker = new CountryPicker.Builder().with(mContext)
                        .listener(Countrylistener())
                        .build();

                // Needs an AppCompatActivity host, as in login_frag.
                picker.showBottomSheet((AppCompatActivity) mContext);
            }
        });


        return RootView;
    }



    private OnCountryPickerListener Countrylistener() {
        return new OnCountryPickerListener() {
            @Override
            public void onSelectCountry(Country country) {
                countryflag.setBackgroundResource(country.getFlag());
                countrydialcode.setText(country.getDialCode());
                Log.d(LOG,country.getDialCode());
            }
        };
    }

    /**
     * Called through the binding's debounced click listener and hands control to the host
     * activity's back handling.
     */
    @OnClick(R.id.loginlink_tv)
    public void onbacklink() {
        ((Activity) mContext).onBackPressed();
    }


    /**
     * Disables the number field and the country card so the number being verified cannot change
     * before the user record is written under it. Verification uses a 60-second timeout and
     * reports to the callbacks below, which are tied to the host activity.
     */
    private void sendVerftoNum(final String mobilenum) {
        Log.d(LOG, "helll ");
        mobilenum_et.setEnabled(false);
        countryPicker.setEnabled(false);
        FirebaseApp.initializeApp(mContext);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobilenum,
                60,
                TimeUnit.SECONDS,
                (Activity) mContext,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        Log.d(LOG, "onVerificationCompleted " + credential.getSmsCode());
                        progressBar2.setVisibility(View.GONE);
                        otp_et.getText().clear();
                        otp_et.setText(credential.getSmsCode());
                        insertNewUserToDb(mobilenum);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {

                        Log.d(LOG, "onVerificationFailed " + e.getMessage());
                        mobilenum_et.setEnabled(true);
                        countryPicker.setEnabled(true);
                        progressBar2.setVisibility(View.GONE);
                        // Unlocks the inputs and resets the phase, so the next press checks the
                        // number again and requests a fresh code.
                        isCodeSent = false;
                        Toast.makeText(mContext, "Verification Failed " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        isCodeSent = true;
                        otp_til.setVisibility(View.VISIBLE);
                        // The progress bar stays visible after the code is sent. Only
                        // onVerificationCompleted and onVerificationFailed hide it.
                        progressBar2.setVisibility(View.VISIBLE);
                        verificationId = s;
                        resendToken = forceResendingToken;
                        Log.d(LOG, "onCodeSent " + s + "  " + resendToken);
                    }
                });
    }


    private void SubmitBtn(final String mobilenum) {
        // matches("") is true only for an empty string, so whitespace passes. Fields are checked
        // in the order name, password, number, and each press flags only the first empty one.
        if (name_et.getText().toString().matches("")) {
            name_et.setError("Please enter valid name");
        } else if (pass_et.getText().toString().matches("")) {
            pass_et.setError("Please enter valid password");
        } else if (mobilenum_et.getText().toString().matches("")) {
            mobilenum_et.setError("Please enter valid mobile number");
        } else {
            if (!isCodeSent) {
                //Sending OTP to user
                Toast.makeText(mContext, "Sending OTP...", Toast.LENGTH_LONG).show();
                // The result snapshot is the parent of any matching children. With no match it
                // holds no value and getValue returns null, which is taken to mean the number is
                // unregistered.
                database.getReference("Users").orderByChild("mobile").equalTo(mobilenum).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        User user = dataSnapshot.getValue(User.class);
                        if (user == null) {
                            try {

                                Log.d("isExists", "Not Exist");
                                sendVerftoNum(mobilenum);//THE USER NUMBER IS NEW, NEED TO VERIFY USING OTP
                            } catch (Exception ex) {

                            }
                        } else {
                            // An existing record is read from the child keyed by the full number,
                            // the same key insertNewUserToDb writes.
                            User user2 = dataSnapshot.child(mobilenum).getValue(User.class);
                            Snackbar.make(RootView, "Mobile number " + mobilenum + " is already registered", Snackbar.LENGTH_LONG).show();
                            Log.d("isExists", user2.getMobile() + "");
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        Log.d("isExists", "No");
                        Snackbar.make(RootView, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                });

            } else if (otp_et.getText().toString().matches("")) {
                otp_et.setError("Please enter valid OTP");
            } else {
                // Pairs the verificationId from onCodeSent with the typed code. Confirmation
                // happens in signInWithPhoneAuthCredential.
                phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, otp_et.getText().toString());
                signInWithPhoneAuthCredential(phoneAuthCredential, mobilenum);
            }

        }
    }

    /**
     * Signs in with the phone credential; its listener is tied to the host activity. On success
     * the user is written. On failure the exception message is shown, plus a second message when
     * the code was rejected. isCodeSent stays true, so the user can retype the OTP and press
     * again.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential, final String mobile) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener((Activity) mContext, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, store the new user
                            Log.d(LOG, "signInWithCredential:success");
                            insertNewUserToDb(mobile);
                        } else {

                            // Sign in failed, display a message
                            Log.w(LOG, "signInWithCredential:failure", task.getException());
                            Toast.makeText(mContext, task.getException().getMessage(), Toast.LENGTH_LONG).show();

                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(mContext, "The verification code entered was invalid", Toast.LENGTH_LONG).show();

                            }

                        }
                    }
                });
    }

    /**
     * Writes a User built from the typed name and password and the verified number, plus fixed
     * remaining constructor values, at Users/<mobile>. This replaces anything already at that key.
     */
    private void insertNewUserToDb(final String mobile) {
        final DatabaseReference databaseReference = database.getReference("Users").child(mobile);

        databaseReference.setValue(new User(name_et.getText().toString(),
                pass_et.getText().toString(),
                mobile,
                "",
                "",
                3,
                0.0f,
                false)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // A failed write shows a retry message and stops, so there is no read-back and the
                // screen stays open.
                if (!task.isSuccessful()) {
                    Toast.makeText(mContext, "Sorry! Try Again Later", Toast.LENGTH_LONG).show();
                    return;
                }
                // After a successful write the node is read once more before success is reported.
                // The back stack is then popped to return to the screen beneath this one.
                databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Toast.makeText(mContext, "User Account Created Successfully", Toast.LENGTH_LONG).show();
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(mContext, "Sorry! Try Again Later", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Used as Context and cast to Activity throughout, including inside the asynchronous
        // Firebase callbacks.
        mContext = context;
    }
}
