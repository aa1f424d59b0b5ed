/*
 * Holds one shared SecurePreferences file and offers a synchronous write, an Observable read and a
 * full clear. getInstance rebuilds the static prefs and editor on every call but creates only one
 * Pref_Helper, so the instance methods act on whatever preferences the latest call built. None of
 * them works until getInstance has run at least once.
 */
package play.go.and.free.View;

import android.content.Context;
import android.content.SharedPreferences;

import com.securepreferences.SecurePreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class Pref_Helper {

    public static Pref_Helper pref_helper = null;
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;

    private Pref_Helper() {
    }

    public static Pref_Helper getInstance(Context context) {
        String password = "PREFS_PASSWORD_PLACEHOLDER";
        String commonPrefName = "appPref.xml";
        prefs = new SecurePreferences(context, password, commonPrefName);
        editor = prefs.edit();
        if (pref_helper == null) {
            pref_helper = new Pref_Helper();
        }
        return pref_helper;
    }

    public void prefputString(String keyStr, String value) {
        editor.putString(keyStr, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    public Observable<String> prefgetString(final String keyStr) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The read happens each time the Observable is subscribed, not when it is built. A
                // missing key emits "userNotExists00" instead of null.
                if (prefs.getString(keyStr, null) != null) {
                    emitter.onNext(prefs.getString(keyStr, null));
                } else {
                    emitter.onNext("userNotExists00");
                }
            }
        });
    }

    public void prefDelete() {
        // Removes every key in this preferences file, not just one entry.
        editor.clear();
        editor.commit();
    }
}
