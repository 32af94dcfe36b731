/*
 * Declares a realmGet$ and realmSet$ pair for each of six camera fields: int id and refreshRate,
 * string description and imageUrl, and double latitude and longitude.
 */
package io.realm;

public interface CameraRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$imageUrl();
    public void realmSet$imageUrl(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public int realmGet$refreshRate();
    public void realmSet$refreshRate(int value);
}
