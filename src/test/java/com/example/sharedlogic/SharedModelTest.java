package com.example.sharedlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.preference.PreferenceManager;

import com.example.sharedlogic.models.AddressObject;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.example.sharedlogic.models.PlacesTypes;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.LocationsJsonParserHelper;
import com.example.sharedlogic.util.SettingsWrapper;
import com.google.android.gms.maps.model.LatLng;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The place model and the stored-data wrappers, with the Application made from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class SharedModelTest {

    private static LocationObject place() {
        LocationObject place = new LocationObject(new LatLng(51.5074569, -0.1277583), "Home", null);
        place.description = "front door";
        place.type = PlacesTypes.HOME;
        place.addressObject = new AddressObject();
        place.addressObject.address = "1 Main St";
        return place;
    }

    @Test
    public void placeSurvivesAParcelRoundTrip() {
        Parcel parcel = Parcel.obtain();
        place().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LocationObject back = LocationObject.CREATOR.createFromParcel(parcel);

        assertEquals("Home", back.name);
        assertEquals("front door", back.description);
        assertEquals(PlacesTypes.HOME, back.type);
        assertEquals("1 Main St", back.addressObject.address);
        // setLocation truncates to six decimals
        assertEquals(new LatLng(51.507456, -0.127758), back.getLocation());
        assertEquals(place(), back);
    }

    @Test
    public void placeUrlFollowsTheMapsSetting() {
        LocationObject place = place();
        assertEquals("https://maps.google.com/maps?q=51.507456+-0.127758", LocationObject.getPlaceURL(place).toString());
        place.place_id = "abc";
        assertEquals("https://www.google.com/maps/search/?api=1&query=51.507456+-0.127758&query_place_id=abc",
                LocationObject.getPlaceURL(place).toString());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("gmaps_uri_use", false).commit();
        assertEquals("geo:51.507456,-0.127758", LocationObject.getPlaceURL(place).toString());
    }

    @Test
    public void storedPlacesAndCategoriesReadBack() {
        LocalDataHelper.storePlacesList(Collections.singletonList(place()));
        List<LocationObject> places = LocalDataHelper.getPlacesList();
        assertEquals(1, places.size());
        assertEquals("Home", places.get(0).name);
        assertEquals(new LatLng(51.507456, -0.127758), places.get(0).getLocation());

        LocalDataHelper.setCategories(Collections.singletonList(new PlaceCategory("Work")));
        assertEquals("Work", LocalDataHelper.getCurrentCategories().get(0).categoryName);
        LocalDataHelper.setMapType(3);
        assertEquals(3, LocalDataHelper.getMapType());
        assertTrue(!LocalDataHelper.wereTracksSynced());
        LocalDataHelper.setTracksSynced();
        assertTrue(LocalDataHelper.wereTracksSynced());
    }

    @Test
    public void settingsReadTheKeysTheSettingsScreenWrites() {
        assertTrue(SettingsWrapper.shouldUseMetricSystem());
        assertEquals(1, SettingsWrapper.getMapStyle());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("use_metric_system", false)
                .putString("map_style_key", "bad").putBoolean("show_dms", true).commit();
        assertTrue(!SettingsWrapper.shouldUseMetricSystem());
        // an unparsable style falls back to the normal one
        assertEquals(1, SettingsWrapper.getMapStyle());
        assertTrue(SettingsWrapper.showDMS());
    }

    @Test
    public void placeListParserKeepsFieldsAndReadsBrokenJsonAsEmpty() {
        List<LocationObject> list = LocationsJsonParserHelper.getListOfLocationsFromJSONString(
                "[{\"name\":\"Cafe\",\"latitude\":10.5,\"longitude\":20.25,\"type\":0,\"address\":\"Rd 1\"}]");
        assertEquals(1, list.size());
        assertEquals("Cafe", list.get(0).name);
        assertEquals(new LatLng(10.5, 20.25), list.get(0).getLocation());
        assertEquals(PlacesTypes.FOOD, list.get(0).type);
        assertTrue(LocationsJsonParserHelper.getListOfLocationsFromJSONString("{not json").isEmpty());
    }
}
