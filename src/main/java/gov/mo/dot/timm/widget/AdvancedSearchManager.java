/*
 * Shows issues from the default Realm grouped into one section per issue type, narrowed by a scope
 * tab and by the text typed into a search view. Choosing a tab calls loadItems with that scope,
 * which rebuilds every section from a fresh query and then reapplies the last search text. Typing
 * is debounced through a Handler before filterItems runs. Filtering walks the sections one at a
 * time, gives each header its type name and match count, and notifies the adapter once all
 * sections are done. The section-to-type map and the last constraint are the state that loading
 * and filtering share.
 */
package gov.mo.dot.timm.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.SearchView;
import android.widget.Filter;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Issue;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * An {@link ListItem.OnItemClickListener} that manages {@link Issue}s in a {@link SearchView}.
 */
public final class AdvancedSearchManager extends BaseSectionedListManager<IssueListItem>
        implements SearchView.OnQueryTextListener, TabLayout.OnTabSelectedListener {

    /**
     * A scope to search for.
     */
    public enum Scope {
        /**
         * The constant names double as tab tags and as the designation values matched in
         * loadItems.
         */
        ALL, IS, US, MO, RT;

        @StringRes
        int getTextResource() {
            // ALL has no case of its own and falls through to the default branch.
            switch (this) {
                case IS:
                    return R.string.scope_button_title_is;
                case US:
                    return R.string.scope_button_title_us;
                case MO:
                    return R.string.scope_button_title_mo;
                case RT:
                    return R.string.scope_button_title_rt;
                default:
                    return R.string.scope_button_title_all;
            }
        }
    }

    // Constants
    private static final long DELAY_ON_QUERY_TEXT_CHANGE = 250;

    // Members
    @NonNull
    private final SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
    /**
     * Sections get the list item layout plus a header layout and an empty-state layout, so each
     * section can show its header and, with no items, the empty layout.
     */
    private final SectionParameters sectionParameters = new SectionParameters.Builder(R.layout.list_item).headerResourceId(R.layout.list_section_header).emptyResourceId(R.layout.list_section_empty).build();
    /**
     * Keeps each section's plain type name, because filterItems overwrites the section title with
     * a formatted string that includes the match count and needs the name to rebuild it.
     */
    private final Map<Section, String> sectionTypes = new HashMap<>();
    /**
     * Created without a Looper argument, so messages run on the looper of the thread that
     * constructs the manager.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The string resource ID serves only as a message code; msg.obj carries the query
                // text.
                case R.string.handler_message_on_query_text_change:
                    filterItems((String) msg.obj);
                    return true;
                default:
                    return false;
            }
        }
    });
    /**
     * Search text most recently applied; it is null until the first filter and is reused by
     * loadItems so that a scope change keeps the current search.
     */
    private String lastConstraint;

    /**
     * Creates a {@link AdvancedSearchManager} with the given {@link Context}.
     *
     * @param context The {@link Context}.
     */
    public AdvancedSearchManager(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected SectionedRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    private SectionParameters getSectionParameters() {
        return sectionParameters;
    }

    private Map<Section, String> getSectionTypes() {
        return sectionTypes;
    }

    private Handler getHandler() {
        return handler;
    }

    private String getLastConstraint() {
        return lastConstraint;
    }

    private void setLastConstraint(String lastConstraint) {
        this.lastConstraint = lastConstraint;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling, since filtering
        // already follows text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Handler handler = getHandler();
        // Dropping the pending message before posting a new one debounces typing: if keys arrive
        // 100 ms apart, only the text present 250 ms after the last key is filtered.
        handler.removeMessages(R.string.handler_message_on_query_text_change);
        Message message = handler.obtainMessage(R.string.handler_message_on_query_text_change, newText);
        handler.sendMessageDelayed(message, DELAY_ON_QUERY_TEXT_CHANGE);
        return true;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // setupScopeBar stored the scope name as the tab tag, so valueOf turns it back into the
        // Scope.
        loadItems(Scope.valueOf(String.valueOf(tab.getTag())));
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Filters all items.
     *
     * @param constraint The constraint to filter with.
     */
    public void filterItems(final String constraint) {
        setLastConstraint(constraint);
        final SectionedRecyclerViewAdapter adapter = getAdapter();
        // The listener below shares this iterator; calling onFilterComplete(0) directly starts the
        // chain, and that first call has no section to title.
        final Iterator<Section> iterator = adapter.getSectionsMap().values().iterator();
        // Use a listener as onPublishResults of the Filter is called asynchronously
        new Filter.FilterListener() {
            // Section whose filter is running; it is null on the starting call, so no title is
            // written then.
            private DefaultFilterableSection currentSection;

            @Override
            public void onFilterComplete(int count) {
                if (currentSection != null) {
                    String type = getSectionTypes().get(currentSection);
                    // count is the number of matches the filter reported for this section, so a
                    // type with 3 hits gets a header built from its type name and 3.
                    currentSection.setTitle(getContext().getString(R.string.list_section_header_advanced_search_results, type, count));
                }
                if (iterator.hasNext()) {
                    currentSection = (DefaultFilterableSection) iterator.next();
                    // Passing this listener starts the next section only after the current one
                    // finishes, so sections are filtered one after another, not at once.
                    currentSection.getFilter().filter(constraint, this);
                } else {
                    // The adapter is refreshed once, after the last section's results are in.
                    adapter.notifyDataSetChanged();
                }
            }
        }.onFilterComplete(0);
    }

    @Override
    public void loadItems() {
        loadItems(Scope.ALL);
    }

    /**
     * Loads all {@link Issue}s.
     *
     * @param scope The {@link Scope} to search for.
     */
    public void loadItems(Scope scope) {
        // Clears sections and the section-to-type map before rebuilding, so repeated loads do not
        // stack sections.
        removeItems();
        Map<String, List<IssueListItem>> map = new HashMap<>();
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Issue> query = realm.where(Issue.class);
        switch (scope) {
            case ALL:
                break;
            default:
                // Other scopes keep only issues whose designation equals the constant name; for
                // example, MO matches designation MO.
                query = query.equalTo("designation", scope.name());
        }
        // Be sure to sort by z-index in descending order, then sort by timestamp in descending order
        RealmResults<Issue> issues = query.findAllSorted("zIndex", Sort.DESCENDING, "timestamp", Sort.DESCENDING);
        // Groups issues by type; each list keeps the query's sort order because items are appended
        // in iteration order.
        for (Issue i : issues) {
            String type = i.getType();
            List<IssueListItem> items = map.get(type);
            if (items == null) {
                items = new LinkedList<>();
                map.put(type, items);
            }
            // Items are built from clone() while the Realm is still open, before the close below.
            items.add(new IssueListItem(getContext(), i.clone()));
        }
        realm.close();
        // One section is added per entry in Issue.TYPES, in that order. A type with no issues
        // still gets a section, with no items and no click listener, and a type missing from TYPES
        // is not shown.
        for (String type : Issue.TYPES) {
            DefaultFilterableSection section = new DefaultFilterableSection(getSectionParameters());
            section.setTitle(type);
            if (map.containsKey(type)) {
                section.setItems(map.get(type));
                section.setOnItemClickListener(this);
            }
            getAdapter().addSection(section);
            getSectionTypes().put(section, type);
        }
        // Reapplies the current search to the new sections, which also sets their titles and
        // notifies the adapter.
        filterItems(getLastConstraint());
    }

    @Override
    public void removeItems() {
        super.removeItems();
        // sectionTypes is keyed by the section objects being discarded, so it must be cleared
        // along with them.
        getSectionTypes().clear();
    }

    /**
     * Sets up the given {@link SearchView}.
     *
     * @param searchView The {@link SearchView}.
     */
    public void setupSearchView(SearchView searchView) {
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Sets up the given {@link TabLayout} with {@link Scope#ALL} as the initial scope.
     *
     * @param tabLayout The {@link TabLayout}.
     */
    public void setupScopeBar(@NonNull TabLayout tabLayout) {
        setupScopeBar(tabLayout, Scope.ALL);
    }

    /**
     * Sets up the given {@link TabLayout} with the given initial {@link Scope}.
     *
     * @param tabLayout    The {@link TabLayout}.
     * @param initialScope The initial {@link Scope}.
     */
    public void setupScopeBar(@NonNull TabLayout tabLayout, @NonNull Scope initialScope) {
        // The listener is detached while tabs are rebuilt so that removing and adding tabs does
        // not trigger loadItems. It is attached again only after the initial tab is selected, so
        // that selection loads nothing by itself.
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout.removeAllTabs();
        for (Scope scope : Scope.values()) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setTag(scope.name());
            tab.setText(scope.getTextResource());
            tabLayout.addTab(tab, scope == initialScope);
        }
        tabLayout.addOnTabSelectedListener(this);
    }

}
