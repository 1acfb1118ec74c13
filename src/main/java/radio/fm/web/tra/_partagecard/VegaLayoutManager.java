package radio.fm.web.tra._partagecard;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out one under another at full width and scrolls them vertically. Every item
 * is laid out, which suits the short lists it is used for.
 */
public class VegaLayoutManager extends RecyclerView.LayoutManager {
    private int scrollOffset;
    private int contentHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int top = getPaddingTop() - scrollOffset;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int height = getDecoratedMeasuredHeight(child);
            layoutDecoratedWithMargins(child, getPaddingLeft(), top,
                    getPaddingLeft() + getDecoratedMeasuredWidth(child), top + height);
            top += height;
        }
        contentHeight = top + scrollOffset - getPaddingTop();
        // After removals the old offset may lie past the end: scroll back to the last position.
        int excess = scrollOffset - maxScroll();
        if (excess > 0) {
            offsetChildrenVertical(excess);
            scrollOffset -= excess;
        }
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = Math.max(-scrollOffset, Math.min(dy, maxScroll() - scrollOffset));
        offsetChildrenVertical(-consumed);
        scrollOffset += consumed;
        return consumed;
    }
}
