// Replacement for the country picker library, which is not served here: see CountryPicker.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {

    void onSelectCountry(Country country);
}
