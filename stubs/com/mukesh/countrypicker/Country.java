// Replacement for the country picker library, which is not served here: see CountryPicker.
package com.mukesh.countrypicker;

public class Country {

    private final String name;
    private final String dialCode;
    private final int flag;

    Country(String name, String dialCode, int flag) {
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /** A drawable resource: a plain solid colour that stands in for the flag's missing art. */
    public int getFlag() {
        return flag;
    }

    public String getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return name + "  " + dialCode;
    }
}
