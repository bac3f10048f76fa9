/*
 * Lets a caller choose grid span sizes per adapter position, and lets a view holder span the full
 * width of a staggered grid.
 */
package app.util2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class RecyclerViewUtil {
    public interface SpanSizeResolver {
        int resolveSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldSpanSizeLookup, int position);
    }

    /**
     * Notifies the adapter of its RecyclerView first. For a GridLayoutManager only, it then
     * replaces the span lookup with one that asks resolver, passing the previous lookup along so
     * resolver can fall back to it. Other layout managers are left as they are. The layout manager
     * is read here, so it must already be set.
     */
    public static void attachSpanSizeLookup(RecyclerView.Adapter adapter, RecyclerView recyclerView, final SpanSizeResolver resolver) {
        adapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            final GridLayoutManager.SpanSizeLookup oldSpanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return resolver.resolveSpanSize(gridLayoutManager, oldSpanSizeLookup, position);
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    /**
     * Marks the holder's item as full span when its layout params belong to a staggered grid; any
     * other params are left untouched.
     */
    public static void setFullSpan2(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams sp = ((StaggeredGridLayoutManager.LayoutParams) lp);
            sp.setFullSpan(true);
        }
    }
}
