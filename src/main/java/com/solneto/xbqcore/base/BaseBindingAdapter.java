/*
 * RecyclerView adapter base that keeps its items in list and derives the item count from it;
 * subclasses create and bind the view holders.
 */
package com.solneto.xbqcore.base;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<B extends ViewDataBinding, T> extends RecyclerView.Adapter<BindingViewHolder<B>> {
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected List<T> list = new ArrayList<>();

    public BaseBindingAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, then redraws every row through notifyDataSetChanged; an empty
     * list still triggers that refresh.
     */
    public void addDatas(List<T> datas) {
        list.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so changes made through it are not shown until a notify
     * call.
     */
    public List<T> getList() {
        return list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
