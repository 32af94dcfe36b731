/*
 * Stand-in for Realm's marker interface of stored models (Realm can't be had here; see README).
 */
package io.realm;

public interface RealmModel {
}
