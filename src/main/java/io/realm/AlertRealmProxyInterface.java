/*
 * Declares a realmGet$ and realmSet$ pair for each of four alert fields: string id, title and
 * detail, and a Date timestamp.
 */
package io.realm;

import java.util.Date;

public interface AlertRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$detail();
    public void realmSet$detail(String value);
    public Date realmGet$timestamp();
    public void realmSet$timestamp(Date value);
}
