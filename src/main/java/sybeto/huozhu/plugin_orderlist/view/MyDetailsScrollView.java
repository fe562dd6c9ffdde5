/*
 * Scroll container for a detail screen whose content starts with a tall spacer (space_view), so
 * the real content sits near the bottom and is dragged upward. Touches that land on the spacer are
 * handed to dispatchView; all other touches scroll normally. On release, checkPosition snaps the
 * view up to at least 45% of the screen height. A scroll listener compares scrollY with the spacer
 * height minus titleHeight, slides the title in or out, changes the mask's gradient alpha and
 * relays events to MyScrollViewListener. setDispatchView must run after inflation, and
 * setTitleStatus and setMaskStatus must run before the first scroll.
 */
package sybeto.huozhu.plugin_orderlist.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.apkfuns.logutils.LogUtils;

import sybeto.huozhu.core.utils.ScreenUtils;
import sybeto.huozhu.plugin_orderlist.R;

public class MyDetailsScrollView extends NestedScrollView {


    /**
     * Optional observer; every call to it is null-checked.
     */
    MyScrollViewListener myScrollViewListener;

    /**
     * Margin in px below which the title is shown; it stays 100 until setTitleStatus replaces it
     * with the title's height.
     */
    private int titleHeight = 100;
    View emptyView;
    View dispatchView;
    /**
     * Built lazily on the first show or hide, so each animator keeps the title height measured at
     * that moment.
     */
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;
    private View titleLayout;
    private View moneyView;
    /**
     * Static, so it is shared by every instance; it is in dp and is subtracted from the screen
     * height when sizing the spacer.
     */
    public static int minHeight = 0;
    int topId, bottomId;

    public MyDetailsScrollView(Context context) {
        super(context);
    }

