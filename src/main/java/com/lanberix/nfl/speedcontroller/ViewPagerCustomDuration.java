/*
 * Swaps ViewPager's private scroller, through reflection, for one that multiplies the duration of
 * each scroll animation by a factor the caller can change at any time. The default factor of 1
 * keeps the platform timing.
 */
package com.lanberix.nfl.speedcontroller;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page scroll animations can be slowed down or sped up.
 */
public class ViewPagerCustomDuration extends ViewPager {

	private final ScrollerCustomDuration scroller;

	public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new ScrollerCustomDuration(context);
		try {
			// The field is looked up on ViewPager and not on this subclass, because
			// getDeclaredField only sees fields that the named class itself declares.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Multiplies the duration of every scroll animation by factor.
	 */
	public void setScrollDurationFactor(double factor) {
		scroller.factor = factor;
	}

	private static class ScrollerCustomDuration extends Scroller {
		double factor = 1;

		ScrollerCustomDuration(Context context) {
			super(context);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// With duration 250 and factor 2 the scroll takes 500 ms; the int cast truncates, so 3
			// × 0.5 gives 1.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
