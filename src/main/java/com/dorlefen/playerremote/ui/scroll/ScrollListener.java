/*
 * Keeps a running dy total in scrollDistance and flips controlsVisible through onHide and onShow,
 * one call per crossing.
 */
package com.dorlefen.playerremote.ui.scroll;

import android.support.v7.widget.RecyclerView;

/**
 * Hides or shows controls once the list has scrolled far enough in one direction.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {

    private int scrollDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        boolean scrollUp = dy > 0;
        int scrollThreshold = 25;
        // The test runs before this call's dy is added. Visible with dy 10, 10, 10 reaches 30, and
        // the fourth call hides.
        if (controlsVisible && scrollDistance > scrollThreshold) {
            onHide();
            scrollDistance = 0;
            controlsVisible = false;
        } else if (!controlsVisible && scrollDistance < -scrollThreshold) {
            onShow();
            scrollDistance = 0;
            controlsVisible = true;
        }

        // Only movement toward the next toggle is added, so scrolling the other way never shrinks
        // the total.
        if ((controlsVisible && scrollUp) || (!controlsVisible && !scrollUp)) {
            scrollDistance += dy;
        }
    }

    public abstract void onShow();
    public abstract void onHide();
}
