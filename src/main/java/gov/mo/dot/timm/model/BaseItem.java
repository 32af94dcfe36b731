package gov.mo.dot.timm.model;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * Pairs an Android Context with one model instance. Subclasses reach the context through
 * getContext.
 */
public abstract class BaseItem<T extends Model> implements Item<T> {

	private final Context context;

	private final T model;

	protected Context getContext() {
		return context;
	}

	@Override
	public T getModel() {
		return model;
	}

	protected BaseItem(@NonNull Context context, @NonNull T model) {
		this.context = context;
		this.model = model;
	}
}
