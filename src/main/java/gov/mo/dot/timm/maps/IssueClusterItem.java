/*
 * Wraps an Issue model as a map cluster item and turns its fields into the marker's position,
 * title, icon, z-index, timestamp line and a one-line snippet. The context and model come from the
 * base class, and every getter reads the model when it is called. The snippet is built from
 * localized string resources in a fixed order: impact, roadway and direction, from and to
 * descriptions, then either a duration phrase or a daily time span with start and end dates, and
 * finally a period. The issue's type string picks both the icon and the date format.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Issue;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class IssueClusterItem extends BaseClusterItem<Issue> {

    /**
     * Splits the two duration phrasings. A positive duration below 96 gets the approximate text,
     * using the single form for values up to 1 (such as 0.5 or 1) and the plural form above that
     * (such as 1.5). A duration of 96 or more gets the indefinite text.
     */
    private static final float DURATION_MAX = 96;
    /**
     * 86,400,000 ms in one day.
     */
    private static final long MILLIS_24_HOURS = 24 * 60 * 60 * 1000;
    /**
     * All three formats take the default locale and time zone when the class loads. The date-time
     * format is used for timestamps and non-work-zone dates, the time format for clock times, and
     * the date-only format for work zones.
     */
    private static final DateFormat
            DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT),
            DATE_FORMAT_DURATION = DateFormat.getTimeInstance(DateFormat.SHORT),
            DATE_FORMAT_WORK_ZONE = DateFormat.getDateInstance(DateFormat.MEDIUM);

    public IssueClusterItem(@NonNull Context context, @NonNull Issue data) {
        super(context, data);
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the model's coordinates on each call.
        return new LatLng(getModel().getLatitude(), getModel().getLongitude());
    }

    @Override
    public String getTitle() {
        String description = getModel().getDescription();
        // Falls back to the type when the description is null or empty; the title is still null if
        // both are.
        if (TextUtils.isEmpty(description)) description = getModel().getType();
        return description;
    }

    @Override
    public String getSnippet() {
        Issue issue = getModel();
        String travelway = issue.getTravelway(),
                descriptionFrom = issue.getFromDescription(),
                descriptionTo = issue.getToDescription();
        // A positive duration takes precedence over the start and end dates, and when it is set
        // the dates are never shown. A duration of zero or less with no start date adds nothing
        // here.
        float duration = issue.getDuration();
        Date startDate = issue.getStartTime(),
                endDate = issue.getEndTime();

        // build snippet
        StringBuilder snippet = new StringBuilder(getLocalizedImpact());
        // An empty direction may leave a doubled space inside the travelway text, which the final
        // replace collapses.
        if (!TextUtils.isEmpty(travelway))
            snippet.append(getContext().getString(R.string.marker_snippet_issue_travelway, travelway, getLocalizedDirection()));
        if (!TextUtils.isEmpty(descriptionFrom))
            snippet.append(getContext().getString(R.string.marker_snippet_issue_description_from, descriptionFrom));
        if (!TextUtils.isEmpty(descriptionTo))
            snippet.append(getContext().getString(R.string.marker_snippet_issue_description_to, descriptionTo));
        if (duration > 0) {
            if (duration < DURATION_MAX)
                // approximate duration, pluralized if more than one
                snippet.append(duration > 1
                        ? getContext().getString(R.string.marker_snippet_issue_duration_approximate, duration)
                        : getContext().getString(R.string.marker_snippet_issue_duration_approximate_single));
            else
                snippet.append(getContext().getString(R.string.marker_snippet_issue_duration_indefinite));
        } else if (startDate != null) {
            // Stays empty when there is no end date, so only the start text is appended.
            String end = "";
            if (endDate != null) {
                // The end text is built here but appended only after the start text below, so the
                // output order is daily span, start, end.
                end = getContext().getString(R.string.marker_snippet_issue_date_end, getLocalizedEndDate(endDate));
                // The span is taken on the local clock, so a daylight-saving change between them
                // does not count. Example: 08:00 to 08:00 three days later is 259,200,000 ms, an
                // exact multiple, so the all-day text is used. 07:00 to 19:00 leaves 43,200,000
                // and shows the time range. Equal start and end give zero, which also counts as
                // whole days.
                TimeZone zone = DATE_FORMAT_DURATION.getTimeZone();
                long offsetChange = zone.getOffset(endDate.getTime()) - zone.getOffset(startDate.getTime());
                if ((endDate.getTime() - startDate.getTime() + offsetChange) % MILLIS_24_HOURS == 0)
                    // spans whole days
                    snippet.append(getContext().getString(R.string.marker_snippet_issue_duration_daily_all_day));
                else {
                    // Clock times use the default time zone held by the shared short time format.
                    String startTime = DATE_FORMAT_DURATION.format(startDate);
                    String endTime = DATE_FORMAT_DURATION.format(endDate);
                    snippet.append(getContext().getString(R.string.marker_snippet_issue_duration_daily_range, startTime, endTime));
                }
            }
            snippet.append(getContext().getString(R.string.marker_snippet_issue_date_start, getLocalizedStartDate(startDate)));
            snippet.append(end);
        }
        // The period is added even when the impact text is the only content.
        snippet.append(".");

        // Trims both ends and collapses doubled spaces left by empty parts. replace makes a single
        // pass, so a run of three spaces becomes two, not one.
        return snippet.toString().trim().replace("  ", " ");
    }

    @Override
    public BitmapDescriptor getIcon() {
        return BitmapDescriptorFactory.fromResource(getIconResource());
    }

    /**
     * Returns null when the issue has no timestamp; otherwise the medium date and short time are
     * wrapped in the marker_timestamp string.
     */
    public String getTimestamp() {
        Date timestamp = getModel().getTimestamp();
        String timestampString;
        if (timestamp != null) {
            timestampString = DATE_FORMAT.format(timestamp);
            timestampString = getContext().getString(R.string.marker_timestamp, timestampString);
        } else timestampString = null;
        return timestampString;
    }

    /**
     * The renderer copies this onto the marker options.
     */
    public float getZIndex() {return getModel().getZIndex();}

    /**
     * For flood, work zone and any other type, closed plus major gives the major closed icon,
     * closed alone gives the closed icon, and not closed gives the high-impact icon. Winter
     * weather closures check only the major flag. A switch on a null String throws
     * NullPointerException, so the type must be set.
     */
    @DrawableRes
    private int getIconResource() {
        // choose icon/marker image resource ID based on type
        switch (getModel().getType()) {
            case "flood":
                return getModel().isClosed()
                        ? getModel().isMajor() ? R.drawable.ic_marker_flood_closed_major : R.drawable.ic_marker_flood_closed
                        : R.drawable.ic_marker_flood_high;
            case "winter weather closure":
                return getModel().isMajor()
                        ? R.drawable.ic_marker_winter_weather_closed_major
                        : R.drawable.ic_marker_winter_weather_closed;
            case "work zone":
                return getModel().isClosed()
                        ? getModel().isMajor() ? R.drawable.ic_marker_work_zone_closed_major : R.drawable.ic_marker_work_zone_closed
                        : R.drawable.ic_marker_work_zone_high;
            default:
                return getModel().isClosed()
                        ? getModel().isMajor() ? R.drawable.ic_marker_traffic_impact_closed_major : R.drawable.ic_marker_traffic_impact_closed
                        : R.drawable.ic_marker_traffic_impact_high;
        }
    }

    /**
     * The match is exact and case-sensitive; null, "HIGH" or any other value gets the high-impact
     * text.
     */
    private String getLocalizedImpact() {
        return "CLOSED".equals(getModel().getImpact())
                ? getContext().getString(R.string.marker_snippet_issue_impact_closed)
                : getContext().getString(R.string.marker_snippet_issue_impact_high);
    }

    /**
     * Returns the raw direction value, or an empty string so the travelway text carries no
     * direction.
     */
    private String getLocalizedDirection() {
        String direction = getModel().getDirection();
        // don't unnecessarily mention both directions
        return TextUtils.isEmpty(direction) || "BOTH".equals(direction)
                ? ""
                : direction;
    }

    /**
     * Work zones show only the medium date; every other type shows the date and a short time. The
     * end date below follows the same rule.
     */
    private String getLocalizedStartDate(@NonNull Date date) {
        return "work zone".equals(getModel().getType())
                ? DATE_FORMAT_WORK_ZONE.format(date)
                : DATE_FORMAT.format(date);
    }

    private String getLocalizedEndDate(@NonNull Date date) {
        return "work zone".equals(getModel().getType())
                ? DATE_FORMAT_WORK_ZONE.format(date)
                : DATE_FORMAT.format(date);
    }
}
