/*
 * Stand-in for the sectioned RecyclerView adapter library (not served; see README): the layouts of a
 * section's items, header and empty view.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * This stub takes only item, header and empty layouts; the library also takes footer, loading and
 * failed ones.
 */
public final class SectionParameters {
    final int itemResourceId;
    final Integer headerResourceId;
    final Integer emptyResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        emptyResourceId = builder.emptyResourceId;
    }

    public static final class Builder {
        private final int itemResourceId;
        private Integer headerResourceId;
        private Integer emptyResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder emptyResourceId(int emptyResourceId) {
            this.emptyResourceId = emptyResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
