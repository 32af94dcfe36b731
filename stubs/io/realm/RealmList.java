/*
 * Stand-in for Realm's list of models (Realm can't be had here; see README). Gson and Simple XML
 * create it through its public no-argument constructor.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public RealmList() {
    }
}
