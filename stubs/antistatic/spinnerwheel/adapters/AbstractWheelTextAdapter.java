// Stand-in for the spinnerwheel widget library (no published package): base of the text adapters
// a wheel draws from (item count, item text, text size in sp and colour).
package antistatic.spinnerwheel.adapters;

public abstract class AbstractWheelTextAdapter {
	private int textSize = 24;
	private int textColor = 0xFF585858;

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);

	public void setTextSize(int size) {
		textSize = size;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextColor(int color) {
		textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}
}
