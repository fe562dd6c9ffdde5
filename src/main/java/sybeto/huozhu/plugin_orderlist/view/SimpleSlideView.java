/*
 * Hosts a background view (child 0) under a NestedScrollView (child 1) whose container holds a
 * spacer followed by the sliding panel. Touches over the spacer go to the background view, so it
 * stays usable while the panel covers part of it. setPanelHeight sizes the spacer so that the
 * panel's top sits at the requested height. Scroll changes accumulate in scroll_dy, and a Handler
 * delivers them to ScrollListener in a debounced way. The child layout must be in place when
 * onFinishInflate runs.
 */
package sybeto.huozhu.plugin_orderlist.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;

import sybeto.huozhu.core.utils.ScreenUtils;

/**
 * 可滑动的view , 有上下2个部分，中间滑动
 * 必须包含2级container ，最后一个为滑动部分
 */

public class SimpleSlideView extends FrameLayout {
	private static final String TAG = SimpleSlideView.class.getSimpleName();
	View under;
	NestedScrollView uper;
	/**
	 * space is child 0 and canScrollView is child 1 of the scroll view's container.
	 */
	View space, canScrollView;
	Activity activity;

	public NestedScrollView getScrollView() {
		return uper;
	}

	public SimpleSlideView(Context context) {
		super(context);
	}

	public SimpleSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleSlideView(@NonNull Context context,
			@Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SimpleSlideView(@NonNull Context context,
			@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LogUtils.i(TAG + "--->onFinishInflate");
		under = getChildAt(0);

		// These casts throw ClassCastException if the inflated children do not match the required
		// structure.
		uper = (NestedScrollView) getChildAt(1);
		space = ((ViewGroup) uper.getChildAt(0)).getChildAt(0);
		canScrollView = ((ViewGroup) uper.getChildAt(0))
				.getChildAt(1);
		uper.setSmoothScrollingEnabled(true);
	}

	private ScrollListener scrollListener;

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
		// View.setOnScrollChangeListener exists only from API 23, so older devices never receive
		// scroll callbacks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			uper
					.setOnScrollChangeListener(new View.OnScrollChangeListener() {
						@Override
						public void onScrollChange(View v, int scrollX,
								int scrollY, int oldScrollX, int oldScrollY) {
							// The total resets whenever the panel is back at the top.
							if (uper.getScrollY() == 0) {
								scroll_dy = 0;
							}
							// Old minus new, so scrolling from 0 to 120 adds -120.
							scroll_dy += (oldScrollY - scrollY);

							// 只在滚动停止500毫秒后回调累计的滚动距离，减少频繁回调
							if (handler.hasMessages(MESSAGE_SEARCH)) {
								handler.removeMessages(MESSAGE_SEARCH);
							}
							Message message = new Message();
							message.what = MESSAGE_SEARCH;
							message.arg1 = scroll_dy;
							handler.sendMessageDelayed(message, 500);
						}
					});
		}

	}

	private static final int MESSAGE_SEARCH = 1;

	/**
	 * Created on the inflating thread's looper, so scroll callbacks arrive there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MESSAGE_SEARCH) {
				if (scrollListener != null)
					scrollListener.scroll(uper, msg.arg1);
			}
		}
	};

	int scroll_dy = 0;

	/**
	 * Last panel height in px; it stays 200 until a setPanelHeight call replaces it.
	 */
	private int pannelHeight = 200;

	public static interface ScrollListener {
		void scroll(NestedScrollView scrollView, int dy);
	}

	boolean canScrollList = true;
	boolean canScrollListInAnyEvent = true;

	private boolean isViewUnder(View view, int x, int y) {
		if (view == null)
			return false;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		int viewX = loc[0] + x;
		int viewY = loc[1] + y;
		return viewX >= location[0] && viewX < (location[0] + view.getWidth())
				&& viewY >= location[1]
				&& viewY < (location[1] + view.getHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// Spacer hits go to the background view. Otherwise the event reaches normal dispatch only
		// if it is outside the panel or list scrolling is on, and canScrollListInAnyEvent is also
		// set. Anything else is dropped and false is returned.
		if (isViewUnder(space, (int) ev.getX(), (int) ev.getY())) {
			ret = under.dispatchTouchEvent(ev);
		} else if (!isViewUnder(canScrollView, (int) ev.getX(),
				(int) ev.getY())
				|| canScrollList) {
			if (canScrollListInAnyEvent)
				ret = super.dispatchTouchEvent(ev);
		}

		return ret;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setPanelHeight(int px) {
		int h = 0;
		// Works only because the spacer's parent is a LinearLayout; other params would throw here.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) space
				.getLayoutParams();
		if (activity == null) {
			// For example, screen 1920 - px 600 - status bar 60 gives a 1260 px spacer, leaving
			// 600 px of panel showing.
			h = ScreenUtils.getScreenHeight(getContext()) - px
					- ScreenUtils.getStatusHeight(getContext());
		} else {
			h = ScreenUtils.getScreenHeight(activity) - px
					- ScreenUtils.getStatusHeight(activity);
		}
		pannelHeight = px;
		params.height = h;
		space.setLayoutParams(params);

		invalidate();
	}

	public int getPannelHeight() {
		return pannelHeight;
	}

	public void setPanelHeight(RecyclerView mSupeiOrderList) {
		LogUtils.i(TAG
				+ "setPanelHeight  "
				+ mSupeiOrderList.getLayoutManager().getChildCount());

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// An empty list makes the spacer a full screen tall, which pushes the panel out of view,
		// and the panel height becomes 0.
		if (mSupeiOrderList.getLayoutManager().getChildCount() == 0) {
			pannelHeight = 0;
			params.height = ScreenUtils.getScreenHeight(getContext());
			space.setLayoutParams(params);
		} else {
			View view = mSupeiOrderList.getLayoutManager().getChildAt(0);

			// The height of the first visible item becomes the panel height.
			int h = view.getMeasuredHeight();
			pannelHeight = h;

			int[] loc = new int[2];
			space.getLocationOnScreen(loc);
			// If the spacer's top is already above the screen, it is left unchanged.
			if (loc[1] < 0) {
				return;
			}
			// For example, screen 1920 - item 300 - spacer top 200 gives 1420.
			int h2 = ScreenUtils.getScreenHeight(getContext()) - h - loc[1];
			params.height = h2;
			space.setLayoutParams(params);

			// With at least two items and no scroll yet, the panel is nudged up 200 px.
			if (mSupeiOrderList.getLayoutManager().getChildCount() >= 2&&uper.getScrollY() == 0) {
                uper.scrollBy(0,200);
            }

			LogUtils.i(TAG + "setPanelHeight  under H=" + h2);
		}
		invalidate();
	}

    /**
     * A one-argument overload that scrolls smoothly by y relative to the current position, not to
     * an absolute y.
     */
    public void scrollTo(int y){
        uper.smoothScrollBy(0,y);
        invalidate();
        LogUtils.i("scroll->" + y);
    }
    public void scrollToBottom(){
        // Offset 0 shows the whole spacer, which puts the panel at its lowest position.
        uper.scrollTo(0,0);
        LogUtils.i("scroll Y->"+uper.getScrollY());
        invalidate();
    }



	public void setEnableScroll(boolean b) {
		// When false, touches on the panel are dropped.
		canScrollList = b;
	}

	public void setEnableScroll2(boolean b) {
		// When false, every touch outside the spacer is dropped.
		canScrollListInAnyEvent = b;
	}
}
