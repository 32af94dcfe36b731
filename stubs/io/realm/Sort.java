/*
 * Stand-in for Realm's sort order (Realm can't be had here; see README).
 */
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
