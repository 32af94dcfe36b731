package gov.mo.dot.timm.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Filter;

import java.util.LinkedList;
import java.util.List;

/**
 * Default list item filter.
 *
 * @param <T> List item type.
 */
public class DefaultListItemFilter<T extends ListItem> extends Filter {
    /**
     * A copy of the list passed in, so later changes to the caller's list do not affect filtering;
     * changes made through getItems() do.
     */
    private final List<T> items = new LinkedList<>();
    /**
     * The list of the latest pass. Each pass fills a new one and hands it to the listener, so a
     * list already handed on does not change while a later filtering runs.
     */
    private List<T> filteredItems = new LinkedList<>();
    private OnPublishResultsListener<T> onPublishResultsListener;

    /**
     * Constructor.
     *
     * @param items The source of all items.
     */
    public DefaultListItemFilter(@NonNull List<T> items) {
        this(items, null);
    }

    /**
     * Constructor.
     *
     * @param items                   The source of all items.
     * @param onPublishResultsListener A listener to be notified when filtered results have been published.
     */
    public DefaultListItemFilter(@NonNull List<T> items, @Nullable OnPublishResultsListener<T> onPublishResultsListener) {
        this.items.addAll(items);
        this.onPublishResultsListener = onPublishResultsListener;
    }

    /**
     * Gets the source of all items.
     */
    public List<T> getItems() {
        return this.items;
    }

    /**
     * Gets the filtered items.
     */
    public List<T> getFilteredItems() {
        return this.filteredItems;
    }

    /**
     * Gets the listener to be notified when filtered results have been published.
     */
    public OnPublishResultsListener<T> getOnPublishResultsListener() {
        return this.onPublishResultsListener;
    }

    /**
     * Sets the listener to be notified when filtered results have been published.
     *
     * @param listener The listener.
     */
    public void setOnPublishResultsListener(OnPublishResultsListener<T> listener) {
        this.onPublishResultsListener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List<T> filteredItems = new LinkedList<>();
        this.filteredItems = filteredItems;

        // A null or empty constraint returns every item.
        if (TextUtils.isEmpty(constraint)) {
            filteredItems.addAll(this.getItems());
        } else {
            for (T item : this.getItems()) {
                // An item matches if either its text or its detail text contains the constraint,
                // both trimmed and lowercased, e.g. "  i-70 " matches "I-70 EB".
                if (
                        containsIgnoringCase(item.getText(), constraint) ||
                                containsIgnoringCase(item.getDetailText(), constraint)
                        ) {
                    filteredItems.add(item);
                }
            }
        }

        FilterResults filterResults = new FilterResults();
        filterResults.count = filteredItems.size();
        filterResults.values = filteredItems;
        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        OnPublishResultsListener<T> listener = this.getOnPublishResultsListener();
        if (listener != null) {
            //noinspection unchecked
            List<T> items = (List<T>) results.values;
            // Null results become an empty list, so the listener never receives null.
            listener.onPublishResults(constraint, items != null ? items : new LinkedList<T>());
        }
    }

    private static String trimToLowerCase(@NonNull CharSequence charSequence) {
        return charSequence.toString().trim().toLowerCase();
    }

    /**
     * False when either side is null or empty. A constraint of only spaces trims to "", which
     * every non-empty text contains, so it matches all such items.
     */
    private static boolean containsIgnoringCase(@Nullable CharSequence charSequenceA, @Nullable CharSequence charSequenceB) {
        String a = !TextUtils.isEmpty(charSequenceA) ? trimToLowerCase(charSequenceA) : null;
        String b = !TextUtils.isEmpty(charSequenceB) ? trimToLowerCase(charSequenceB) : null;
        return a != null && b != null && a.contains(b);
    }

    /**
     * Listener when filtered results have been published.
     *
     * @param <T> ListItem type.
     */
    interface OnPublishResultsListener<T extends ListItem> {
        /**
         * Called when filtered results have been published.
         *
         * @param constraint The constraint used to filter the items.
         * @param items      The filtered items.
         */
        void onPublishResults(CharSequence constraint, List<T> items);
    }
}
