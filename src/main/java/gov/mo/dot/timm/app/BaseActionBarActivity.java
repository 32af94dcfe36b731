package gov.mo.dot.timm.app;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import gov.mo.dot.timm.R;

/**
 * Once the content view is set, creates the view holder and makes its toolbar the action bar.
 */
public abstract class BaseActionBarActivity<VH extends BaseActionBarActivity.ViewHolder> extends AppCompatActivity {
    private VH viewHolder;

    protected VH getViewHolder() {
        return viewHolder;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHolder = onCreateViewHolder();
        setSupportActionBar(viewHolder.getToolbar());
    }

    protected abstract VH onCreateViewHolder();

    /**
     * Finds the views of the content view; the layout must hold a toolbar with the id toolbar.
     */
    public static class ViewHolder {
        private final Toolbar toolbar;

        public ViewHolder(Activity activity) {
            toolbar = activity.findViewById(R.id.toolbar);
        }

        public Toolbar getToolbar() {
            return toolbar;
        }
    }
}
