/*
 * Wraps an Alert as a list row whose text is the alert title and whose detail combines the
 * formatted timestamp with the alert's detail text.
 */
package gov.mo.dot.timm.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.model.BaseItem;

import java.text.DateFormat;

/**
 * A {@link ListItem} with an {@link Alert} as the model.
 */
public class AlertListItem extends BaseItem<Alert> implements ListItem {

    /**
     * Medium date with short time in the default locale, shared by all instances.
     */
    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    public AlertListItem(@NonNull Context context, @NonNull Alert alert) {
        super(context, alert);
    }

    @Override
    public String getText() {
        return getModel().getTitle();
    }

    @Override
    public String getDetailText() {
        return getContext().getString(R.string.list_item_detail_text_alert, DATE_FORMAT.format(getModel().getTimestamp()), getModel().getDetail());
    }

    @Override
    public Drawable getImage() {
        // No icon; DefaultFilterableSection passes this null to setImageDrawable, leaving the
        // row's image empty.
        return null;
    }

}
