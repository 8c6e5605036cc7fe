/*
 * Lets the user drag the floating badge within screen bounds and treats a touch that barely moved
 * as a tap. Coordinates are raw screen positions. A down event records both the start point and
 * the last point, each move shifts the view by the change since the last event, and an up event
 * compares the start point to the last move point to decide whether to run the click action.
 */
package com.obdabex.sdk.core;

import android.view.MotionEvent;
import android.view.View;

import com.obdabex.sdk.core.util.AdLogger;
import com.obdabex.sdk.core.util.HttpUtils;

class IconDragListener implements View.OnTouchListener {
    final IconAddRunnable iconAddRunnable;

    IconDragListener(IconAddRunnable iconAddRunnable) {
        this.iconAddRunnable = iconAddRunnable;
    }

    /**
     * The last position is updated after every move; the down position stays fixed for the tap
     * test.
     */
    int lastX, lastY; // 记录移动的最后的位置
    int downX;
    int downY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int action = event.getAction();
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 按下
                    lastX = rawX; // 获取触摸事件触摸位置的原始X坐标
                    lastY = rawY;
                    downX = rawX;
                    downY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 按住移动
                    int dx = (int) event.getRawX() - lastX;
                    int dy = (int) event.getRawY() - lastY;
                    // 移动图标
                    int left = v.getLeft() + dx;
                    int top = v.getTop() + dy;
                    int right = v.getRight() + dx;
                    int bottom = v.getBottom() + dy;
                    // 设置不能出界
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > iconAddRunnable.iconConfigLoader.iconAd.screenW) {
                        right = iconAddRunnable.iconConfigLoader.iconAd.screenW;
                        left = right - v.getWidth();
                    }
                    if (top < iconAddRunnable.iconConfigLoader.iconAd.visiableTop) {
                        top = iconAddRunnable.iconConfigLoader.iconAd.visiableTop;
                        bottom = top + v.getHeight();
                    }
                    // The bottom is clamped to the full screen height, not the visible height.
                    if (bottom > iconAddRunnable.iconConfigLoader.iconAd.screenH) {
                        bottom = iconAddRunnable.iconConfigLoader.iconAd.screenH;
                        top = bottom - v.getHeight();
                    }
                    // Moves the view by setting its position directly rather than through its
                    // layout params.
                    v.layout(left, top, right, bottom);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // 离开
                    int moveInt = 15;
                    // Under 15 pixels of travel on both axes counts as a tap, while 20 pixels
                    // sideways does not; lastX is only updated on move, so a press with no move
                    // events compares the down point to itself.
                    if (Math.abs(downX - lastX) < moveInt
                            && Math.abs(downY - lastY) < moveInt) {
                        HttpUtils.performAction(iconAddRunnable.iconConfigLoader.activity, iconAddRunnable.iconConfigLoader.adView, iconAddRunnable.iconConfigLoader.clickInfo);
                    }
                    break;
            }
        } catch (Exception e) {
            AdLogger.log(e);
        }
        // Always consumes the event, even after an error, so the view receives the whole gesture.
        return true;
    }
}
