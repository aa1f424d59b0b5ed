// Replacement for the country picker library, which is not served here: a bottom sheet that lists the
// countries that libphonenumber knows, named by java.util.Locale, with their calling codes.
package com.mukesh.countrypicker;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Lists each region libphonenumber supports, sorted by display name in the device locale, and
 * passes the tapped country to the listener, then closes the sheet.
 */
public class CountryPicker {

    /** Placeholder flags: plain colours, taken in turn so that neighbours in the list differ. */
    private static final int[] FLAGS = {android.R.color.holo_red_dark, android.R.color.holo_blue_dark,
            android.R.color.holo_green_dark, android.R.color.holo_purple, android.R.color.black};

    private final Context context;
    private final OnCountryPickerListener listener;

    private CountryPicker(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public void showBottomSheet(AppCompatActivity activity) {
        final List<Country> countries = countries();
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, countries));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onSelectCountry(countries.get(position));
                sheet.dismiss();
            }
        });
        sheet.setContentView(list);
        sheet.show();
    }

    private List<Country> countries() {
        PhoneNumberUtil phoneNumbers = PhoneNumberUtil.getInstance();
        Locale locale = context.getResources().getConfiguration().locale;
        Map<String, String> regionsByName = new TreeMap<>(Collator.getInstance(locale));
        for (String region : phoneNumbers.getSupportedRegions()) {
            regionsByName.put(new Locale("", region).getDisplayCountry(locale), region);
        }
        List<Country> countries = new ArrayList<>();
        for (Map.Entry<String, String> country : regionsByName.entrySet()) {
            // Flags cycle through five plain colours by position, so the sixth country is red
            // again, unlike the library, which shows real flag images.
            countries.add(new Country(country.getKey(), "+" + phoneNumbers.getCountryCodeForRegion(country.getValue()),
                    FLAGS[countries.size() % FLAGS.length]));
        }
        return countries;
    }

    public static class Builder {

        private Context context;
        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
