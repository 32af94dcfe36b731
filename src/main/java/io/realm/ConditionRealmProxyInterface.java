package io.realm;

/**
 * One get/set pair for each stored field: featureId and condition.
 */
public interface ConditionRealmProxyInterface {
    public int realmGet$featureId();
    public void realmSet$featureId(int value);
    public String realmGet$condition();
    public void realmSet$condition(String value);
}
