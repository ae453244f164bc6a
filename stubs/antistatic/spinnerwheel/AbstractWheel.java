// Stand-in for the spinnerwheel widget library (no published package): a wheel that draws the
// current item with two neighbours each side; a vertical drag moves the current item one item per
// item height (wrapping when cyclic) and reports scrolling start and finish to the listeners.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheel extends View {
	private static final int SIDE_ITEMS = 2;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private boolean scrolling;
	private float downY;
	private int downItem;
	private float offset;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		adapter = viewAdapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Out-of-range indexes wrap when cyclic and are ignored otherwise. */
	public void setCurrentItem(int index) {
		int count = count();
		if (count == 0 || (!cyclic && (index < 0 || index >= count))) {
			return;
		}
		currentItem = (index % count + count) % count;
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textPx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, adapter == null ? 24
				: adapter.getTextSize(), getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return Math.max(1, Math.round(textPx() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = itemHeight() * (2 * SIDE_ITEMS + 1) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		int itemHeight = itemHeight();
		int color = adapter.getTextColor();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		paint.setTextSize(textPx());
		float baseline = -(paint.ascent() + paint.descent()) / 2;
		for (int i = -SIDE_ITEMS - 1; i <= SIDE_ITEMS + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(color);
			paint.setAlpha(i == 0 ? Color.alpha(color) : Color.alpha(color) / 3);
			CharSequence text = adapter.getItemText(index);
			canvas.drawText(text.toString(), centerX, centerY + i * itemHeight + offset + baseline, paint);
		}
		paint.setColor(color);
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int count = count();
		if (!isEnabled() || count == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			downItem = currentItem;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (!scrolling && Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				int itemHeight = itemHeight();
				int steps = Math.round(dy / itemHeight);
				int target = downItem - steps;
				if (cyclic) {
					currentItem = (target % count + count) % count;
					offset = dy - steps * itemHeight;
				} else {
					currentItem = Math.max(0, Math.min(count - 1, target));
					offset = currentItem == target ? dy - steps * itemHeight : 0;
				}
				invalidate();
			}
			break;
		// In this stub, lifting the finger ends the scroll at once. No fling carries the wheel on,
		// and no animation eases it onto an item. The library's wheel does both, flinging and then
		// settling on the nearest item.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}
}
