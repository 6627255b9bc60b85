/*
 * Stand-in for the host platform's country lookup, over the ISO countries that java.util.Locale
 * knows: by two- or three-letter code, or by English or Chinese name, ignoring case. Null or an
 * unknown value gives null.
 */
package kd.ebg.aqap.common.utils;

import java.util.Locale;

import kd.ebg.egf.common.framework.bank.info.CountryISOCode;

public class ISOCountryUtils {

    private static final ISOCountryUtils INSTANCE = new ISOCountryUtils();

    public static ISOCountryUtils getInstance() {
        return INSTANCE;
    }

    public CountryISOCode getCountryInfo(String code) {
        for (String country : Locale.getISOCountries()) {
            Locale locale = new Locale("", country);
            if (country.equalsIgnoreCase(code) || locale.getISO3Country().equalsIgnoreCase(code)) {
                return new CountryISOCode(country, locale.getISO3Country());
            }
        }
        return null;
    }

    public CountryISOCode getCountryInfoByName(String name) {
        for (String country : Locale.getISOCountries()) {
            Locale locale = new Locale("", country);
            if (locale.getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)
                    || locale.getDisplayCountry(Locale.SIMPLIFIED_CHINESE).equals(name)) {
                return new CountryISOCode(country, locale.getISO3Country());
            }
        }
        return null;
    }
}
