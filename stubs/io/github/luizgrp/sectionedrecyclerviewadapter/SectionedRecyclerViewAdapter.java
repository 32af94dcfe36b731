/*
 * Stand-in for the sectioned RecyclerView adapter library (not served; see README): a RecyclerView
 * adapter over the visible sections in the order they were added. A view type is the section's
 * index times three plus the kind of row (header, item or empty view).
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each section gets three view types here (header, item, empty view). The library also has
     * footer, loading and failed rows, so it has more types per section.
     */
    private static final int HEADER = 0, ITEM = 1, EMPTY = 2, KINDS = 3;

    private final Map<String, Section> sections = new LinkedHashMap<>();

    /**
     * Tags here are always random UUIDs. The library also has addSection(tag, section), which lets
     * the caller choose the tag.
     */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        sections.put(tag, section);
        return tag;
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    public void removeAllSections() {
        sections.clear();
    }

    /**
     * The adapter position of the item at the given position within the section.
     */
    public int getPositionInAdapter(Section section, int position) {
        int start = 0;
        for (Section s : sections.values()) {
            if (s == section) return start + (s.hasHeader() ? 1 : 0) + position;
            if (s.isVisible()) start += s.getSectionItemsTotal();
        }
        throw new IllegalArgumentException("Section is not in the adapter");
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int index = 0, start = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                int offset = position - start;
                if (offset < section.getSectionItemsTotal()) {
                    if (section.hasHeader() && offset-- == 0) return index * KINDS + HEADER;
                    return index * KINDS + (section.getState() == Section.State.LOADED ? ITEM : EMPTY);
                }
                start += section.getSectionItemsTotal();
            }
            index++;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = new ArrayList<>(sections.values()).get(viewType / KINDS);
        int kind = viewType % KINDS;
        int layout = kind == HEADER ? section.parameters.headerResourceId
                : kind == EMPTY ? section.parameters.emptyResourceId
                : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return kind == HEADER ? section.getHeaderViewHolder(view)
                : kind == EMPTY ? section.getEmptyViewHolder(view)
                : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) continue;
            int offset = position - start;
            if (offset < section.getSectionItemsTotal()) {
                if (section.hasHeader() && offset-- == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else if (section.getState() == Section.State.LOADED) {
                    section.onBindItemViewHolder(holder, offset);
                } else {
                    section.onBindEmptyViewHolder(holder);
                }
                return;
            }
            start += section.getSectionItemsTotal();
        }
    }
}
