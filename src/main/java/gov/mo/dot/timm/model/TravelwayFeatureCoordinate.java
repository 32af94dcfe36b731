/*
 * Holds one latitude/longitude point tagged with an indexed integer featureId, as a Realm model
 * whose getters and setters go through the realmGet$/realmSet$ accessors. clone copies the three
 * primitive fields into a new instance, so the copy shares no state with the original;
 * TravelwayFeature.clone relies on this when it deep-copies its coordinate list.
 */
package gov.mo.dot.timm.model;

import io.realm.TravelwayFeatureCoordinateRealmProxyInterface;
import io.realm.annotations.Index;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@SuppressWarnings("WeakerAccess")
@RealmClass
public class TravelwayFeatureCoordinate implements Model, TravelwayFeatureCoordinateRealmProxyInterface {
    /**
     * Indexed so Realm queries that filter points by featureId can use the index.
     */
    @Index
    private int featureId;
    private double latitude;
    private double longitude;

    public void setFeatureId(int featureId) { this.realmSet$featureId(featureId); }

    public void setLatitude(double latitude) { this.realmSet$latitude(latitude); }

    public void setLongitude(double longitude) { this.realmSet$longitude(longitude); }

    /**
     * The proxy branch only runs for a Realm-generated subclass, never for a plain new instance.
     */
    public TravelwayFeatureCoordinate() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public int getFeatureId() { return this.realmGet$featureId(); }

    public double getLatitude() { return this.realmGet$latitude(); }

    public double getLongitude() { return this.realmGet$longitude(); }

    @Override
    public TravelwayFeatureCoordinate clone() {
        // All three fields are primitives, so this copy is fully independent of the original.
        TravelwayFeatureCoordinate clone = new TravelwayFeatureCoordinate();
        clone.setFeatureId(this.getFeatureId());
        clone.setLatitude(this.getLatitude());
        clone.setLongitude(this.getLongitude());

        return clone;
    }

    @Override
    public int realmGet$featureId() { return this.featureId; }

    @Override
    public double realmGet$latitude() { return this.latitude; }

    @Override
    public double realmGet$longitude() { return this.longitude; }

    @Override
    public void realmSet$featureId(int featureId) { this.featureId = featureId; }

    @Override
    public void realmSet$latitude(double latitude) { this.latitude = latitude; }

    @Override
    public void realmSet$longitude(double longitude) { this.longitude = longitude; }
}
