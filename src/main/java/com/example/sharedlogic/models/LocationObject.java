/*
 * Models one map place: names, address, coordinates, type, marker style, categories and a
 * timestamp. It can be built from a raw LatLng, a Places API Place, an ExplorePlaceItem or a
 * Parcel, and it is serialised by Gson, by Firebase (which skips @Exclude members) and as a
 * Parcelable. Coordinates are held twice, as the latitude/longitude doubles and as a cached
 * LatLng. setLocation truncates to six decimals and updates both, while getLocation rebuilds the
 * LatLng from the doubles when needed. The class also serves as a ClusterItem and takes its marker
 * icons from MarkerCreator, whose caches must be initialised before any icon is requested.
 */
package com.example.sharedlogic.models;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.example.sharedlogic.util.SettingsWrapper;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;
import com.google.maps.android.clustering.ClusterItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationObject implements Parcelable, ClusterItem {

    /**
     * Both date formats follow the device's default locale; the display one its time zone, the GPX one
     * UTC, which its 'Z' states.
     */
    private static final SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
    private static final SimpleDateFormat gpxDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    static {
        gpxDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    /**
     * Uses the default locale's symbols. 3.5 formats as "03.50000" and -3.5 as "-03.50000", and
     * locales with a comma decimal separator print commas.
     */
    public static final DecimalFormat coordinates = new DecimalFormat("00.00000");
    private static final DecimalFormat df = new DecimalFormat("##.#######",
            DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    @SerializedName("address")
    public String address = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("description")
    public String description = "";
    @SerializedName("originalName")
    public String originalName = "";
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("place_id")
    public String place_id;
    @SerializedName("attribution")
    public String attribution;
    /**
     * New places default to OTHER unless a constructor or a deserialiser sets another code.
     */
    @SerializedName("type")
    public int type = PlacesTypes.OTHER;
    @SerializedName("addressObject")
    public AddressObject addressObject;
    /**
     * -1 marks an unset time. Both time getters return "" unless the value is positive.
     */
    @SerializedName("timestamp")
    public long timestamp = -1;
    @SerializedName("customMarkerData")
    public LocationCustomMarkerData customMarkerData;
    @SerializedName("selectedCategories")
    public List<String> selectedCategories;
    @Exclude
    public boolean isNew = true;
    /**
     * The id of the place's row in the app's database; 0 until the place is stored or read from there.
     */
    @Exclude
    public long slimLocationId;
    /**
     * 10^6. setLocation multiplies by this, casts to int and divides back, which keeps six
     * decimals.
     */
    double precision = Math.pow(10, 6);
    @Exclude
    public LatLng location;
    @SerializedName("place_name")
    private String place_name;
    @SerializedName("rating")
    private float rating;
    @SerializedName("secondType")
    public int secondType;

    public LocationObject() {
        // Every constructor that chains here leaves selectedCategories as an empty list. The
        // Parcel constructor does not chain here, so its result keeps null.
        selectedCategories = new ArrayList<>();
    }

    /**
     * Truncates first, then names the place after the stored coordinates. For example,
     * LatLng(10.25, -3.5) gives the name "10.25000,-03.50000" in a locale that uses a point.
     */
    public LocationObject(LatLng location) {
        this();
        setLocation(location);
        name = coordinates.format(latitude) + "," + coordinates.format(longitude);
    }

    public LocationObject(LatLng position, String name, String place_id) {
        this();
        setLocation(position);
        // A null name leaves both name and originalName at their "" defaults.
        if (name != null) {
            this.name = name;
            originalName = name;
        }

        this.place_id = place_id;
    }


    public LocationObject(Place place) {
        this();
        if (place.getName() != null) {
            name = place.getName().toString();
            originalName = name;
            try {
                // place_name holds the URL-encoded name; for example, "Café Roma" becomes
                // "Caf%C3%A9+Roma". UTF-8 is a charset every Java platform must support, so the
                // catch is not expected to run.
                setPlace_name(URLEncoder.encode(originalName, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (place.getAttributions() != null) {
            attribution = place.getAttributions().toString();
        }
        // An AddressObject is always created, even when the Place has no address. The top-level
        // address field stays "".
        addressObject = new AddressObject();
        if (place.getAddress() != null) {
            addressObject.address = place.getAddress().toString();
        }
        type = PlacesTypes.OTHER;
        setLocation(place.getLatLng());
        rating = place.getRating();
        place_id = place.getId();
    }

    /**
     * Same steps as the Place constructor, except that no attribution is copied.
     */
    public LocationObject(ExplorePlaceItem place) {
        this();
        if (place.name != null) {
            name = place.name;
            originalName = name;
            try {
                setPlace_name(URLEncoder.encode(originalName, "UTF-8"));

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        addressObject = new AddressObject();
        if (place.address != null) {
            addressObject.address = place.address;
        }
        type = PlacesTypes.OTHER;
        setLocation(place.getLatLng());
        rating = place.rating;
        place_id = place.place_id;
    }

    /**
     * Reads in writeToParcel's order. setLocation derives truncated doubles from the parcelled
     * LatLng, and the final two reads then overwrite them with the raw parcelled doubles.
     * timestamp, originalName, rating, secondType and selectedCategories are not parcelled, so
     * they keep their field defaults, and selectedCategories stays null.
     */
    protected LocationObject(Parcel in) {
        address = in.readString();
        setLocation(in.readParcelable(LatLng.class.getClassLoader()));
        name = in.readString();
        description = in.readString();
        type = in.readInt();
        setNew(in.readByte() != 0);
        addressObject = in.readParcelable(AddressObject.class.getClassLoader());
        place_id = in.readString();
        attribution = in.readString();
        setPlace_name(in.readString());
        setCustomMarkerData(in.readParcelable(LocationCustomMarkerData.class.getClassLoader()));
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    public static final Creator<LocationObject> CREATOR = new Creator<LocationObject>() {
        @Override
        public LocationObject createFromParcel(Parcel in) {
            return new LocationObject(in);
        }

        @Override
        public LocationObject[] newArray(int size) {
            return new LocationObject[size];
        }
    };

    /**
     * Chooses the link by a settings flag. With the flag set it builds a Google Maps search with
     * query_place_id when place_id exists, otherwise a plain q= query such as q=10.25+-3.5.
     * Without the flag it builds a geo: URI such as geo:10.25,-3.5.
     */
    public static Uri getPlaceURL(LocationObject place) {
        if (SettingsWrapper.isGMapsUri()) {
            if (place.place_id == null) {
                return Uri.parse("https://maps.google.com/maps?q=" + place.getLocation().latitude + "+" + place.getLocation().longitude);
            } else {
                return Uri.parse("https://www.google.com/maps/search/?api=1" +
                        "&query=" + place.getLocation().latitude + "+" + place.getLocation().longitude + "&query_place_id=" + place.place_id);
            }

        } else {

            return Uri.parse("geo:" + place.getLocation().latitude + "," + place.getLocation().longitude);

        }
    }

    /**
     * Copies the cached LatLng back into the doubles without truncation. location must be non-null
     * here.
     */
    public void convertLocation() {

        longitude = location.longitude;
        latitude = location.latitude;

    }

    @Exclude
    public void setLocation() {
        this.location = new LatLng(latitude, longitude);
    }


    @Exclude
    public float getRating() {
        return rating;
    }

    @Exclude
    public void setRating(float rating) {
        this.rating = rating;
    }

    @Exclude
    public void setIsNew(boolean b) {
        isNew = b;
    }

    @Exclude
    public String getTimeString() {
        String time = "";
        if (timestamp > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            time = (dateformat.format(calendar.getTime()) + "\n");
        }
        return time;
    }

    @Exclude
    public String getGPXTime() {
        String time = "";
        if (timestamp > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp);
            time = (gpxDateFormat.format(calendar.getTime()));
        }
        return time;

    }

    /**
     * Joins with ", ", so [Food, Park] becomes "Food, Park". A null or empty list returns null
     * rather than "".
     */
    public String getSelectedCategoriesString() {
        if (selectedCategories != null && selectedCategories.size() > 0) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < selectedCategories.size(); i++) {
                s.append(selectedCategories.get(i));
                if (i != selectedCategories.size() - 1) s.append(", ");
            }
            return s.toString();
        } else {
            return null;
        }
    }

    /**
     * New places get the NONE icon. Other places use the custom colour marker when one is set, and
     * otherwise the icon for their type.
     */
    public BitmapDescriptor getMapIcon(Context context) {
        if (isNew()) {
            return MarkerCreator.getBitmapForType(PlacesTypes.NONE);
        } else {
            if (getCustomMarkerData() == null) {
                return MarkerCreator.getBitmapForType(type);
            } else {
                return MarkerCreator.getBitmapForMarkerData(getCustomMarkerData(), context);
            }
        }
    }

    /**
     * The icon for the place's type; a custom marker colour needs a Context, see getMapIcon(Context).
     */
    @Exclude
    public BitmapDescriptor getMapIcon() {
        return MarkerCreator.getBitmapForType(isNew() ? PlacesTypes.NONE : type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeParcelable(getLocation(), 0);
        parcel.writeString(name);
        parcel.writeString(description);
        parcel.writeInt(type);
        parcel.writeByte((byte) (isNew() ? 1 : 0));
        parcel.writeParcelable(addressObject, i);
        parcel.writeString(place_id);
        parcel.writeString(attribution);
        parcel.writeString(getPlace_name());
        parcel.writeParcelable(getCustomMarkerData(), 0);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
    }

    @Override
    @Exclude
    public LatLng getPosition() {
        return getLocation();
    }

    @Override
    @Exclude
    public String getTitle() {
        return name;
    }

    @Override
    @Exclude
    public String getSnippet() {
        return description;
    }

    /**
     * No z-index of its own: the cluster renderer leaves the marker's default.
     */
    @Override
    @Exclude
    public Float getZIndex() {
        return null;
    }


    /**
     * Two places are equal when their LatLng coordinates match exactly. Names, ids, type and
     * categories are ignored.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocationObject that = (LocationObject) o;

        if (getLocation() != null && that.getLocation() != null) {
            if (getLocation().latitude != that.getLocation().latitude) return false;
            if (getLocation().longitude != that.getLocation().longitude) return false;
        } else {
            return super.equals(o);
        }
        return true;
    }

    /**
     * Hashes the bit patterns of the same two coordinates that equals compares, with a 31
     * multiplier.
     */
    public int hashCode() {
        int result;
        long temp;
        if (getLocation() != null) {
            temp = Double.doubleToLongBits(getLocation().latitude);
            result = 31 + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(getLocation().longitude);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
        } else {
            result = super.hashCode();
        }
        return result;
    }

    @Exclude
    public boolean isNew() {
        return isNew;
    }

    @Exclude
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Exclude
    public int getSecondType() {
        return secondType;
    }

    public void setSecondType(int secondType) {
        this.secondType = secondType;
    }

    public String getPlace_name() {
        return place_name;
    }

    public void setPlace_name(String place_name) {
        this.place_name = place_name;
    }

    public LocationCustomMarkerData getCustomMarkerData() {
        return customMarkerData;
    }

    public void setCustomMarkerData(LocationCustomMarkerData customMarkerData) {
        this.customMarkerData = customMarkerData;
    }

    @Exclude
    public LatLng getLocation() {
        if (location == null || location.latitude == 0 || location.longitude == 0) {
            location = new LatLng(latitude, longitude);
        }
        return location;
    }

    @Exclude
    public void setLocation(LatLng location) {
        latitude = (int) (precision * location.latitude) / precision;
        longitude = (int) (precision * location.longitude) / precision;
        this.location = new LatLng(latitude, longitude);
    }
}
