/*
 * Serves lists whose rows all share one layout. It inflates that layout, hands each row's holder
 * and item to the subclass's onBindData, and reports the list size as the item count. The holder
 * caches child-view lookups, so rebinding a recycled row skips findViewById.
 */
package com.renrirel.rmtproject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter with one row layout; subclasses fill each row in onBindData.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list appear after a notify call;
     * it must not be null, because getItemCount reads its size.
     */
    private final List<T> dataList;
    private final int layoutId;

    public BaseRecyclerViewAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        onBindData(holder, dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    protected abstract void onBindData(RecyclerViewHolder holder, T item, int position);

    public static class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The view with this id inside the row; lookups are cached.
         */
        public View getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // A missing id stores null, which reads back as a cache miss, so that id is looked
                // up again on every call.
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return view;
        }
    }
}
