/*
 * Places a short toast relative to a view by computing top-left gravity offsets from the view's
 * position and the toast's measured width; showToastAbove uses it to lift the toast above the
 * view.
 */
package com.dorlefen.playerremote.util;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class ToastPositioner {

    private static void positionToast(Toast toast, View view, Window window, int x, int y) {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is treated as the status bar height and removed from the view's
        // window coordinates.
        int statusBarHeight = rect.top;

        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewX = location[0] - rect.left;
        int viewY = location[1] - statusBarHeight;

        DisplayMetrics metrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int widthSpec = View.MeasureSpec.makeMeasureSpec((metrics.widthPixels), View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((metrics.heightPixels), View.MeasureSpec.UNSPECIFIED);
        // The toast is not laid out yet, so it is measured with unspecified specs to get the width
        // used for centring.
        toast.getView().measure(widthSpec, heightSpec);
        int toastWidth = toast.getView().getMeasuredWidth();

        // Centres the toast horizontally on the view, then adds x; y starts from the view's bottom
        // edge.
        int finalX = viewX + ((view.getWidth() - toastWidth) / 2) + x;
        int finalY = viewY + view.getHeight() + y;

        toast.setGravity(Gravity.TOP | Gravity.LEFT, finalX, finalY);
    }

    public static void showToastAbove(String message, View targetView, Activity baseActivity) {
        Toast toast = Toast.makeText(baseActivity, message, Toast.LENGTH_SHORT);
        // With y = -2h, finalY = viewY + h - 2h = viewY - h: for a view at 500 with height 100,
        // the toast's top goes to 400, one view-height above the view.
        positionToast(toast, targetView, baseActivity.getWindow(), 0, -(targetView.getHeight() * 2));
        toast.show();
    }
}
