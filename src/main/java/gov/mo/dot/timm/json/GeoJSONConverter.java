package gov.mo.dot.timm.json;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Gson trees and the org.json based GeoJSON model: JSON text is used on the way in and a
 * JSONObject on the way out.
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
            return context.serialize(src.toJSON(), JSONObject.class);
        } catch (JSONException e) {
            // serialize cannot declare checked exceptions, so the failure is wrapped unchecked.
            throw new RuntimeException(e);
        }
    }
}
