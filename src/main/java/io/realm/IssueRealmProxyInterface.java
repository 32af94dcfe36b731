package io.realm;

import java.util.Date;

/**
 * One get/set pair for each stored field of an issue, zIndex included.
 */
public interface IssueRealmProxyInterface {
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$county();
    public void realmSet$county(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$designation();
    public void realmSet$designation(String value);
    public String realmGet$direction();
    public void realmSet$direction(String value);
    public float realmGet$duration();
    public void realmSet$duration(float value);
    public Date realmGet$endTime();
    public void realmSet$endTime(Date value);
    public String realmGet$fromDescription();
    public void realmSet$fromDescription(String value);
    public String realmGet$impact();
    public void realmSet$impact(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public Date realmGet$startTime();
    public void realmSet$startTime(Date value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
    public String realmGet$toDescription();
    public void realmSet$toDescription(String value);
    public String realmGet$travelway();
    public void realmSet$travelway(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$weekend();
    public void realmSet$weekend(String value);
    public float realmGet$zIndex();
    public void realmSet$zIndex(float value);
}
