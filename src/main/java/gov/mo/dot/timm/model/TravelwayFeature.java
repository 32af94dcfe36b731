/*
 * Stores one travelway feature as a Realm model: an indexed id and level, the geometry as a
 * string, and a list of coordinate points. For Gson, the JSON key "geometryString" fills the
 * stored string while the key "geometry" fills a parsed GeoJSON object that Realm ignores, so that
 * object exists only on the instance Gson builds. The nested Container wraps the feature list
 * under the root name "travelwayFeatures" and, unlike the Issue container, does not implement the
 * Container interface. clone copies id, level and geometry string and deep-copies each coordinate.
 */
package gov.mo.dot.timm.model;

import com.cocoahero.android.geojson.GeoJSONObject;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.TravelwayFeatureRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
@SuppressWarnings("WeakerAccess")
public class TravelwayFeature implements Model, TravelwayFeatureRealmProxyInterface {
    @SuppressWarnings({"InnerClassMayBeStatic", "unused"})
    public static class Container {
        public static final String ROOT_NAME = "travelwayFeatures";

        private RealmList<TravelwayFeature> travelwayFeatures;

        public RealmList<TravelwayFeature> getTravelwayFeatures() { return this.travelwayFeatures; }
    }

    @Index
    private int id;

    @Index
    private int level;

    /**
     * The stored string is read from the JSON key "geometryString", not "geometry".
     */
    @SerializedName("geometryString")
    private String geometry;

    @SerializedName("geometry")
    @Ignore
    private GeoJSONObject geometryObject;

    private RealmList<TravelwayFeatureCoordinate> coordinates;

    public void setCoordinates(RealmList<TravelwayFeatureCoordinate> coordinates) { this.realmSet$coordinates(coordinates); }

    public void setGeometry(String geometry) { this.realmSet$geometry(geometry); }

    /**
     * Assigns the field directly because an ignored field has no realmSet$ accessor.
     */
    public void setGeometryObject(GeoJSONObject geometryObject) { this.geometryObject = geometryObject; }

    public void setId(int id) { this.realmSet$id(id); }

    public void setLevel(int level) { this.realmSet$level(level); }

    public TravelwayFeature() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getId() { return this.realmGet$id(); }

    public int getLevel() { return this.realmGet$level(); }

    public String getGeometry() { return this.realmGet$geometry(); }

    public RealmList<TravelwayFeatureCoordinate> getCoordinates() { return this.realmGet$coordinates(); }

    public GeoJSONObject getGeometryObject() { return this.geometryObject; }

    @Override
    public TravelwayFeature clone() {
        TravelwayFeature clone = new TravelwayFeature();
        clone.setId(this.getId());
        clone.setLevel(this.getLevel());
        clone.setGeometry(this.getGeometry());

        RealmList<TravelwayFeatureCoordinate> coordinates = this.getCoordinates();

        // A null coordinate list is left null on the copy instead of becoming an empty list.
        if (coordinates != null) {
            RealmList<TravelwayFeatureCoordinate> coordinatesClone = new RealmList<>();

            // Each point is cloned, so the copy shares no coordinate objects with the original.
            for (TravelwayFeatureCoordinate coordinate : coordinates) {
                coordinatesClone.add(coordinate.clone());
            }

            clone.setCoordinates(coordinatesClone);
        }

        return clone;
    }

    @Override
    public RealmList<TravelwayFeatureCoordinate> realmGet$coordinates() { return this.coordinates; }

    @Override
    public String realmGet$geometry() { return this.geometry; }

    @Override
    public int realmGet$id() { return this.id; }

    @Override
    public int realmGet$level() { return this.level; }

    @Override
    public void realmSet$coordinates(RealmList<TravelwayFeatureCoordinate> coordinates) { this.coordinates = coordinates; }

    @Override
    public void realmSet$geometry(String geometry) { this.geometry = geometry; }

    @Override
    public void realmSet$id(int id) { this.id = id; }

    @Override
    public void realmSet$level(int level) { this.level = level; }
}
