/*
 * Stand-in for the sectioned RecyclerView adapter library (not served; see README): one section of
 * the list, shown as its header (when it has a header layout) followed by its items when LOADED or
 * by its empty view when EMPTY.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class Section {
    public enum State { LOADED, EMPTY }

    final SectionParameters parameters;
    private State state = State.LOADED;
    private boolean visible = true;

    public Section(SectionParameters parameters) {
        this.parameters = parameters;
    }

    public final void setState(State state) {
        this.state = state;
    }

    public final State getState() {
        return state;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    final boolean hasHeader() {
        return parameters.headerResourceId != null;
    }

    /**
     * The rows this section takes in the adapter: its header, then its items or one empty view.
     */
    public final int getSectionItemsTotal() {
        int contents = state == State.LOADED ? getContentItemsTotal() : 1;
        return contents + (hasHeader() ? 1 : 0);
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder getEmptyViewHolder(View view);

    public abstract void onBindEmptyViewHolder(RecyclerView.ViewHolder holder);
}
