package io.realm;

import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;

/**
 * One get/set pair for each stored field; geometryObject is ignored by Realm and has none.
 */
public interface TravelwayFeatureRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$level();
    public void realmSet$level(int value);
    public String realmGet$geometry();
    public void realmSet$geometry(String value);
    public RealmList<TravelwayFeatureCoordinate> realmGet$coordinates();
    public void realmSet$coordinates(RealmList<TravelwayFeatureCoordinate> value);
}
