/*
 * Models a message sign for Realm, with a description, its displayed message, a position and a
 * timestamp. Unlike Alert and Camera, it declares no primary key, so no field here identifies a
 * single sign's record. The getters and setters go through the realmGet$ and realmSet$ accessors,
 * which a Realm proxy subclass can override to read and write managed storage. Container exposes
 * the parsed list under the root name "dms".
 */
package gov.mo.dot.timm.model;

import io.realm.DMSRealmProxyInterface;
import io.realm.RealmList;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@RealmClass
public class DMS implements Model, DMSRealmProxyInterface {

	private String description;

	private String message;

	private double latitude;

	private double longitude;

	private Date timestamp;

	public void setDescription(String description) {
		realmSet$description(description);
	}

	public void setLatitude(double latitude) {
		realmSet$latitude(latitude);
	}

	public void setLongitude(double longitude) {
		realmSet$longitude(longitude);
	}

	public void setMessage(String message) {
		realmSet$message(message);
	}

	public void setTimestamp(Date timestamp) {
		realmSet$timestamp(timestamp);
	}

	public DMS() {
		// Realm proxies need their object context injected on creation
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public String getDescription() {
		return realmGet$description();
	}

	public String getMessage() {
		return realmGet$message();
	}

	public double getLatitude() {
		return realmGet$latitude();
	}

	public double getLongitude() {
		return realmGet$longitude();
	}

	public Date getTimestamp() {
		return realmGet$timestamp();
	}

	public static class Container implements gov.mo.dot.timm.model.Container<DMS> {

		public static final String ROOT_NAME = "dms";

		/**
		 * The class never assigns this list, so both getters return null until something else
		 * fills it.
		 */
		private RealmList<DMS> dms;

		public RealmList<DMS> getDms() {
			return dms;
		}

		@Override
		public RealmList<DMS> getItems() {
			return dms;
		}
	}

	@Override
	public DMS clone() {
		DMS dms = new DMS();
		dms.setDescription(getDescription());
		dms.setMessage(getMessage());
		dms.setLatitude(getLatitude());
		dms.setLongitude(getLongitude());
		dms.setTimestamp(getTimestamp());
		return dms;
	}

	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public double realmGet$latitude() {
		return latitude;
	}

	@Override
	public double realmGet$longitude() {
		return longitude;
	}

	@Override
	public String realmGet$message() {
		return message;
	}

	@Override
	public Date realmGet$timestamp() {
		return timestamp;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public void realmSet$latitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public void realmSet$longitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public void realmSet$message(String message) {
		this.message = message;
	}

	@Override
	public void realmSet$timestamp(Date timestamp) {
		this.timestamp = timestamp;
	}
}
