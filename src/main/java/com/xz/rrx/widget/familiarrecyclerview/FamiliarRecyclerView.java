/*
 * Wraps the caller's adapter in WrapAdapter, which lists the inner items first and then one row
 * per footer view, so inner positions pass through unchanged. Each footer view has a negative view
 * type from mFooterTypes; holders of those types are empty frames that the footer view is moved
 * into when bound. The inner adapter's change events are forwarded through an observer registered
 * when wrapping and removed by release when the adapter is replaced. Click listeners are attached
 * per bound item holder and report its current adapter position.
 */
package com.xz.rrx.widget.familiarrecyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView with a vertical list as the default layout (a layout's app:layoutManager wins),
 * footer views shown after the items, and an item click listener. The adapter given to
 * setAdapter is wrapped; its own positions are the ones reported.
 */
public class FamiliarRecyclerView extends RecyclerView {

    private final List<View> mFooterViews = new ArrayList<>();
    // Each footer view keeps its own view type, so a recycled holder of a type always holds its view.
    private final Map<View, Integer> mFooterTypes = new HashMap<>();
    /**
     * Footer types count down from -1000, one per footer view ever added; a removed and re-added
     * view keeps its first type.
     */
    private int mNextFooterType = -1000;
    private WrapAdapter mWrapAdapter;
    private OnItemClickListener mOnItemClickListener;

    public FamiliarRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamiliarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A layout manager named in the layout XML is already set by this point.
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mWrapAdapter != null) {
            // Stops the old inner adapter from forwarding changes into a wrapper that is no longer
            // shown.
            mWrapAdapter.release();
        }
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    public void addFooterView(View view) {
        // Null and already-shown views are ignored.
        if (view == null || mFooterViews.contains(view)) {
            return;
        }
        if (!mFooterTypes.containsKey(view)) {
            mFooterTypes.put(view, mNextFooterType--);
        }
        mFooterViews.add(view);
        if (mWrapAdapter != null) {
            // Full refresh, since the item count changed at the end.
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void removeFooterView(View view) {
        if (mFooterViews.remove(view) && mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        // Rebinding attaches click listeners, which onBindViewHolder adds only while a listener is
        // set.
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    private class WrapAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final Adapter mInner;
        /**
         * Inner positions equal wrapper positions because footers come after every item, so range
         * events pass through as they are.
         */
        private final AdapterDataObserver mObserver = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are forwarded as a full refresh.
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            mInner = inner;
            mInner.registerAdapterDataObserver(mObserver);
        }

        void release() {
            mInner.unregisterAdapterDataObserver(mObserver);
        }

        private boolean isFooter(int position) {
            // With 10 inner items and 2 footers, the count is 12 and position 10 is footer 0.
            return position >= mInner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return mInner.getItemCount() + mFooterViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isFooter(position)) {
                return mFooterTypes.get(mFooterViews.get(position - mInner.getItemCount()));
            }
            return mInner.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A type found among the footer types gets a frame holder; any other type goes to the
            // inner adapter.
            if (mFooterTypes.containsValue(viewType)) {
                // Each holder has its own frame; the footer view moves into the frame being bound,
                // so two holders of one footer never share a view.
                FrameLayout frame = new FrameLayout(parent.getContext());
                frame.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An anonymous subclass, as ViewHolder itself is abstract.
                return new ViewHolder(frame) {
                };
            }
            return mInner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (isFooter(position)) {
                View footer = mFooterViews.get(position - mInner.getItemCount());
                // A view can have only one parent, so the footer is detached from the frame it was
                // last in before joining this one; if it is already here, nothing changes.
                if (footer.getParent() != holder.itemView) {
                    if (footer.getParent() != null) {
                        ((ViewGroup) footer.getParent()).removeView(footer);
                    }
                    ((ViewGroup) holder.itemView).addView(footer);
                }
                return;
            }
            mInner.onBindViewHolder(holder, position);
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so items inserted or removed after
                        // binding do not skew it; NO_POSITION means the holder is leaving the
                        // list.
                        int pos = holder.getAdapterPosition();
                        if (pos != NO_POSITION && mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(FamiliarRecyclerView.this, v, pos);
                        }
                    }
                });
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager lm = recyclerView.getLayoutManager();
            // Only a GridLayoutManager set before the adapter attaches gets the footer span rule.
            if (lm instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) lm;
                // A footer takes the whole row.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return isFooter(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
    }
}
