/*
 * Tests the advanced issue search and its list filter. AdvancedSearchManager groups issues into
 * one section per type, counts and orders each section's items, and reacts to scope tabs and to
 * typed queries. Queries are applied only after typing pauses, and the chosen tab and the query
 * narrow the items together. DefaultListItemFilter is also tested directly: it matches a trimmed,
 * case-insensitive query against an item's text or detail and hands its results to a publish
 * listener.
 */
package gov.mo.dot.timm.widget;

import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.model.Issue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends RobolectricFixture {
    /**
     * Builds an issue with a travelway, which becomes the row text, plus a description and a
     * timestamp, on top of the fixture's type, designation and impact.
     */
    private static Issue issue(String type, String designation, String impact, String travelway, String description, long time) {
        Issue issue = issue(type, designation, impact);
        issue.setTravelway(travelway);
        issue.setDescription(description);
        issue.setTimestamp(new Date(time));
        issue.setZIndex(issue.getZIndex());
        return issue;
    }

    /**
     * Turns each section into one string, the title followed by the text of each filtered item
     * after " | ", so a whole section can be compared in one assertion.
     */
    private static List<String> sections(AdvancedSearchManager manager) {
        List<String> sections = new ArrayList<>();
        for (Object section : manager.getAdapter().getSectionsMap().values()) {
            StringBuilder text = new StringBuilder(((DefaultFilterableSection<?>) section).getTitle());
            for (ListItem item : ((DefaultFilterableSection<?>) section).getFilteredItems()) {
                text.append(" | ").append(item.getText());
            }
            sections.add(text.toString());
        }
        return sections;
    }

    /**
     * Keeps the last item-click event seen while this test is registered on the bus.
     */
    private ListItem.OnItemClickEvent<?> clicked;

    @Subscribe
    public void onItemClick(ListItem.OnItemClickEvent<?> event) {
        clicked = event;
    }

    @Test
    public void searchGroupsByTypeWithinScopeAndFiltersOnceTypingStops() throws Exception {
        store(issue("work zone", "IS", "HIGH", "I-70", "Paving", 1000), issue("work zone", "IS", "HIGH", "I-44", "Striping", 2000),
                issue("work zone", "IS", "CLOSED", "I-64", "Bridge", 0), issue("flood", "US", "HIGH", "US-63", "Water", 0),
                issue("rockslide", "IS", "HIGH", "I-55", "Rocks", 0));
        AppCompatActivity activity = start(Robolectric.buildActivity(AppCompatActivity.class));
        AdvancedSearchManager manager = new AdvancedSearchManager(activity);
        TabLayout tabs = new TabLayout(activity);
        manager.setupScopeBar(tabs);
        manager.loadItems();
        // The scope bar has an All tab followed by one tab per designation, in the order IS, US,
        // MO, RT.
        assertEquals(asList("All", "IS", "US", "MO", "RT"), asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString(),
                tabs.getTabAt(3).getText().toString(), tabs.getTabAt(4).getText().toString()));
        // Closed first, then the newest; a type outside Issue.TYPES is never listed.
        assertEquals(asList("flood (1) | US-63", "traffic impact (0)", "winter weather closure (0)",
                "work zone (3) | I-64 | I-44 | I-70"), sections(manager));
        // A click in a later section posts its row's adapter position.
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        manager.setupRecyclerView(list);
        // The test registers only around the click, so no other event posted by the manager is
        // captured.
        EventBus.getDefault().register(this);
        row(list, 8).itemView.performClick();
        EventBus.getDefault().unregister(this);
        assertEquals("I-44", clicked.getItem().getText());
        // Row 8 is I-44, the second work-zone item after the closed I-64.
        assertEquals(8, clicked.getPosition());

        manager.onQueryTextChange("i-4");
        // "i-4" is followed after 100 ms by "i-7", so the pause restarts and the earlier query is
        // superseded.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        manager.onQueryTextChange("i-7");
        // The looper is idled just short of 250 ms, and even after a real 300 ms sleep and idle
        // the check below still shows the unfiltered section.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(249));
        Thread.sleep(300);
        idle();
        assertEquals("work zone (3) | I-64 | I-44 | I-70", sections(manager).get(3));
        assertTrue(until(() -> sections(manager).get(3).equals("work zone (1) | I-70")));
        // Once the search applies, every section is re-counted against "i-7", and flood, with no
        // match, shows (0).
        assertEquals(asList("flood (0)", "traffic impact (0)", "winter weather closure (0)", "work zone (1) | I-70"),
                sections(manager));

        // Another scope keeps the search.
        tabs.getTabAt(2).select();
        // The US tab combined with the query "i-7" leaves flood empty.
        assertTrue(until(() -> sections(manager).get(0).equals("flood (0)")));
        manager.onQueryTextChange("");
        // Clearing the query lists the US flood again, while the IS work zones stay out of the US
        // scope.
        assertTrue(until(() -> sections(manager).get(0).equals("flood (1) | US-63")));
        assertEquals("work zone (0)", sections(manager).get(3));
    }

    @Test
    public void filterMatchesTextOrDetailTrimmedAndIgnoringCase() {
        Issue bare = new Issue();
        bare.setType("flood");
        List<IssueListItem> items = asList(new IssueListItem(application(), issue("work zone", "IS", "HIGH", "I-70", "Paving", 0)),
                new IssueListItem(application(), issue("flood", "US", "HIGH", "US-63", "Water over road", 0)),
                new IssueListItem(application(), bare));
        DefaultListItemFilter<IssueListItem> filter = new DefaultListItemFilter<>(items);
        // A null constraint keeps every item. The bare issue has no travelway, so its text is
        // empty.
        assertEquals(asList("I-70", "US-63", ""), texts(filter, null));
        // The constraint is trimmed and compared without case, so "  i-70 " matches "I-70".
        assertEquals(asList("I-70"), texts(filter, "  i-70 "));
        // "WATER" matches the flood issue through its detail text, since its row text is only
        // "US-63".
        assertEquals(asList("US-63"), texts(filter, "WATER"));
        // Only the bare issue matches "flood". The US-63 flood issue, which has a description,
        // does not.
        assertEquals(asList(""), texts(filter, "flood"));
        // A blank constraint counts as no filter and keeps every item.
        assertEquals(asList("I-70", "US-63", ""), texts(filter, "   "));
        assertEquals(asList(), texts(filter, "snow"));
        // A later pass leaves the results already handed on as they were.
        List<List<IssueListItem>> published = new ArrayList<>();
        filter.setOnPublishResultsListener((constraint, results) -> published.add(results));
        filter.publishResults("i-70", filter.performFiltering("i-70"));
        filter.performFiltering("water");
        // The first published list still holds only I-70 after a later pass filters on "water".
        assertEquals(asList(items.get(0)), published.get(0));
    }

    private static android.content.Context application() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    private static List<String> texts(DefaultListItemFilter<IssueListItem> filter, String constraint) {
        List<String> texts = new ArrayList<>();
        // Each call installs a new listener, so only this pass's results are collected into texts.
        filter.setOnPublishResultsListener((published, items) -> {
            for (IssueListItem item : items) texts.add(item.getText());
        });
        // Runs one filter pass and publishes it, so the listener fills texts before the method
        // returns.
        filter.publishResults(constraint, filter.performFiltering(constraint));
        return texts;
    }
}
