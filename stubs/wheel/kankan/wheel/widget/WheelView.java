// Stand-in for the kankan wheel widget (not served by any registry), written from the app's calls.
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A non-cyclic vertical wheel: shows visibleItems equal-height rows with the current item in the
 * middle, and moves one item per row height dragged.
 */
public class WheelView extends LinearLayout {
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private int offsetY;
	private int lastItem;
	private float lastTouchY;
	private float dragged;

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Shifts the rows down by offsetY pixels. */
	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
		refresh();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		refresh();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** Moves the current item by itemsToScroll items; time is ignored. */
	public void scroll(int itemsToScroll, int time) {
		setCurrentItem(currentItem + itemsToScroll);
	}

	/** Moves to the given item; time is ignored. Replaces View.scrollTo(x, y) on purpose. */
	@Override
	public void scrollTo(int item, int time) {
		setCurrentItem(item);
	}

	public void setVisibleItems(int visibleItems) {
		this.visibleItems = visibleItems;
		refresh();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Records the item last reported to the app. */
	public void setLastItem(int lastItem) {
		this.lastItem = lastItem;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragged = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			// Dragging up brings later items to the middle.
			dragged += lastTouchY - event.getY();
			lastTouchY = event.getY();
			float rowHeight = (float) getHeight() / visibleItems;
			int rows = rowHeight > 0 ? (int) (dragged / rowHeight) : 0;
			if (rows != 0) {
				dragged -= rows * rowHeight;
				setCurrentItem(currentItem + rows);
			}
			return true;
		default:
			return true;
		}
	}

	/** Clamps item to the adapter's range and, if it differs, makes it current and tells the listeners. */
	private void setCurrentItem(int item) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		item = Math.max(0, Math.min(item, adapter.getItemsCount() - 1));
		if (item == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = item;
		refresh();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, item);
		}
	}

	/** Rebuilds the rows around the current item; rows past either end are left empty. */
	private void refresh() {
		removeAllViews();
		if (adapter == null) {
			return;
		}
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			View row = i >= 0 && i < adapter.getItemsCount() ? adapter.getItem(i, null, this) : new View(getContext());
			row.setTranslationY(offsetY);
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}
}
