package com.cydadex.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import com.cydadex.Models.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Countries stored the way SplashActivity stores them are read back by the calls the screens make. */
@RunWith(RobolectricTestRunner.class)
public class CountryManagerTest {

    private static ContentValues country(String id, String name, String code, String min, String max) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("currency", "EUR");
        cv.put("country_calling_code", code);
        cv.put("minimum_value", min);
        cv.put("image", "flag_" + id + ".png");
        cv.put("maximum_value", max);
        cv.put("iso_short_code", name.substring(0, 2).toUpperCase());
        return cv;
    }

    @Test
    public void countriesStoredAtStartAreReadBackByTheScreens() {
        ArrayList<ContentValues> list = new ArrayList<>();
        list.add(country("7", "Germany", "49", "10", "11"));
        list.add(country("9", "Ireland", "353", "9", "9"));
        DbManager.getInstance().openDatabase().delete("countries", null, null);
        DbManager.getInstance().replaceList("countries", list);
        DbManager.getInstance().closeDatabase();

        List<Country> countries = CountryManager.getCountries();
        assertEquals(2, countries.size());
        assertEquals("Ireland", CountryManager.getCountryName("9"));
        assertEquals("7", CountryManager.getCountryId("Germany"));
        assertEquals("353", CountryManager.getCountryCode("9"));
        assertEquals(11, CountryManager.getCountryPhoneMaxLength("7"));
        assertEquals(10, CountryManager.getCountryPhoneMinLength("7"));
        assertEquals("flag_9.png", CountryManager.getCountryImage("9"));
        assertEquals("", CountryManager.getCountryName("404"));
        assertEquals(-1, CountryManager.getCountryPhoneMaxLength("404"));
    }
}
