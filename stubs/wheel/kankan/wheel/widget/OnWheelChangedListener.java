// Stand-in for the kankan wheel widget (not served by any registry), written from the app's calls.
package kankan.wheel.widget;

/** Told whenever a wheel's current item changes. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
