/*
 * Builds a travelway feature from a JSON object holding id, level and geometry. The geometry is
 * handed back to the deserialization context, so it is read by whatever GeoJSONObject adapter the
 * calling Gson has. The result is stored three ways: as the object, as its JSON text, and as a
 * Realm list of latitude and longitude rows tagged with the feature's id.
 */
package gov.mo.dot.timm.json;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.Position;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;

import io.realm.RealmList;

import java.lang.reflect.Type;

import org.json.JSONException;

public class TravelwayFeatureConverter implements JsonDeserializer<TravelwayFeature>, JsonSerializer<TravelwayFeature> {
    @Override
    public TravelwayFeature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject jObj = json.getAsJsonObject();

        // Both id and level must be present, because get returns null for an absent member and
        // getAsInt then fails.
        int id = jObj.get("id").getAsInt();
        int level = jObj.get("level").getAsInt();
        // A JSON null geometry comes back as null, which skips the text and coordinate steps
        // below.
        GeoJSONObject geometry = context.deserialize(jObj.get("geometry"), GeoJSONObject.class);

        TravelwayFeature feature = new TravelwayFeature();
        feature.setId(id);
        feature.setLevel(level);
        feature.setGeometryObject(geometry);

        if (geometry != null) {
            try {
                feature.setGeometry(geometry.toJSON().toString());
            } catch (JSONException e) {
                throw new JsonParseException(e);
            }

            RealmList<TravelwayFeatureCoordinate> coords = new RealmList<>();
            // The cast requires a LineString, and any other geometry type fails here with
            // ClassCastException.
            LineString line = (LineString) geometry;
            for (Position pos : line.getPositions()) {
                TravelwayFeatureCoordinate coord = new TravelwayFeatureCoordinate();
                // Each row carries the feature id so it can be matched back to its feature.
                coord.setFeatureId(feature.getId());
                coord.setLatitude(pos.getLatitude());
                coord.setLongitude(pos.getLongitude());
                coords.add(coord);
            }
            feature.setCoordinates(coords);
        }

        return feature;
    }

    @Override
    public JsonElement serialize(TravelwayFeature src, Type typeOfSrc, JsonSerializationContext context) {
        return null;
    }
}
