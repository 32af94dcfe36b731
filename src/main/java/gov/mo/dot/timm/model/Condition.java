/*
 * Stores a road condition string for a map feature, identified by featureId, as a Realm model. The
 * getters and setters go through the realmGet$ and realmSet$ accessors, which a Realm proxy
 * subclass can override for managed objects. The string constants name condition values, but the
 * condition field is a plain String and nothing here limits it to them.
 */
package gov.mo.dot.timm.model;

import io.realm.ConditionRealmProxyInterface;
import io.realm.RealmList;
import io.realm.annotations.Index;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class Condition implements Model, ConditionRealmProxyInterface {

	public static final String CONDITION_CLEAR = "CLEAR";

	public static final String CONDITION_MOSTLY_CLEAR = "MOSTLY CLEAR";

	public static final String CONDITION_PARTLY_COVERED = "PARTLY COVERED";

	public static final String CONDITION_COVERED = "COVERED";

	public static final String CONDITION_CLOSED = "CLOSED";

	/**
	 * featureId is indexed for lookups but is not a primary key, so Realm allows several Condition
	 * records with the same featureId.
	 */
	@Index
	private int featureId;

	private String condition;

	public void setCondition(String condition) {
		realmSet$condition(condition);
	}

	public void setFeatureId(int featureId) {
		realmSet$featureId(featureId);
	}

	public Condition() {
		// Realm proxies need their object context injected on creation
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getFeatureId() {
		return realmGet$featureId();
	}

	public String getCondition() {
		return realmGet$condition();
	}

	public static class Container implements gov.mo.dot.timm.model.Container<Condition> {

		public static final String ROOT_NAME = "conditions";

		private RealmList<Condition> conditions;

		public RealmList<Condition> getConditions() {
			return conditions;
		}

		@Override
		public RealmList<Condition> getItems() {
			return conditions;
		}
	}

	@Override
	public Condition clone() {
		Condition condition = new Condition();
		condition.setFeatureId(getFeatureId());
		condition.setCondition(getCondition());
		return condition;
	}

	@Override
	public String realmGet$condition() {
		return condition;
	}

	@Override
	public int realmGet$featureId() {
		return featureId;
	}

	@Override
	public void realmSet$condition(String condition) {
		this.condition = condition;
	}

	@Override
	public void realmSet$featureId(int featureId) {
		this.featureId = featureId;
	}
}
