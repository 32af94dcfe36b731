/*
 * Pins the date and GeoJSON conversion of the shared Gson and the XML serializer. Dates are ISO
 * 8601 with an offset and whole seconds, and GeoJSON text survives a round trip unchanged.
 */
package gov.mo.dot.timm.json;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.net.DefaultService;

import java.util.Date;

import org.junit.Test;
import org.simpleframework.xml.Serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ConvertersTest extends RobolectricFixture {
    /**
     * The instant of 08:15 at offset -06:00, that is 14:15 UTC, in epoch milliseconds.
     */
    private static final long MARCH_1_2017_1415_UTC = 1488377700000L;

    @Test
    public void jsonDatesAreIsoWithoutMillis() {
        Gson gson = DefaultService.Factory.getDefaultGson();
        assertEquals(MARCH_1_2017_1415_UTC, gson.fromJson("\"2017-03-01T08:15:00-06:00\"", Date.class).getTime());
        // Writing drops milliseconds, so 1999 ms reads back as 1000; GsonHelper's Gson writes the
        // same text.
        assertEquals(1000L, gson.fromJson(gson.toJson(new Date(1999)), Date.class).getTime());
        assertEquals(gson.toJson(new Date(1999)), GsonHelper.getDefaultGson().toJson(new Date(1999)));
        // Fractional seconds, a date alone and text that is no date must each raise
        // JsonParseException.
        for (String text : new String[]{"\"2017-03-01T08:15:00.250-06:00\"", "\"2017-03-01\"", "\"soon\""}) {
            try {
                gson.fromJson(text, Date.class);
                fail(text);
            } catch (JsonParseException expected) {
            }
        }
    }

    @Test
    public void geoJsonGoesBothWaysAsItsText() {
        Gson gson = DefaultService.Factory.getDefaultGson();
        String point = "{\"type\":\"Point\",\"coordinates\":[-92.5,38.5,0]}";
        // The type adapter keeps the key order and all three coordinate values, so the text comes
        // back identical.
        assertEquals(point, gson.toJson(gson.fromJson(point, GeoJSONObject.class), GeoJSONObject.class));
    }

    @Test
    public void xmlDatesAreIsoWithoutMillis() throws Exception {
        Serializer serializer = DefaultService.Factory.getDefaultSerializer();
        String xml = "<message><id>1</id><title>t</title><detail>d</detail><timestamp>%s</timestamp></message>";
        Alert alert = serializer.read(Alert.class, String.format(xml, "2017-03-01T08:15:00-06:00"));
        assertEquals(MARCH_1_2017_1415_UTC, alert.getTimestamp().getTime());
        try {
            // The XML reader also rejects a time without an offset.
            serializer.read(Alert.class, String.format(xml, "2017-03-01T08:15:00"));
            fail();
        } catch (Exception expected) {
        }
    }
}
