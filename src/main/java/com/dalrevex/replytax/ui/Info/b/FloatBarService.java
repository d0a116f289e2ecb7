/*
 * Keeps a small draggable text bar on screen as an overlay window for as long as the service runs.
 * onCreate registers a receiver for the pause and resume actions, inflates the bar and adds it
 * through WindowManager. Touches on the bar move the window, and a tap whose up point equals its
 * down point starts the activity for a fixed intent action. The drag state lives in service fields
 * that the touch listener shares, and onDestroy undoes the setup by unregistering the receiver and
 * removing the view.
 */
package com.dalrevex.replytax.ui.Info.b;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalrevex.replytax.R;
import com.dalrevex.replytax.util.LogUtils;

public class FloatBarService extends Service {


    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private View floatView;
    private TextView floatTextView;
    /**
     * Raw screen coordinates of the previous touch event, used to work out how far each event
     * moved.
     */
    private float lastRawX;
    private float lastRawY;
    private boolean moved = false;// 用于区分是点击事件还是拖动事件
    /**
     * Where the finger went down; compared exactly with the up point to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Broadcast actions that hide or show the bar's text without removing the window.
     */
    public final static String PAUSE_ACTION = "float_bar_pause";
    public final static String RESUME_ACTION = "float_bar_onresume";

    @Override
    public void onCreate() {
        super.onCreate();
        initFloatView();
    }


    private void initFloatView() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PAUSE_ACTION);
        intentFilter.addAction(RESUME_ACTION);
        registerReceiver(receiver, intentFilter);
        floatView = View.inflate(this, R.layout.float_bar, null);
        floatTextView = (TextView) floatView.findViewById(R.id.float_bar_tv);
        floatTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // If addView rejects this window type, the fallback below retries with TYPE_PHONE.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        // Lets key input go to the window behind while the bar still receives touches.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Starting offset of the window in pixels; dragging adds to these values.
        layoutParams.x = 100;
        layoutParams.y = 80;

        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (RuntimeException e1) {
            try {
                // 回退到旧版本系统的窗口类型
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                windowManager.addView(floatView, layoutParams);
            } catch (IllegalStateException e) {
                // Used if the view is already attached: it is removed and then added again with
                // the current parameters.
                windowManager.removeView(floatView);
                windowManager.addView(floatView, layoutParams);
            }
        }

        floatTextView.setOnTouchListener(new FloatTouchListener());
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Turns fractional finger movement into whole-pixel window moves without losing the fractions.
     * The four remainders keep the leftover fraction for each axis and direction, and they are
     * cleared on ACTION_UP.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        private float posRemainderX;
        private float negRemainderX;
        private float posRemainderY;
        private float negRemainderY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // dx and dy start as the previous raw position and become deltas only inside
            // ACTION_MOVE. lastRawX and lastRawY are updated on every event, so the next move is
            // measured from this one.
            float dx = lastRawX;
            float dy = lastRawY;
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1) {// 触摸屏幕时手指数为1
                        moved = true;//箭头移动设置为true
                        // Example: a move of 2.6 px gives 2 and leaves 0.6; the next 2.6 px raises
                        // the remainder to 1.2, so it gives 3 and keeps 0.2.
                        dx = accumulateX(lastRawX - dx);
                        dy = accumulateY(lastRawY - dy);
                        layoutParams.x += dx;
                        layoutParams.y += dy;
                        // 更新悬浮球控件位置
                        windowManager.updateViewLayout(floatView, layoutParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    resetRemainders();
                    float upX = event.getRawX();
                    float upY = event.getRawY();
                    // The comparison is exact, so any sub-pixel shift between down and up counts
                    // as a drag and no activity starts.
                    if (downRawX == upX && downRawY == upY) {
                        Intent intent = new Intent();
                        intent.setAction("com.mt.floatbar");
                        // NEW_TASK is required when an activity is started from a Service context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
            }
            // Returns true after a drag, which consumes the event; a still press returns false, so
            // the view's own click handling can still run.
            return moved;
        }

        private void resetRemainders() {
            negRemainderX = 0;
            posRemainderX = 0;
            negRemainderY = 0;
            posRemainderY = 0;
        }

        // 累积小数部分的位移，满1像素时补到整数位移上
        private int accumulateX(float origX) {
            int iOrigX = (int) origX;
            if (origX < 0) {
                // The fraction is negative here, so subtracting it raises negRemainderX: for -1.7
                // the cast gives -1 and the remainder grows by 0.7.
                negRemainderX -= (origX - iOrigX);
                if (negRemainderX >= 1) {
                    negRemainderX -= 1;
                    iOrigX -= 1;
                }
            } else if (origX > 0) {
                posRemainderX += (origX - iOrigX);
                if (posRemainderX >= 1) {
                    posRemainderX -= 1;
                    iOrigX += 1;
                }
            }

            return iOrigX;
        }

        /**
         * Same scheme as accumulateX, applied to the vertical axis.
         */
        private int accumulateY(float origY) {
            int iOrigY = (int) origY;
            if (origY < 0) {
                negRemainderY -= (origY - iOrigY);
                if (negRemainderY >= 1) {
                    negRemainderY -= 1;
                    iOrigY -= 1;
                }
            } else if (origY > 0) {
                posRemainderY += (origY - iOrigY);
                if (posRemainderY >= 1) {
                    posRemainderY -= 1;
                    iOrigY += 1;
                }
            }
            return iOrigY;
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.createDefaultLog().logError("float action ::::::::::::::::::::::;;" + action);
            // Only the text view is hidden; the overlay window stays attached and keeps its
            // position.
            if (action.equals(PAUSE_ACTION)) {
                floatTextView.setVisibility(View.GONE);
            } else if (action.equals(RESUME_ACTION)) {
                floatTextView.setVisibility(View.VISIBLE);

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.createDefaultLog().logError("floatbar ondestroy");
        stopForeground(true);
        // These calls pair with registerReceiver and addView in initFloatView; without them the
        // receiver and the window would stay attached after the service ends.
        unregisterReceiver(receiver);
        windowManager.removeView(floatView);
        floatTextView.setVisibility(View.GONE);
        floatTextView = null;
    }
}
