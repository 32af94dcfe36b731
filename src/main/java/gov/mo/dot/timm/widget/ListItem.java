package gov.mo.dot.timm.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

/**
 * List item specifying {@link Drawable} image, text and detail text.
 */
public interface ListItem {
    /**
     * A {@link Drawable} containing this item's image.
     *
     * @return A {@link Drawable} instance containing this item's image.
     */
    Drawable getImage();

    /**
     * Gets the text to display.
     *
     * @return The text to display.
     */
    String getText();

    /**
     * Gets additional text info related to the list item that can be viewed or hidden as needed.
     *
     * @return Detailed text information.
     */
    String getDetailText();

    /**
     * Listener interface for receiving click events from an item.
     *
     * @param <T> ListItem type.
     */
    interface OnItemClickListener<T extends ListItem> {
        /**
         * Callback to be run when a list item is clicked.
         *
         * @param listItem The item that was clicked.
         * @param position The item position.
         */
        void onItemClick(@NonNull T listItem, int position);
    }

    /**
     * Interface for reporting on item clicked events.
     *
     * @param <T> ListItem type.
     */
    interface OnItemClickEvent<T extends ListItem> {
        /**
         * Gets the item related to the event that was clicked.
         *
         * @return The item that was clicked.
         */
        @NonNull
        T getItem();

        /**
         * Gets the position of the item clicked.
         *
         * @return The position of the item clicked.
         */
        int getPosition();
    }
}
