package gov.mo.dot.timm.json;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * Bridges Gson trees and the org.json based GeoJSON model through JSON text, both ways.
 */
public class GeoJSONConverter implements JsonDeserializer<GeoJSONObject>, JsonSerializer<GeoJSONObject> {
    @Override
    public GeoJSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The element is printed back to JSON text because GeoJSON.parse reads a string, not a
            // Gson tree.
            return GeoJSON.parse(json.toString());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(GeoJSONObject src, Type typeOfSrc, JsonSerializationContext context) {
        try {
            // Printed and parsed back, as Gson would reflect over the JSONObject's private fields.
            return new JsonParser().parse(src.toJSON().toString());
        } catch (JSONException e) {
            // serialize cannot declare checked exceptions, so the failure is wrapped unchecked.
            throw new RuntimeException(e);
        }
    }
}
