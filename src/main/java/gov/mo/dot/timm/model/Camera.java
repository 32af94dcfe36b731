/*
 * Models a map camera for Realm, keyed by an int primary key, with a position, an image URL and a
 * refresh rate. The public getters and setters go only through the realmGet$ and realmSet$
 * accessors, so a Realm proxy subclass that overrides them serves managed values, while a plain
 * instance uses its own fields. Container wraps a list of cameras and hands it out through
 * getItems. clone copies every field into a new object built through the getters.
 */
package gov.mo.dot.timm.model;

import io.realm.CameraRealmProxyInterface;
import io.realm.RealmList;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

@RealmClass
public class Camera implements Model, CameraRealmProxyInterface {

	/**
	 * As the primary key, this id identifies one stored camera, and a default int of 0 counts as a
	 * key like any other.
	 */
	@PrimaryKey
	private int id;

	private String description;

	private double latitude;

	private double longitude;

	private String imageUrl;

	private int refreshRate;

	public void setDescription(String description) {
		realmSet$description(description);
	}

	public void setId(int id) {
		realmSet$id(id);
	}

	public void setImageUrl(String imageUrl) {
		realmSet$imageUrl(imageUrl);
	}

	public void setLatitude(double latitude) {
		realmSet$latitude(latitude);
	}

	public void setLongitude(double longitude) {
		realmSet$longitude(longitude);
	}

	public void setRefreshRate(int refreshRate) {
		realmSet$refreshRate(refreshRate);
	}

	public Camera() {
		// Realm proxies need their object context injected on creation
		if (this instanceof RealmObjectProxy) {
			((RealmObjectProxy) this).realm$injectObjectContext();
		}
	}

	public int getId() {
		return realmGet$id();
	}

	public String getDescription() {
		return realmGet$description();
	}

	public double getLatitude() {
		return realmGet$latitude();
	}

	public double getLongitude() {
		return realmGet$longitude();
	}

	public String getImageUrl() {
		return realmGet$imageUrl();
	}

	public int getRefreshRate() {
		return realmGet$refreshRate();
	}

	public static class Container implements gov.mo.dot.timm.model.Container<Camera> {

		public static final String ROOT_NAME = "cameras";

		/**
		 * The class never assigns this list, so getCameras and getItems return null until
		 * something else populates it.
		 */
		private RealmList<Camera> cameras;

		public RealmList<Camera> getCameras() {
			return cameras;
		}

		@Override
		public RealmList<Camera> getItems() {
			return cameras;
		}
	}

	@Override
	public Camera clone() {
		Camera camera = new Camera();
		camera.setId(getId());
		camera.setDescription(getDescription());
		camera.setLatitude(getLatitude());
		camera.setLongitude(getLongitude());
		camera.setImageUrl(getImageUrl());
		camera.setRefreshRate(getRefreshRate());
		return camera;
	}

	@Override
	public String realmGet$description() {
		return description;
	}

	@Override
	public int realmGet$id() {
		return id;
	}

	@Override
	public String realmGet$imageUrl() {
		return imageUrl;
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
	public int realmGet$refreshRate() {
		return refreshRate;
	}

	@Override
	public void realmSet$description(String description) {
		this.description = description;
	}

	@Override
	public void realmSet$id(int id) {
		this.id = id;
	}

	@Override
	public void realmSet$imageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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
	public void realmSet$refreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}
}
