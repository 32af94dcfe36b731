/*
 * Realm-storable model type that must return its own copy from clone.
 */
package gov.mo.dot.timm.model;

import io.realm.RealmModel;

public interface Model extends Cloneable, RealmModel {
    Model clone();
}
