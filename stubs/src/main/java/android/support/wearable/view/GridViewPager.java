// Stand-in for the wearable UI library's GridViewPager: shows the adapter's fragment for the
// current row and column in a child container and pages columns on a horizontal swipe.
package android.support.wearable.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GridViewPager extends FrameLayout {

    private final FrameLayout container;
    private final int touchSlop;
    private FragmentGridPagerAdapter adapter;
    private int row;
    private int col;
    private float downX;

    public GridViewPager(Context context) {
        super(context);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Starts at row 0, column 0. The page is shown once the pager is attached to a window, since
     * the FragmentManager finds the container through the activity.
     */
    public void setAdapter(FragmentGridPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.pager = this;
        row = 0;
        col = 0;
        showPage();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        showPage();
    }

    void showPage() {
        if (adapter == null || !isAttachedToWindow()) {
            return;
        }
        row = Math.max(0, Math.min(row, adapter.getRowCount() - 1));
        col = Math.max(0, Math.min(col, adapter.getColumnCount(row) - 1));
        adapter.fragmentManager.beginTransaction()
                .replace(container.getId(), adapter.getFragment(row, col))
                .commitAllowingStateLoss();
    }

    private void showColumn(int newCol) {
        if (newCol < 0 || newCol >= adapter.getColumnCount(row) || newCol == col) {
            return;
        }
        col = newCol;
        showPage();
    }

    /**
     * Takes the gesture from the page's views once it has moved sideways past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    /**
     * A swipe to the left shows the next column, a swipe to the right the previous one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && adapter != null) {
            float dx = ev.getX() - downX;
            if (dx < -touchSlop) {
                showColumn(col + 1);
            } else if (dx > touchSlop) {
                showColumn(col - 1);
            }
        }
        return true;
    }
}
