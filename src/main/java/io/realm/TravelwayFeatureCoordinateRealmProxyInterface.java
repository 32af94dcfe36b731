package io.realm;

/**
 * One get/set pair for each stored field: featureId and the double coordinates.
 */
public interface TravelwayFeatureCoordinateRealmProxyInterface {
    public int realmGet$featureId();
    public void realmSet$featureId(int value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
}
