// Stand-in for SmartRefreshLayout 1.x (not served here): the members this project calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * One content view (the first child that is not the header) with the header just above it. Pulling
 * down at the top, or up at the bottom, moves both by half the drag; releasing past the header
 * height refreshes or loads more.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int touchSlop;
    private ClassicsHeader header;
    private int headerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loading;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging
    private float downY, offset;
    private ValueAnimator spring;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHeaderHeight(80);
        setRefreshHeader(new ClassicsHeader(context));
    }

    public RefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        removeView(header);
        header = newHeader;
        addView(header);
        header.setTranslationY(offset);
        return this;
    }

    public RefreshLayout setHeaderHeight(float dp) {
        headerHeight = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            header.setState(ClassicsHeader.FINISHED);
            springTo(0, true);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            springTo(0, false);
        }
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != header) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        View content = content();
        if (content != null) {
            content.measure(width, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        header.measure(width, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(0, 0, r - l, b - t);
        }
        header.layout(0, -headerHeight, r - l, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            startDrag(ev.getY() - downY);
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        if (action == MotionEvent.ACTION_DOWN) { // no child took the touch
            downY = ev.getY();
            dragDirection = 0;
            return !refreshing && !loading;
        } else if (action == MotionEvent.ACTION_MOVE && (dragDirection != 0 || startDrag(dy))) {
            float max = 2f * headerHeight;
            moveTo(dragDirection > 0 ? Math.max(0, Math.min(max, dy / 2)) : Math.min(0, Math.max(-max, dy / 2)));
            header.setState(offset >= headerHeight ? ClassicsHeader.RELEASE : ClassicsHeader.IDLE);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragDirection != 0) {
            dragDirection = 0;
            release();
        }
        return true;
    }

    /** Starts a drag once dy passes the touch slop in a direction the content cannot scroll. */
    private boolean startDrag(float dy) {
        View content = content();
        if (content != null && !refreshing && !loading) {
            if (dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1)) {
                dragDirection = -1;
            }
        }
        if (dragDirection != 0 && spring != null) {
            spring.cancel();
        }
        return dragDirection != 0;
    }

    private void release() {
        if (offset >= headerHeight) {
            refreshing = true;
            springTo(headerHeight, false);
            header.setState(ClassicsHeader.REFRESHING);
            refreshListener.onRefresh(this);
        } else if (offset <= -headerHeight) {
            loading = true;
            // The content springs straight back and no footer view exists, whereas
            // SmartRefreshLayout shows its footer and holds it until finishLoadMore(); here
            // finishLoadMore() only clears the loading flag, because the offset is already heading
            // to zero.
            springTo(0, false);
            loadMoreListener.onLoadMore(this);
        } else {
            springTo(0, false);
        }
    }

    private void moveTo(float y) {
        offset = y;
        header.setTranslationY(y);
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    /** Animates the content and header to target, then optionally sets the header back to idle. */
    private void springTo(float target, final boolean idleAfter) {
        if (spring != null) {
            spring.cancel();
        }
        spring = ValueAnimator.ofFloat(offset, target).setDuration(250);
        spring.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        if (idleAfter) {
            spring.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    header.setState(ClassicsHeader.IDLE);
                }
            });
        }
        spring.start();
    }
}
