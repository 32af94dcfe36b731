/*
 * Stand-in for Realm's query results (Realm can't be had here; see README): a list of the matching
 * models that can be queried again.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(List<E> items) {
        super(items);
    }

    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }
}
