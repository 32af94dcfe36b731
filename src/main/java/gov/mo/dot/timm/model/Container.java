/*
 * Lets a parsed wrapper expose its list of models through getItems.
 */
package gov.mo.dot.timm.model;

import io.realm.RealmList;

public interface Container<T extends Model> {
	RealmList<T> getItems();
}
