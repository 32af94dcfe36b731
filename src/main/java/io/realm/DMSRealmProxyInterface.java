package io.realm;

import java.util.Date;

/**
 * One get/set pair for each stored field; the coordinates are double and timestamp is a Date.
 */
public interface DMSRealmProxyInterface {
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$message();
    public void realmSet$message(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
}
