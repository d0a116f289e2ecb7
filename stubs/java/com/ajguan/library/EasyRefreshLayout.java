// Stand-in for EasyRefreshLayout (com.ajguan.library), which no registry serves: a layout around
// one list that refreshes when the list is pulled down at its top and loads more when it is pulled
// or scrolled up at its end, telling its EasyEvents.
package com.ajguan.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {

    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> events = new ArrayList<>();
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int triggerDistance;
    private View content;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pullingDown;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context, Gravity.TOP);
        footer = label(context, Gravity.BOTTOM);
        addView(header);
        addView(footer);
    }

    private TextView label(Context context, int gravity) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, triggerDistance, gravity));
        return label;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void setLoadMoreModel(LoadModel model) {
        loadModel = model;
    }

    /** Starts a refresh after delay ms, as if the list had been pulled down. */
    public void autoRefresh(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, delay);
    }

    public void refreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        View list = content();
        if (list != null) {
            list.setTranslationY(0);
        }
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        header.setText("正在刷新...");
        header.setVisibility(VISIBLE);
        View list = content();
        if (list != null) {
            list.setTranslationY(triggerDistance);
        }
        for (EasyEvent event : new ArrayList<>(events)) {
            event.onRefreshing();
        }
    }

    private void startLoadMore() {
        if (loadModel == LoadModel.NONE || refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        footer.setText("正在加载中...");
        footer.setVisibility(VISIBLE);
        footer.bringToFront();
        for (EasyEvent event : new ArrayList<>(events)) {
            event.onLoadMore();
        }
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != header && child != footer) {
                    content = child;
                    if (child instanceof RecyclerView) {
                        ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                                    startLoadMore();
                                }
                            }
                        });
                    }
                    break;
                }
            }
        }
        return content;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        content();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View list = content();
        if (list == null || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !list.canScrollVertically(-1)) {
                    pullingDown = true;
                    return true;
                }
                if (-dy > touchSlop && !list.canScrollVertically(1) && loadModel != LoadModel.NONE) {
                    pullingDown = false;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View list = content();
        if (list == null || refreshing) {
            return false;
        }
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pullingDown) {
                    float offset = Math.max(0, dy / 2);
                    list.setTranslationY(offset);
                    header.setText(offset >= triggerDistance ? "释放立即刷新" : "下拉刷新");
                    header.setVisibility(offset > 0 ? VISIBLE : GONE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pullingDown) {
                    if (dy / 2 >= triggerDistance) {
                        startRefresh();
                    } else {
                        refreshComplete();
                    }
                } else if (-dy > touchSlop) {
                    startLoadMore();
                }
                pullingDown = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (pullingDown) {
                    refreshComplete();
                }
                pullingDown = false;
                return true;
            default:
                return true;
        }
    }
}
