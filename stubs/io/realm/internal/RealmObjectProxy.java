/*
 * Stand-in for Realm's proxy interface (Realm can't be had here; see README). The in-memory store
 * makes no proxies, so nothing implements it.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
