/*
 * Holds one road issue record (road, designation, impact, location, times, free text) as a Realm
 * model whose public getters and setters all go through the realmGet$/realmSet$ accessors that the
 * Realm proxy interface requires. The nested Container wraps the list of issues under the root
 * name "issues" and, when its items are requested, writes each issue's computed z-index into the
 * stored zIndex field. The z-index and isMajor are derived from designation and impact, so both
 * fields must be set before either is called. clone copies every field into a fresh Issue through
 * the same setters.
 */
package gov.mo.dot.timm.model;

import io.realm.IssueRealmProxyInterface;
import io.realm.RealmList;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@SuppressWarnings({"SameParameterValue", "WeakerAccess", "unused"})
@RealmClass
public class Issue implements Model, IssueRealmProxyInterface {
    @SuppressWarnings({"InnerClassMayBeStatic", "unused"})
    public static class Container implements gov.mo.dot.timm.model.Container<Issue> {
        public static final String ROOT_NAME = "issues";

        // Must be non-null before getItems runs, since the for-each loop dereferences it.
        private RealmList<Issue> issues;

        // Returns the raw list without touching any zIndex values, unlike getItems.
        public RealmList<Issue> getIssues() {
            return this.issues;
        }

        @Override
        public RealmList<Issue> getItems() {
            // getZIndex computes from designation and impact rather than reading the field, so
            // this loop stores the computed value in the zIndex field of each issue in place; an
            // issue with a null designation or impact throws NullPointerException here.
            for (Issue issue : this.issues) {
                issue.setZIndex(issue.getZIndex());
            }

            return this.issues;
        }
    }

    // region Constants
    public static final String DESIGNATION_AL = "AL";
    // isMajor and getDesignationZIndex switch on these designation values; any other string falls
    // to their default branches.
    public static final String DESIGNATION_IS = "IS";
    public static final String DESIGNATION_RT = "RT";
    public static final String DESIGNATION_US = "US";
    public static final String DESIGNATION_MO = "MO";

    public static final String DIRECTION_BOTH = "BOTH";

    // CLOSED and HIGH are the only impacts ranked above the default in getImpactZIndex; isClosed
    // compares against CLOSED.
    public static final String IMPACT_CLOSED = "CLOSED";
    public static final String IMPACT_HIGH = "HIGH";

    public static final String TYPE_FLOOD = "flood";
    public static final String TYPE_TRAFFIC_IMPACT = "traffic impact";
    public static final String TYPE_WINTER_WEATHER_CLOSURE = "winter weather closure";
    public static final String TYPE_WORK_ZONE = "work zone";
    // Groups the four type strings in one array; the order here is the order callers iterate them.
    public static final String[] TYPES = new String[] {
            TYPE_FLOOD,
            TYPE_TRAFFIC_IMPACT,
            TYPE_WINTER_WEATHER_CLOSURE,
            TYPE_WORK_ZONE
    };
    // endregion Constants

    // region Fields
    @SuppressWarnings("FieldCanBeLocal")
    private String comment;
    private String county;
    @SuppressWarnings("FieldCanBeLocal")
    private String description;
    private String designation;
    private String direction;
    private float duration;
    @SuppressWarnings("FieldCanBeLocal")
    private Date endTime;
    private String fromDescription;
    private String impact;
    private double latitude;
    private double longitude;
    @SuppressWarnings("FieldCanBeLocal")
    private Date startTime;
    private Date timestamp;
    @SuppressWarnings("FieldCanBeLocal")
    private String toDescription;
    private String travelway;
    private String type;
    @SuppressWarnings("FieldCanBeLocal")
    private String weekend;
    // Only written through setZIndex (for example by Container.getItems); getZIndex does not read
    // it.
    private float zIndex;
    // endregion Fields

    // region Methods
    public void setComment(String comment) { this.realmSet$comment(comment); }

    public void setCounty(String county) { this.realmSet$county(county); }

    public void setDescription(String description) { this.realmSet$description(description); }

    public void setDesignation(String designation) { this.realmSet$designation(designation); }

    public void setDirection(String direction) { this.realmSet$direction(direction); }

