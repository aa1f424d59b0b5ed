/*
 * Signs an existing user in by reading one record from the Firebase Realtime Database at
 * Users/<dial code + typed number> and comparing the typed password with the stored one.
 * onCreateView finds the views, sets India (+91) as the default country and wires four handlers:
 * the country card, the sign-up and forgot-password links, and the sign-in button. The button
 * checks connectivity and then calls SignIn, whose single-read callback either stores the user's
 * name and mobile through Pref_Helper and opens Main2Activity, or shows why sign-in was refused.
 * Every handler uses mContext, which onAttach sets before the view is created.
 */
package play.go.and.free.View.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mukesh.countrypicker.Country;
import com.mukesh.countrypicker.CountryPicker;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import play.go.and.free.R;
import play.go.and.free.View.Main2Activity;
import play.go.and.free.View.Pref_Helper;
import play.go.and.free.model.User;

public class login_frag extends Fragment {


    View RootView;
    private Context mContext;
    private EditText mobile_et, pass_et;
    private Button signin_btn;
    /**
     * Begun once in onCreateView and shared by both link handlers set up through openOnClick.
     */
    FragmentTransaction fragmentTransaction;
    private TextView countrydialcode;
    private ImageView countryflag;
    private CardView countrycard;
    private ProgressBar progressBar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        RootView = inflater.inflate(R.layout.login_lyt, container, false);
        fragmentTransaction = getFragmentManager().beginTransaction();

        mobile_et = RootView.findViewById(R.id.mobilenum_et);
        pass_et = RootView.findViewById(R.id.pass_et);
        signin_btn = RootView.findViewById(R.id.signin_btn);
        countrydialcode=RootView.findViewById(R.id.countrydialcode);
        countryflag=RootView.findViewById(R.id.countryflag);
        countrycard=RootView.findViewById(R.id.countrypick);
        progressBar=RootView.findViewById(R.id.progressBar);

        // These defaults matter because the dial-code text becomes part of the lookup key. With no
        // country picked, "+91" and "9876543210" give the key "+919876543210".
        countryflag.setBackgroundResource(R.drawable.ic_india);
        countrydialcode.setText("+91");
        // Each target fragment is created once per view creation and is reused on every click of
        // its link.
        openOnClick(R.id.signuplink_tv, new signup_frag());
        openOnClick(R.id.forgotlink_tv, new forgot_frag());

        countrycard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryPicker picker = new CountryPicker.Builder().with(mContext)
                        .listener(Countrylistener())
                        .build();

                // The cast needs the host activity to be an AppCompatActivity; any other host
                // throws ClassCastException here.
                picker.showBottomSheet((AppCompatActivity) mContext);
            }
        });

        signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only exceptions thrown while the click is handled are caught here. Errors raised
                // later in the database callback never reach this block.
                try {
                    if (isNetworkConnected()){
                        // The dial code and the digits are joined with no separator, the same way
                        // signup_frag builds the key it writes under Users. The two keys must stay
                        // identical for a registered user to be found.
                        SignIn(countrydialcode.getText().toString()+mobile_et.getText().toString(),pass_et.getText().toString());

                    }else {
                        Snackbar.make(RootView, "Please connect to internet", Snackbar.LENGTH_LONG).show();
                    }
                }catch (Exception ex){
                    progressBar.setVisibility(View.GONE);
                    Snackbar.make(RootView, "Sign in failed " + ex.getMessage(), Snackbar.LENGTH_LONG).show();
                }
            }
        });

        return RootView;
    }

    /**
     * Replaces the content of R.id.container with the given fragment and adds the change to the
     * back stack, so Back returns to this login screen.
     */
    private void openOnClick(int linkId, final Fragment fragment) {
        RootView.findViewById(linkId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentTransaction.replace(R.id.container, fragment).addToBackStack(null).commit();
            }
        });
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Treats any active network as connected. A null active network means there is none, and
        // the button then shows the "connect to internet" Snackbar.
        return cm.getActiveNetworkInfo() != null;
    }



    /**
     * Keeps the flag and the dial-code text in step with the picked country. The next sign-in then
     * builds its key with the new prefix.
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

    /**
     * Shows the progress bar, then asks for a single read of the user's node; the result arrives
     * asynchronously in the listener below.
     */
    private void SignIn(String mobilenum, String password) {
        progressBar.setVisibility(View.VISIBLE);
        FirebaseDatabase db = FirebaseDatabase.getInstance();

        db.getReference("Users").child(mobilenum).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                progressBar.setVisibility(View.GONE);
                // The checks run in order: a missing record gives "User not found", a blocked
                // account gives the blocked message, and a password mismatch gives "Wrong
                // Credentials". Only a user who passes all three is saved to preferences.
                if (dataSnapshot.exists()) {
                    User user = dataSnapshot.getValue(User.class);
                    if (!user.getBlocked()) {
                        if (password.equals(user.getPassword())) {
                            Pref_Helper prefHelper = Pref_Helper.getInstance(mContext);
                            prefHelper.prefputString("uname", user.getName());
                            prefHelper.prefputString("mobile", user.getMobile());
                            // Finishing the host activity after starting Main2Activity takes the
                            // login screen out of the back navigation.
                            startActivity(new Intent(mContext, Main2Activity.class));
                            ((Activity) mContext).finish();
                        } else {
                            Snackbar.make(RootView, "Wrong Credentials", Snackbar.LENGTH_LONG).show();
                        }
                    } else {
                        Snackbar.make(RootView, "User account is blocked", Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    Snackbar.make(RootView, "User not found", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Snackbar.make(RootView, databaseError.getMessage(), Snackbar.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored here because onCreateView and every click handler use it as the Context and cast
        // it to Activity.
        mContext = context;
    }
}