    public MyDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor runs initSpaceView, which finds no children this early. Inflated
     * layouts need setDispatchView to be called afterwards.
     */
    public MyDetailsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDispatchView(null);
    }

    GradientDrawable gradientDrawable;
    private View mask;

    /**
     * Needs child 0 to be a LinearLayout that contains space_view, so it does nothing before inflation.
     * Each call replaces the scroll listener. onShowTitle and onHideTitle need setTitleStatus and
     * setMaskStatus to have been called before the first scroll.
     */
    private void initSpaceView() {
        // The drawable is created before the child check, so it exists even when the spacer lookup
        // returns early.
        gradientDrawable = new GradientDrawable();
        int colors[] = new int[]{
                Color.parseColor("#444444"), Color.parseColor("#ffffff")
        };
        gradientDrawable.setColors(colors);
        final int height = ScreenUtils.getScreenHeight(getContext());
        LinearLayout layout = (LinearLayout) getChildAt(0);
        if (layout == null) return;
        emptyView = layout.findViewById(R.id.space_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        // With a 1920 px screen and minHeight of 50 dp at density 3, the spacer becomes 1920 - 150
        // = 1770 px.
        params.height = height - ScreenUtils.dip2px(getContext(), MyDetailsScrollView.minHeight);
        emptyView.setLayoutParams(params);
        setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (myScrollViewListener != null)
                    myScrollViewListener.onScroll(scrollY);
                // Threshold is the spacer height minus titleHeight: 1770 - 100 = 1670, so scrollY
                // of 1670 or more hides the title and anything lower shows it. Exactly one branch
                // runs on each event.
                if (scrollY >= (height - ScreenUtils.dip2px(getContext(), MyDetailsScrollView.minHeight) - titleHeight)) {
                    if (myScrollViewListener != null)
                        myScrollViewListener.onHideTitle();
                    onHideTitle();
                } else if (scrollY < (height - ScreenUtils.dip2px(getContext(), MyDetailsScrollView.minHeight) - titleHeight)) {
                    if (myScrollViewListener != null)
                        myScrollViewListener.onShowTitle();
                    onShowTitle();
                }
                View contentView = getChildAt(0);

                // 顶到头部
                if (contentView != null && contentView.getMeasuredHeight() == getScrollY() + getHeight() && myScrollViewListener != null) {
                    myScrollViewListener.onScrollTop();
                }
                // During a fling after the finger has lifted, every scroll step re-checks the snap
                // position.
                if (isFling&&isTouchUp) checkPosition();
            }
        });
    }

    public void setDispatchView(View view) {
        // Each call resizes the spacer again and replaces the scroll listener, so change minHeight
        // before calling this.
        initSpaceView();
        dispatchView = view;
    }

    private boolean isFling = false;

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        // Set here and cleared only inside the runnables that checkPosition and initPosition post.
        isFling = true;
        return super.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        LogUtils.e("onNestedFling velocityY=" + velocityY + "consumed " + consumed);
        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        LogUtils.e("onNestedPreFling velocityY=" + velocityY);
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    private float xDistance, yDistance, xLast, yLast;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Distances accumulate over the whole gesture, so a zig-zag drag is judged by its
                // total movement.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // mostly horizontal movement is left to the children
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            // Event coordinates are local to this view; isViewUnder adds this view's screen
            // position before comparing.
            boolean b = (isViewUnder(emptyView, (int) ev.getX(), (int) ev.getY()));
            // A spacer touch goes entirely to dispatchView and bypasses scrolling here; with no
            // dispatchView, the spacer scrolls like the rest.
            if (b && dispatchView != null)
                return dispatchView.dispatchTouchEvent(ev);
            else {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // On release the snap check runs at once; a later fling keeps re-checking
                        // through the scroll listener.
                        isTouchUp = true;
                        checkPosition();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        isTouchUp = false;
                }
                return super.dispatchTouchEvent(ev);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isViewUnder(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int viewX = loc[0] + x;
        int viewY = loc[1] + y;
        return viewX >= location[0] && viewX < location[0] + view.getWidth() && viewY >= location[1]
                && viewY < location[1] + view.getHeight();
    }

    public boolean isShowMoneyView() {
        return moneyView != null && moneyView.getVisibility() == VISIBLE;
    }

    public void setTopAndBottomId(int topId, int bottomId) {
        this.topId = topId;
        this.bottomId = bottomId;
    }

    public int getBottomHeight() {
        int h = ScreenUtils.getScreenHeight(getContext());
        // For example, a 1920 px screen gives a snap target of 864.
        int minHeight = (int) (h * 0.45);
        return minHeight;
    }

    public void checkPosition() {
        final int minHeight = getBottomHeight();         //最小滑动高度
        final int scrollY = getScrollY();
        // Only positions at or below the target snap up to it, e.g. 500 goes to 864, while 1000 is
        // left alone. The work is posted so it runs after the current event.
        if (scrollY <= minHeight) {
            post(new Runnable() {
                @Override
                public void run() {
                    isFling = false;
                    fling(0);
                    smoothScrollTo(0, minHeight);
                    postInvalidate();
                }
            });
        }
    }

    public void initPosition(final boolean hasCar, final boolean isHistory) {
        // The scroll to the snap target runs 100 ms after the call.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowMoneyView()) {
                    moneyView.getHeight();
                }
                int minHeight = getBottomHeight();
                isFling = false;
                fling(0);
                smoothScrollTo(0, minHeight);
            }
        }, 100);
    }

    /**
     * Starts true; a move sets it false, and up or cancel sets it back to true.
     */
    private boolean isTouchUp = true;

    public void setMyScrollViewListener(MyScrollViewListener myStatusListener) {
        this.myScrollViewListener = myStatusListener;
    }

    public interface MyScrollViewListener {
        void onScroll(int scrollY);

        void onShowTitle();

        void onHideTitle();

        void onScrollTop();
    }


    public void onShowTitle() {
        if (showAnimator == null) {
            // The start offset is fixed when the animator is created; later changes to the title
            // height are not picked up.
            showAnimator = ObjectAnimator.ofFloat(titleLayout, "translationY", -titleLayout.getHeight(), 0);
            showAnimator.setDuration(200);
        }
        if (!showAnimator.isRunning()) {
            // Starts only when the title is fully hidden, so repeated scroll events neither
            // restart nor interrupt a half-finished slide.
            if (titleLayout.getTranslationY() == -titleLayout.getHeight())
                showAnimator.start();
        }
        // Alpha 0 while the title shows and 160 while it is hidden; the mask's background is
        // reassigned on every scroll event.
        gradientDrawable.setAlpha(0);
        mask.setBackground(gradientDrawable);
    }


    public void onHideTitle() {
        if (hideAnimator == null) {
            hideAnimator = ObjectAnimator.ofFloat(titleLayout, "translationY", 0, -titleLayout.getHeight());
            hideAnimator.setDuration(200);
        }
        if (!hideAnimator.isRunning()) {
            if (titleLayout.getTranslationY() == 0)
                hideAnimator.start();
        }
        gradientDrawable.setAlpha(160);
        mask.setBackground(gradientDrawable);
    }


    public void setTitleStatus(View titleView) {
        this.titleLayout = titleView;
        // If the title has not been laid out yet this is 0, which moves the threshold to the full
        // spacer height.
        titleHeight = titleLayout.getHeight();
        LogUtils.e("titleHeight=" + titleHeight);
    }

    public void setMaskStatus(View view) {
        mask = view;
    }

    public void setShowMoneyView(View moneyView) {
        this.moneyView = moneyView;
    }


}
