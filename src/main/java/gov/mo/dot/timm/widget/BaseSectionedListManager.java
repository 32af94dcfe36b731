package gov.mo.dot.timm.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * A {@link ListItem.OnItemClickListener} that manages models in a list.
 *
 * @param <T> The type of the {@link ListItem}s.
 */
abstract class BaseSectionedListManager<T extends ListItem> implements ListItem.OnItemClickListener<T> {

    private final Context context;

    protected Context getContext() {
        return context;
    }

    BaseSectionedListManager(@NonNull Context context) {
        this.context = context;
    }

    protected abstract
    @NonNull
    <A extends SectionedRecyclerViewAdapter> A getAdapter();

    /**
     * Loads all models.
     */
    public abstract void loadItems();

    @Override
    public void onItemClick(@NonNull final T item, int position) {
        // The incoming position is within the item's section; it is turned into an adapter
        // position before it is posted.
        final int positionInAdapter = getAdapter().getPositionInAdapter(getSectionForItem(item), position);
        EventBus.getDefault().post(new ListItem.OnItemClickEvent<T>() {
            @Override
            public int getPosition() {
                return positionInAdapter;
            }

            @NonNull
            @Override
            public T getItem() {
                return item;
            }
        });
    }

    public int getPositionInAdapter(int position) {
        Section section = getSectionForPosition(position);
        return getAdapter().getPositionInAdapter(section, position);
    }

    /**
     * The visible section whose filtered items hold the item.
     */
    private Section getSectionForItem(T item) {
        for (Section section : getAdapter().getSectionsMap().values()) {
            if (section.isVisible() && ((DefaultFilterableSection<?>) section).getFilteredItems().contains(item)) {
                return section;
            }
        }

        throw new IndexOutOfBoundsException("Invalid item");
    }

    /**
     * Walks visible sections in map order. Each spans getSectionItemsTotal positions, but an empty
     * one still advances the start by 1. For example, totals 3, 0 and 2 give positions 0–2 to the
     * first section and 4–5 to the third. Position 3 matches none and continues the walk, and
     * position 6 throws.
     */
    public Section getSectionForPosition(int position) {
        int start = 0;
        for (Map.Entry<String, Section> entry : getAdapter().getSectionsMap().entrySet()) {
            Section section = entry.getValue();
            if (section.isVisible()) {
                int total = section.getSectionItemsTotal();
                int end = start + total - 1;

                if (position >= start && position <= end) {
                    return section;
                }

                start = start + (total > 0 ? total : 1);
            }
        }

        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Removes all items (including section headers).
     */
    public void removeItems() {
        // Also clears section headers, so the adapter is left empty until sections are added
        // again.
        getAdapter().removeAllSections();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Sets up the given {@link RecyclerView}.
     *
     * @param recyclerView The {@link RecyclerView}.
     */
    public void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.setAdapter(getAdapter());
    }

}
