/*
 * Scrolls a RecyclerView ahead of D-pad focus moves so that the item about to take focus sits at
 * the list's center, and draws the focused child above its siblings. onSizeChanged stores the
 * center that dispatchKeyEvent measures against. On each arrow-key press, dispatchKeyEvent asks
 * findNextFocusView for the target, scrolls by that item's offset from center, then lets the
 * normal dispatch move focus. Scrolling applies only with a LinearLayoutManager.
 */
package com.prinolix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class FocusRecyclerView  extends RecyclerView
{
    /**
     * Next focus target for the latest horizontal or vertical D-pad press; cleared to null at the
     * start of every key-down, so it stays null after any other key.
     */
    public View focusedView;
    public FocusRecyclerView(Context context) {
        super(context);
        // Without this, getChildDrawingOrder below is never consulted and the focused child is
        // drawn in the normal order.
        setChildrenDrawingOrderEnabled(true);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    public FocusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Half the list's width and height, updated on each size change; both stay 0 until the first
     * size change, so an earlier key press moves the item's center to the list's left or top edge.
     */
    public int centerX = 0;
    public int centerY = 0;
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int startX = getLeft();
        int startY = getTop();
        int width = getRight() - startX;
        int height = getBottom() - startY;
        // The center is in the list's own coordinates, as its children's positions are. For
        // example, left 100 and width 600 give centerX 300.
        centerX = width / 2;
        centerY = height / 2;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        final int keyCode = keyEvent.getKeyCode();
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            focusedView = null;

            if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode || KeyEvent.KEYCODE_DPAD_RIGHT == keyCode) {
                View focusedChild = getFocusedChild();
                focusedView = findNextFocusView(focusedChild, (KeyEvent.KEYCODE_DPAD_LEFT == keyCode ? View.FOCUS_LEFT : View.FOCUS_RIGHT));
                if (focusedView != null) {
                    // The item that holds the next focus, in the list's coordinates; null when the
                    // focus leaves the list, which then does not scroll.
                    final View item = findContainingItemView(focusedView);
                    // Any other layout manager, or none, skips scrolling and leaves the move to
                    // the normal dispatch.
                    if (item != null && getLayoutManager() instanceof LinearLayoutManager) {
                        final LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                        final int width = item.getWidth();
                        int firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                        int delta = 0;
                        // Center the next item, unless the whole list is already completely visible
                        if (0 < firstVisibleItem
                                || manager.findLastCompletelyVisibleItemPosition() < getAdapter().getItemCount() - 1) {
                            // Offset of the item's center from the list's center: width 200 and
                            // left 500 with centerX 300 give 100 + 500 - 300 = 300, and scrolling
                            // by 300 brings the item's center to 300.
                            delta = width / 2 + item.getLeft() - centerX;
                        }

                        if (delta != 0) {
                            try {
                                // An exception from the scroll is swallowed, so the key still
                                // reaches the normal dispatch below.
                                scrollBy(delta, 0);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    Objects.toString(focusedView);
                    if (focusedView == null) {
                        if (focusedChild != null)
                            focusedChild.requestFocus();
                        return true;
                    }
                }
            } else if (KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
                View focusedChild = getFocusedChild();
                focusedView = findNextFocusView(focusedChild, (KeyEvent.KEYCODE_DPAD_UP == keyCode ? View.FOCUS_UP : View.FOCUS_DOWN));
                if (focusedView != null) {
                    // The item that holds the next focus, in the list's coordinates; null when the
                    // focus leaves the list, which then does not scroll.
                    final View item = findContainingItemView(focusedView);
                    if (item != null && getLayoutManager() instanceof LinearLayoutManager) {
                        final LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                        final int height = item.getHeight();
                        int firstVisibleItem = manager.findFirstCompletelyVisibleItemPosition();
                        int delta = 0;
                        // Center the next item, unless the whole list is already completely visible
                        if (0 < firstVisibleItem
                                || manager.findLastCompletelyVisibleItemPosition() < getAdapter().getItemCount() - 1) {
                            // Negative deltas scroll backwards: height 120 and top 40 with centerY
                            // 400 give 60 + 40 - 400 = -300, moving the content down so the item's
                            // center lands at 400.
                            delta = height / 2 + item.getTop() - centerY;
                        }

                        if (delta != 0) {
                            try {
                                scrollBy(0, delta);
                            } catch (Exception ignored) {
                            }
                        }
                    }
                    Objects.toString(focusedView);
                    if (focusedView == null) {
                        if (focusedChild != null)
                            focusedChild.requestFocus();
                        return true;
                    }
                }
            }
        }
        // Reached after the scroll, and for all other keys and key-up events; the superclass
        // dispatch performs the actual focus change.
        return super.dispatchKeyEvent(keyEvent);
    }

    /**
     * Searches this list first; when nothing is found there and a start view exists, its parent's
     * focusSearch runs, which can return a view outside the list. Null means no target.
     */
    public final View findNextFocusView(View view, int direction) {
        View nextView = FocusFinder.getInstance().findNextFocus(this, view, direction);
        if (nextView == null && view != null) {
            ViewParent parent = view.getParent();
            if (parent != null) {
                nextView = parent.focusSearch(view, direction);
            }
        }
        return nextView;
    }

    @Override
    public final void onScrollStateChanged(int state) {
    }
    // Swap the focused child with the last one so it is drawn on top
    @Override
    public final int getChildDrawingOrder(int childCount, int drawingPosition) {
        final LayoutManager layoutManager = getLayoutManager();
        // indexOfChild gives -1 when the layout manager has no focused child or that view isn't a
        // child here, and the default order is used.
        int focusIndex = layoutManager == null ? -1 : indexOfChild(layoutManager.getFocusedChild());
        if (focusIndex < 0 || drawingPosition != childCount - 1) {
            return focusIndex == drawingPosition ? childCount - 1 : super.getChildDrawingOrder(childCount, drawingPosition);
        } else {
            // With 5 children and focus at index 1, drawing position 1 returns 4 and the last
            // position 4 returns min(1, 4) = 1, so index 1 is drawn last; other positions keep the
            // default order.
            return Math.min(focusIndex, drawingPosition);
        }
    }
}
