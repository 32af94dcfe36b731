/*
 * Models a titled, timestamped alert that Simple XML reads from a "message" element and Realm
 * stores with id as its primary key. Every public getter and setter goes through a realmGet$ or
 * realmSet$ accessor, so a Realm proxy subclass that overrides those accessors serves managed
 * data, while a plain instance uses its own fields. Container maps a "messages" root whose message
 * elements sit directly inside it.
 */
package gov.mo.dot.timm.model;

import io.realm.AlertRealmProxyInterface;
import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = Alert.ROOT_NAME)
@RealmClass
public class Alert implements Model, AlertRealmProxyInterface {

	public static final String ROOT_NAME = "message";

	/**
	 * The id is both a required XML element and the Realm primary key, so two alerts with the same
	 * id map to one stored record.
	 */
	@Element
	@PrimaryKey
	private String id;

	@Element
	private String title;

	@Element
	private String detail;

	@Element
	private Date timestamp;

	public void setDetail(String detail) {
		realmSet$detail(detail);
	}

	public void setId(String id) {
		realmSet$id(id);
	}

	public void setTimestamp(Date timestamp) {
		realmSet$timestamp(timestamp);
	}

	public void setTitle(String title) {
		realmSet$title(title);
	}

	public Alert() {
		// Realm proxies need their object context injected on creation
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getId() {
		return realmGet$id();
	}

	public String getTitle() {
		return realmGet$title();
	}

	public String getDetail() {
		return realmGet$detail();
	}

	public Date getTimestamp() {
		return realmGet$timestamp();
	}

	@Root(name = Alert.Container.ROOT_NAME)
	public static class Container implements gov.mo.dot.timm.model.Container<Alert> {

		public static final String ROOT_NAME = "messages";

		/**
		 * With inline set, the alert elements sit directly under the root. Because the list is not
		 * required, a root with no alerts leaves this null rather than empty.
		 */
		@ElementList(inline = true, required = false)
		private RealmList<Alert> alerts;

		public Container() { }

		public void setAlerts(RealmList<Alert> alerts) {
			this.alerts = alerts;
		}

		public RealmList<Alert> getAlerts() {
			return alerts;
		}

		@Override
		public RealmList<Alert> getItems() {
			return alerts;
		}
	}

	@Override
	public Alert clone() {
		Alert alert = new Alert();
		alert.setId(getId());
		alert.setTitle(getTitle());
		alert.setDetail(getDetail());
		alert.setTimestamp(getTimestamp());
		return alert;
	}

	@Override
	public String realmGet$detail() {
		return detail;
	}

	@Override
	public String realmGet$id() {
		return id;
	}

	@Override
	public Date realmGet$timestamp() {
		return timestamp;
	}

	@Override
	public String realmGet$title() {
		return title;
	}

	@Override
	public void realmSet$detail(String detail) {
		this.detail = detail;
	}

	@Override
	public void realmSet$id(String id) {
		this.id = id;
	}

	@Override
	public void realmSet$timestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public void realmSet$title(String title) {
		this.title = title;
	}
}
