// Stand-in for the kankan wheel widget (not served by any registry), written from the app's calls.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Supplies a wheel's rows: each row is inflated from a layout and shows the item's text. */
public abstract class AbstractWheelTextAdapter {
	/** No resource id given. */
	public static final int NO_RESOURCE = 0;

	private final LayoutInflater inflater;
	private final int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.inflater = LayoutInflater.from(context);
		this.itemResource = itemResource;
		this.itemTextResource = itemTextResource;
	}

	/** Sets the id of the TextView, inside the item layout, that shows the text. */
	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/** Returns the row for the item, inflating the item layout unless convertView is given. */
	public View getItem(int index, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(itemResource, parent, false);
		TextView text = itemTextResource == NO_RESOURCE
				? (TextView) view : (TextView) view.findViewById(itemTextResource);
		text.setText(getItemText(index));
		return view;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);
}
