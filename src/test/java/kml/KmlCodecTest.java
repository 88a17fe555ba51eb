package kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geojson.GeoJsonParser;
import com.brivono.test.parser.gpx.CustomGPXParser;
import com.example.sharedlogic.models.LocationObject;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The KML, GPX and GeoJSON codecs: places written and read back. */
@RunWith(RobolectricTestRunner.class)
public class KmlCodecTest {

    @Test
    public void placeSurvivesAKmlRoundTrip() throws Exception {
        LocationObject place = new LocationObject(new LatLng(48.858, 2.2945), "Tour <Eiffel> & co", null);
        place.description = "<3 the view";
        place.address = "Champ de Mars";
        place.type = 1;
        place.timestamp = 1_700_000_000_000L;

        String kml = KmlCodec.INSTANCE.convertData(Collections.singletonList(place));
        List<LocationObject> back = KmlCodec.INSTANCE.parseData(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, back.size());
        LocationObject read = back.get(0);
        assertEquals("Tour <Eiffel> & co", read.name);
        assertEquals("<3 the view", read.description);
        assertEquals("Champ de Mars", read.address);
        assertEquals(1, read.type);
        assertEquals(1_700_000_000_000L, read.timestamp);
        assertEquals(new LatLng(48.858, 2.2945), read.getLocation());
    }

    @Test
    public void placeSurvivesGpxAndGeoJsonRoundTrips() {
        LocationObject place = new LocationObject(new LatLng(-33.857, 151.215), "<Opera>", null);
        place.description = "harbour";
        place.address = "Bennelong Point";
        place.type = 2;
        place.timestamp = 1_700_000_000_000L;
        List<LocationObject> places = Collections.singletonList(place);

        String gpx = CustomGPXParser.convertData("trip", places);
        assertTrue(gpx.contains("<time>2023-11-14T22:13:20Z</time>"));
        LocationObject read = CustomGPXParser.parseData(new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8))).get(0);
        assertEquals("<Opera>", read.name);
        assertEquals("harbour", read.description);
        assertEquals(1_700_000_000_000L, read.timestamp);
        assertEquals(new LatLng(-33.857, 151.215), read.getLocation());

        read = GeoJsonParser.INSTANCE.parseData(GeoJsonParser.INSTANCE.convertData(places)).get(0);
        assertEquals("<Opera>", read.name);
        assertEquals("harbour", read.description);
        assertEquals("Bennelong Point", read.address);
        assertEquals(2, read.type);
        assertEquals(1_700_000_000_000L, read.timestamp);
        assertEquals(new LatLng(-33.857, 151.215), read.getLocation());
    }
}
