/*
 * Drags the floating overlay window and treats a short press as a tap. ACTION_DOWN records the
 * window's layout position and the finger's raw screen position. Each ACTION_MOVE adds the
 * finger's travel since then to that recorded position and pushes the new params to the service's
 * window manager. ACTION_UP measures the same travel again and, when the service reports it is
 * collapsed, swaps the collapsed view for the expanded container. Other actions return false.
 */
package com.calnevia.capture.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatingViewTouchListener implements View.OnTouchListener {
    /**
     * Window position at ACTION_DOWN; each move is applied relative to this, not added step by
     * step.
     */
    private int initialX;
    private int initialY;
    /**
     * Raw screen coordinates are used because the view itself moves during the drag, so
     * view-relative coordinates would shift under the finger.
     */
    private float initialRawX;
    private float initialRawY;
    final FloatingViewService service;
    final WindowManager.LayoutParams params;

    FloatingViewTouchListener(FloatingViewService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            // Returning true on ACTION_DOWN is what lets the later move and up events of this
            // gesture reach this listener.
            case MotionEvent.ACTION_DOWN:
                this.initialX = params.x;
                this.initialY = params.y;
                this.initialRawX = event.getRawX();
                this.initialRawY = event.getRawY();

                return true;
            case MotionEvent.ACTION_UP:


                // Example: down at raw (100,200) and up at (105,203) gives (5,3), a tap; up at
                // (130,200) gives 30 on x, a drag, so nothing toggles.
                int diffX = (int) (event.getRawX() - this.initialRawX);
                int diffY = (int) (event.getRawY() - this.initialRawY);

                // A release after only a small movement counts as a tap
                if(Math.abs(diffX) < 10 && Math.abs(diffY) < 10) {
                    if(this.service.isCollapsed()) {
                        this.service.collapseView.setVisibility(View.GONE);
                        this.service.expandedContainer.setVisibility(View.VISIBLE);
                    }
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: window at x=50, finger down at rawX=100 and now at 160, so params.x =
                // 50 + 60 = 110.
                this.params.x = this.initialX + (int) (event.getRawX() - this.initialRawX);
                this.params.y = this.initialY + (int) (event.getRawY() - this.initialRawY);

                this.service.windowManager.updateViewLayout(this.service.floatingView, this.params);
                return true;
        }

        return false;
    }
}