    public void setDuration(float duration) { this.realmSet$duration(duration); }

    public void setEndTime(Date endTime) { this.realmSet$endTime(endTime); }

    public void setFromDescription(String fromDescription) { this.realmSet$fromDescription(fromDescription); }

    public void setImpact(String impact) { this.realmSet$impact(impact); }

    public void setLatitude(double latitude) { this.realmSet$latitude(latitude); }

    public void setLongitude(double longitude) { this.realmSet$longitude(longitude); }

    public void setStartTime(Date startTime) { this.realmSet$startTime(startTime); }

    public void setTimestamp(Date timestamp) { this.realmSet$timestamp(timestamp); }

    public void setToDescription(String toDescription) { this.realmSet$toDescription(toDescription); }

    public void setTravelway(String travelway) { this.realmSet$travelway(travelway); }

    public void setType(String type) { this.realmSet$type(type); }

    public void setWeekend(String weekend) { this.realmSet$weekend(weekend); }

    // Stores the value as given; a later getZIndex call still returns the computed sum, not this
    // value.
    public void setZIndex(float zIndex) { this.realmSet$zIndex(zIndex); }

    // A plain new Issue() is not a RealmObjectProxy, so the injection branch only runs for a
    // Realm-generated subclass.
    public Issue() {
        // Realm proxies need their object context injected on construction
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getTravelway() { return this.realmGet$travelway(); }

    public String getDesignation() { return this.realmGet$designation(); }

    public String getCounty() { return this.realmGet$county(); }

    public String getDirection() { return this.realmGet$direction(); }

    public String getFromDescription() { return this.realmGet$fromDescription(); }

    public String getToDescription() { return this.realmGet$toDescription(); }

    public double getLatitude() { return this.realmGet$latitude(); }

    public double getLongitude() { return this.realmGet$longitude(); }

    public String getType() { return this.realmGet$type(); }

    public String getDescription() { return this.realmGet$description(); }

    public String getImpact() { return this.realmGet$impact(); }

    public Date getStartTime() { return this.realmGet$startTime(); }

    public Date getEndTime() { return this.realmGet$endTime(); }

    public String getWeekend() { return this.realmGet$weekend(); }

    public float getDuration() { return this.realmGet$duration(); }

    public Date getTimestamp() { return this.realmGet$timestamp(); }

    public String getComment() { return this.realmGet$comment(); }

    @Override
    public Issue clone() {
        // The copy is built through the public setters, so every field of this issue, including
        // zIndex, is carried over; Date fields are passed by reference, so the copy and the
        // original share the same Date objects.
        Issue clone = new Issue();
        clone.setTravelway(this.getTravelway());
        clone.setDesignation(this.getDesignation());
        clone.setCounty(this.getCounty());
        clone.setDirection(this.getDirection());
        clone.setFromDescription(this.getFromDescription());
        clone.setToDescription(this.getToDescription());
        clone.setLatitude(this.getLatitude());
        clone.setLongitude(this.getLongitude());
        clone.setType(this.getType());
        clone.setDescription(this.getDescription());
        clone.setImpact(this.getImpact());
        clone.setStartTime(this.getStartTime());
        clone.setEndTime(this.getEndTime());
        clone.setWeekend(this.getWeekend());
        clone.setDuration(this.getDuration());
        clone.setTimestamp(this.getTimestamp());
        clone.setComment(this.getComment());
        clone.setZIndex(this.getZIndex());

        return clone;
    }

    public boolean isClosed() {
        // Calling equals on the constant keeps this null-safe: a null impact yields false instead
        // of throwing.
        return IMPACT_CLOSED.equals(this.getImpact());
    }

    public boolean isMajor() {
        // Only IS, AL and US count as major; MO, RT and anything else return false. Switching on a
        // String throws NullPointerException when the designation is null.
        switch (this.getDesignation()) {
            case DESIGNATION_IS:
            case DESIGNATION_AL:
            case DESIGNATION_US:
                return true;
        }

        return false;
    }

    public float getZIndex() {
        // Impact bands (100, 200, 300) are larger than every designation score (10 to 60), so
        // impact decides the order first and designation only orders issues within the same
        // impact. Example: designation US with impact CLOSED gives 50 + 300 = 350, while IS with
        // HIGH gives 60 + 200 = 260, so the closed US issue ranks higher.
        return this.getDesignationZIndex() + this.getImpactZIndex();
    }

    private float getDesignationZIndex() {
        // Ranks IS highest (60), then US (50), MO (40), AL (30), RT (20); any other non-null
        // designation scores 10, and a null one throws NullPointerException.
        switch (this.getDesignation()) {
            case DESIGNATION_IS:
                return 60f;
            case DESIGNATION_AL:
                return 30f;
            case DESIGNATION_US:
                return 50f;
            case DESIGNATION_MO:
                return 40f;
            case DESIGNATION_RT:
                return 20f;
            default:
                return 10f;
        }
    }

    private float getImpactZIndex() {
        // Any impact other than CLOSED or HIGH, including an empty string, scores 100; a null
        // impact throws NullPointerException.
        switch (this.getImpact()) {
            case IMPACT_CLOSED:
                return 300f;
            case IMPACT_HIGH:
                return 200f;
            default:
                return 100f;
        }
    }
    // endregion Methods

    // region Realm accessors
    @Override
    public String realmGet$comment() { return this.comment; }

    // These accessors read and write the backing fields directly; because every public getter and
    // setter calls them, a subclass that overrides them changes every access path at once.
    @Override
    public String realmGet$county() { return this.county; }

    @Override
    public String realmGet$description() { return this.description; }

    @Override
    public String realmGet$designation() { return this.designation; }

    @Override
    public String realmGet$direction() { return this.direction; }

    @Override
    public float realmGet$duration() { return this.duration; }

    @Override
    public Date realmGet$endTime() { return this.endTime; }

    @Override
    public String realmGet$fromDescription() { return this.fromDescription; }

    @Override
    public String realmGet$impact() { return this.impact; }

    @Override
    public double realmGet$latitude() { return this.latitude; }

    @Override
    public double realmGet$longitude() { return this.longitude; }

    @Override
    public Date realmGet$startTime() { return this.startTime; }

    @Override
    public Date realmGet$timestamp() { return this.timestamp; }

    @Override
    public String realmGet$toDescription() { return this.toDescription; }

    @Override
    public String realmGet$travelway() { return this.travelway; }

    @Override
    public String realmGet$type() { return this.type; }

    @Override
    public String realmGet$weekend() { return this.weekend; }

    @Override
    public float realmGet$zIndex() { return this.zIndex; }

    @Override
    public void realmSet$comment(String comment) { this.comment = comment; }

    @Override
    public void realmSet$county(String county) { this.county = county; }

    @Override
    public void realmSet$description(String description) { this.description = description; }

    @Override
    public void realmSet$designation(String designation) { this.designation = designation; }

    @Override
    public void realmSet$direction(String direction) { this.direction = direction; }

    @Override
    public void realmSet$duration(float duration) { this.duration = duration; }

    @Override
    public void realmSet$endTime(Date endTime) { this.endTime = endTime; }

    @Override
    public void realmSet$fromDescription(String fromDescription) { this.fromDescription = fromDescription; }

    @Override
    public void realmSet$impact(String impact) { this.impact = impact; }

    @Override
    public void realmSet$latitude(double latitude) { this.latitude = latitude; }

    @Override
    public void realmSet$longitude(double longitude) { this.longitude = longitude; }

    @Override
    public void realmSet$startTime(Date startTime) { this.startTime = startTime; }

    @Override
    public void realmSet$timestamp(Date timestamp) { this.timestamp = timestamp; }

    @Override
    public void realmSet$toDescription(String toDescription) { this.toDescription = toDescription; }

    @Override
    public void realmSet$travelway(String travelway) { this.travelway = travelway; }

    @Override
    public void realmSet$type(String type) { this.type = type; }

    @Override
    public void realmSet$weekend(String weekend) { this.weekend = weekend; }

    @Override
    public void realmSet$zIndex(float zIndex) { this.zIndex = zIndex; }
    // endregion Realm accessors
}
