/*
 * Adapts an Issue model to the ListItem contract for display and filtering. The text joins
 * travelway, direction and county through formatted string resources, the detail text falls back
 * from description to type, and the image is picked from the issue type and its closed and major
 * flags.
 */
package gov.mo.dot.timm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.BaseItem;
import gov.mo.dot.timm.model.Issue;

/**
 * List item representing a {@link Issue}.
 * <p>
 * Note: This class assumes an {@link Issue} value has already been assigned.
 */
public class IssueListItem extends BaseItem<Issue> implements ListItem {
    /**
     * Constructor.
     *
     * @param context A Context instance.
     * @param issue   A {@link Issue} instance that should back this list item.
     */
    public IssueListItem(@NonNull Context context, @NonNull Issue issue) {
        super(context, issue);
    }

    @Override
    public Drawable getImage() {
        // Resolves the resource ID from the type and flags first, then loads it with the Context
        // kept by the base item.
        return ContextCompat.getDrawable(this.getContext(), this.getImageResource());
    }

    @Override
    public String getText() {
        Issue issue = this.getModel();
        String travelway = issue.getTravelway();
        String county = issue.getCounty();

        StringBuilder sb = new StringBuilder();
        // Each part is appended only when non-empty, so an issue with neither travelway nor county
        // yields an empty string.
        if (!TextUtils.isEmpty(travelway)) {
            sb.append(
                this.getContext().getString(
                    R.string.list_item_text_issue_travelway,
                    travelway,
                    this.getLocalizedDirection()
                )
            );
        }

        if (!TextUtils.isEmpty(county)) {
            sb.append(this.getContext().getString(R.string.list_item_text_issue_county, county));
        }

        // Trims the ends, then replaces each pair of spaces with one in a single pass, so "A  B"
        // becomes "A B" while three spaces become two.
        return sb.toString().trim().replace("  ", " ");
    }

    @Override
    public String getDetailText() {
        String description = this.getModel().getDescription();
        // Uses the type when the description is null or empty.
        return TextUtils.isEmpty(description) ? this.getModel().getType() : description;
    }

    /**
     * Gets resource ID for the associated Model in an image/drawable.
     */
    @DrawableRes
    private int getImageResource() {
        // Matches exact, case-sensitive type strings; any other type gets the traffic impact
        // markers.
        switch (this.getModel().getType()) {
            case "flood":
                // Closed issues choose between the major and plain closed markers; open ones use
                // the high marker.
                return this.getModel().isClosed() ? (this.getModel().isMajor() ? R.drawable.ic_marker_flood_closed_major : R.drawable.ic_marker_flood_closed) : R.drawable.ic_marker_flood_high;
            case "winter weather closure":
                // This type ignores the closed flag and checks only major.
                return this.getModel().isMajor() ? R.drawable.ic_marker_winter_weather_closed_major : R.drawable.ic_marker_winter_weather_closed;
            case "work zone":
                return this.getModel().isClosed() ? (this.getModel().isMajor() ? R.drawable.ic_marker_work_zone_closed_major : R.drawable.ic_marker_work_zone_closed) : R.drawable.ic_marker_work_zone_high;
            default:
                return this.getModel().isClosed() ? (this.getModel().isMajor() ? R.drawable.ic_marker_traffic_impact_closed_major : R.drawable.ic_marker_traffic_impact_closed) : R.drawable.ic_marker_traffic_impact_high;
        }
    }

    /**
     * Gets a localized direction.
     */
    private String getLocalizedDirection() {
        String direction = this.getModel().getDirection();
        // An empty value or exactly "BOTH" hides the direction; any other value is returned as is.
        return TextUtils.isEmpty(direction) || "BOTH".equals(direction) ? "" : direction;
    }
}
