/*
 * ViewHolder that binds its item view once, when constructed, and keeps the binding in itemBinding
 * so adapters can set data without looking up views again.
 */
package com.solneto.xbqcore.base;

import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    public final B itemBinding;

    public BindingViewHolder(View view) {
        super(view);
        itemBinding = DataBindingUtil.bind(view);
    }
}
