/*
 * Holds one section's list items for a sectioned RecyclerView adapter, together with the subset
 * currently shown after filtering. A DefaultListItemFilter built over the full item list hands its
 * matches back through onPublishResults. That call refills the shown list and switches the section
 * between the loaded and empty states. Row, header and empty views are bound from the shown list.
 * A row click travels from the view holder through a per-bind callback to the section's item click
 * listener, carrying the item and its position inside the section.
 */
package gov.mo.dot.timm.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

class DefaultFilterableSection<T extends ListItem> extends Section implements Filterable, DefaultListItemFilter.OnPublishResultsListener<T> {

    /**
     * The same list instance is cleared and refilled, never replaced, so callers holding
     * getFilteredItems see later results.
     */
    private final List<T> filteredItems = new ArrayList<>();
    private ListItem.OnItemClickListener<T> onItemClickListener;
    private Filter filter;
    private String title;

    protected DefaultFilterableSection(SectionParameters sectionParameters) {
        super(sectionParameters);
        // Avoid null pointer exceptions
        filter = new DefaultListItemFilter<>(new LinkedList<T>(), this);
    }

    public List<T> getFilteredItems() {
        return filteredItems;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ListItem.OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(ListItem.OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Sets items in this {@link DefaultFilterableSection}.
     *
     * @param items A list of items to set.
     */
    public void setItems(List<T> items) {
        // A new filter over the full list replaces the old one, so later filtering starts from
        // these items rather than from earlier matches; until then every item is shown.
        filter = new DefaultListItemFilter<>(items, this);
        setFilteredItems(items);
    }

    protected void setFilteredItems(List<T> items) {
        List<T> filteredItems = getFilteredItems();
        filteredItems.clear();
        filteredItems.addAll(items);
        // For example, a filter returning no matches sets EMPTY, so the empty layout appears
        // instead of rows.
        setState((filteredItems.size() > 0) ? State.LOADED : State.EMPTY);
    }

    @Override
    public int getContentItemsTotal() {
        // The adapter sizes the section from the shown items, not from the full list.
        return getFilteredItems().size();
    }

    @Override
    public RecyclerView.ViewHolder getEmptyViewHolder(View view) {
        return new EmptyViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindEmptyViewHolder(RecyclerView.ViewHolder holder) {
        // Implement in sub-class if necessary
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final String title = getTitle();
        // Avoid showing blank views
        if (!TextUtils.isEmpty(title)) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.getTextView().setText(title);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is the index within this section's shown items, not the adapter position.
        final T item = getFilteredItems().get(position);
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        itemViewHolder.getImageView().setImageDrawable(item.getImage());
        itemViewHolder.getTextView().setText(item.getText());
        itemViewHolder.getDetailTextView().setText(item.getDetailText());
        // Set on every bind because holders are recycled; the callback captures the item and
        // position of this bind.
        itemViewHolder.setOnItemViewClickListener(new ItemViewHolder.OnItemViewClickListener() {
            @Override
            public void onItemViewClick(ItemViewHolder itemViewHolder) {
                ListItem.OnItemClickListener<T> onItemClickListener = getOnItemClickListener();
                if (onItemClickListener != null) {
                    // A section without a listener ignores clicks, as sections for types without
                    // issues do in AdvancedSearchManager.
                    onItemClickListener.onItemClick(item, position);
                }
            }
        });
    }

    @Override
    public void onPublishResults(CharSequence constraint, List<T> results) {
        // The filter calls this with its matches.
        setFilteredItems(results);
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }

    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public TextView getTextView() {
            return textView;
        }

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
        }

    }

    static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;
        private TextView textView;
        private TextView detailTextView;
        private OnItemViewClickListener onItemViewClickListener;

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getDetailTextView() {
            return detailTextView;
        }

        public TextView getTextView() {
            return textView;
        }

        public void setOnItemViewClickListener(OnItemViewClickListener onItemViewClickListener) {
            this.onItemViewClickListener = onItemViewClickListener;
        }

        public OnItemViewClickListener getOnItemViewClickListener() {
            return onItemViewClickListener;
        }

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // Rows are bound through the platform icon, text1 and text2 ids, so the item layout
            // must use them.
            imageView = itemView.findViewById(android.R.id.icon);
            textView = itemView.findViewById(android.R.id.text1);
            detailTextView = itemView.findViewById(android.R.id.text2);
            // The whole row view is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OnItemViewClickListener onItemViewClickListener = getOnItemViewClickListener();
            if (onItemViewClickListener != null) {
                onItemViewClickListener.onItemViewClick(this);
            }
        }

        interface OnItemViewClickListener {

            /**
             * Called when an item view has been clicked.
             *
             * @param itemViewHolder The item view {@link RecyclerView.ViewHolder}.
             */
            void onItemViewClick(ItemViewHolder itemViewHolder);

        }

    }

}
