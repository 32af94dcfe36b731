/*
 * Checks how an issue is ranked and shown. It covers the z-index, the major and closed flags, and
 * the marker icon picked from type, designation and impact, which the list item must share. It
 * also covers the snippet sentence built from travelway, direction, duration and times. Issues
 * come from the fixture's issue() builder with only the fields each case needs.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.widget.IssueListItem;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class IssueClusterItemTest extends RobolectricFixture {
    private static final long HOUR = 3600000L;
    private final Context context = RuntimeEnvironment.getApplication();

    private String snippet(Issue issue) {
        return new IssueClusterItem(context, issue).getSnippet();
    }

    /**
     * Fails unless the list row's image uses the same drawable as the map marker.
     */
    private int icon(String type, String designation, String impact) {
        Issue issue = issue(type, designation, impact);
        int marker = new IssueClusterItem(context, issue).getIcon().getResourceId();
        assertEquals(marker, shadowOf(new IssueListItem(context, issue).getImage()).getCreatedFromResId());
        return marker;
    }

    @Test
    public void zIndexMajorClosedAndIcon() {
        // Across these cases, the hundreds follow impact (CLOSED 3, HIGH 2, LOW or empty 1) and
        // the tens follow designation (IS 6, US 5, MO 4, AL 3, RT 2, CO 1); IS with CLOSED gives
        // 300 + 60 = 360.
        assertEquals(360f, issue("flood", "IS", "CLOSED").getZIndex(), 0f);
        assertEquals(250f, issue("flood", "US", "HIGH").getZIndex(), 0f);
        assertEquals(130f, issue("flood", "AL", "LOW").getZIndex(), 0f);
        assertEquals(340f, issue("flood", "MO", "CLOSED").getZIndex(), 0f);
        assertEquals(220f, issue("flood", "RT", "HIGH").getZIndex(), 0f);
        assertEquals(110f, issue("flood", "CO", "").getZIndex(), 0f);
        // AL counts as major and MO does not.
        assertTrue(issue("flood", "AL", "HIGH").isMajor());
        assertFalse(issue("flood", "MO", "HIGH").isMajor());
        // A null impact is not closed, yet asking its z-index throws NullPointerException.
        assertFalse(issue("flood", "IS", null).isClosed());
        try {
            issue("flood", "IS", null).getZIndex();
            fail();
        } catch (NullPointerException expected) {
        }

        assertEquals(R.drawable.ic_marker_flood_closed_major, icon("flood", "IS", "CLOSED"));
        assertEquals(R.drawable.ic_marker_flood_closed, icon("flood", "MO", "CLOSED"));
        assertEquals(R.drawable.ic_marker_flood_high, icon("flood", "IS", "HIGH"));
        // A winter weather closure gets the closed-major icon even at HIGH impact on a US route.
        assertEquals(R.drawable.ic_marker_winter_weather_closed_major, icon("winter weather closure", "US", "HIGH"));
        assertEquals(R.drawable.ic_marker_winter_weather_closed, icon("winter weather closure", "RT", "CLOSED"));
        assertEquals(R.drawable.ic_marker_work_zone_closed_major, icon("work zone", "AL", "CLOSED"));
        assertEquals(R.drawable.ic_marker_work_zone_closed, icon("work zone", "RT", "CLOSED"));
        assertEquals(R.drawable.ic_marker_work_zone_high, icon("work zone", "IS", "HIGH"));
        // An unlisted type such as rockslide falls to the traffic-impact icons.
        assertEquals(R.drawable.ic_marker_traffic_impact_closed_major, icon("rockslide", "IS", "CLOSED"));
        assertEquals(R.drawable.ic_marker_traffic_impact_closed, icon("traffic impact", "MO", "CLOSED"));
        assertEquals(R.drawable.ic_marker_traffic_impact_high, icon("traffic impact", "US", "HIGH"));
    }

    @Test
    public void snippetBranches() {
        // Expected text uses the same locale formats: medium date with short time, short time
        // alone, and medium date alone.
        DateFormat dateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT);
        DateFormat date = DateFormat.getDateInstance(DateFormat.MEDIUM);
        // end lies 72 hours after start, and evening 12 hours after it.
        Date start = new Date(1000 * HOUR), end = new Date(1000 * HOUR + 72 * HOUR), evening = new Date(1000 * HOUR + 12 * HOUR);

        Issue issue = issue("traffic impact", "IS", "CLOSED");
        issue.setTravelway("I-70");
        issue.setDirection("BOTH");
        issue.setFromDescription("Exit 1");
        issue.setToDescription("Exit 2");
        // A BOTH direction is left out of the sentence, and with no duration there is no time
        // clause.
        assertEquals("Road closed on I-70 from Exit 1 to Exit 2.", snippet(issue));
        issue.setDirection("EB");
        issue.setDuration(2.5f);
        assertEquals("Road closed on I-70 EB from Exit 1 to Exit 2 for about 2.5 hours.", snippet(issue));

        issue = issue("traffic impact", "US", "HIGH");
        issue.setDuration(1f);
        issue.setStartTime(start);
        // A one-hour duration reads as "an hour", 96 hours counts as indefinite, and zero falls
        // back to the start time.
        assertEquals("Expect delays for about an hour.", snippet(issue));
        issue.setDuration(96f);
        assertEquals("Expect delays for an indefinite time.", snippet(issue));
        issue.setDuration(0f);
        assertEquals("Expect delays starting " + dateTime.format(start) + ".", snippet(issue));
        issue.setEndTime(end);
        // With an end time and zero duration, the sentence spans all day from start until end.
        assertEquals("Expect delays all day starting " + dateTime.format(start) + " until " + dateTime.format(end) + ".",
                snippet(issue));
        issue.setType("work zone");
        // For a work zone ending twelve hours on, the sentence reads as a daily window from the
        // start time to the end time, across the two dates.
        issue.setEndTime(evening);
        assertEquals("Expect delays daily from " + time.format(start) + " to " + time.format(evening) + " starting "
                + date.format(start) + " until " + date.format(evening) + ".", snippet(issue));
    }
}
