/*
 * Shows purchasable products as a single-choice list. Each row shows the name, description,
 * original price struck through, current price and one line per included feature, and its look
 * follows the row's checked flag. Tapping a row unchecks every item, checks that one and redraws
 * the list, so exactly one row is checked after any tap. The activity reads the choice from these
 * flags.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.BaseBindingAdapter;
import com.solneto.xbqcore.base.BindingViewHolder;
import com.solneto.xbqcore.base.CheckableBean;
import com.solneto.xbqcore.databinding.RvCommonProductBinding;
import com.solneto.xbqcore.net.common.vo.ProductVO;
import com.solneto.xbqcore.utils.Linq;

public class CommonProductAdapter extends BaseBindingAdapter<RvCommonProductBinding, CheckableBean<ProductVO>> {

    public CommonProductAdapter(Context context) {
        super(context);
    }

    @Override
    public BindingViewHolder<RvCommonProductBinding> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.rv_common_product, parent, false);
        return new BindingViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BindingViewHolder<RvCommonProductBinding> holder, int position) {
        CheckableBean<ProductVO> itemBean = list.get(position);
        ProductVO itemData = itemBean.getData();
        RvCommonProductBinding itemBinding = holder.itemBinding;

        itemBinding.tvProductName.setText(itemData.getName());
        itemBinding.tvProductDesc.setText(itemData.getDescription());
        // Both prices are shown as the value's toString after a ￥ prefix.
        itemBinding.tvOldPrice.setText("￥" + itemData.getOldPrice().toString());
        // Strike-through is added to the view's existing paint flags rather than replacing them.
        itemBinding.tvOldPrice.setPaintFlags(itemBinding.tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        itemBinding.tvCurrentPrice.setText("￥" + itemData.getPrice().toString());
        itemBinding.tvProductDesc.setText(itemData.getDescription());
        // Must run after setText because it reads the text back; blank or whitespace-only text
        // hides the view and anything else shows it again, which matters for recycled rows.
        visibleOrGone(itemBinding.tvProductDesc);
        itemBinding.tvProductFeatures.setText(getProductFeatureStr(itemData));
        visibleOrGone(itemBinding.tvProductFeatures);

        if (itemBean.isChecked()) {
            itemBinding.rbProductItem.setChecked(true);
            itemBinding.llProductWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item_checked));
        } else {
            itemBinding.rbProductItem.setChecked(false);
            itemBinding.llProductWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item));
        }


        // The whole list is refreshed rather than one item, because the previously checked row
        // must also be redrawn as unchecked.
        itemBinding.llProductWrapper.setOnClickListener(v -> {
            clearChecked();
            itemBean.setChecked(true);
            notifyDataSetChanged();
        });
    }

    /**
     * Only flags are changed here; the caller triggers the redraw after checking the new item.
     */
    private void clearChecked() {
        for (int i = 0; i < list.size(); i++) {
            CheckableBean<ProductVO> item = list.get(i);
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
    }


    private void visibleOrGone(TextView view) {
        if (view.getText().toString().trim().length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one line per product feature, joined by newlines: the ✔ mark and the feature
     * description, then the amount description if the amount is limited, then the validity length
     * and unit if expiry is limited. For example, an expiry-limited feature with length 30 gives ✔
     * followed by its description, then ，有效期30 and the unit's description.
     */
    private String getProductFeatureStr(ProductVO vo) {
        return Linq.of(vo.getProductFeatures()).map(productFeature -> {
            StringBuilder sb = new StringBuilder();
            sb.append("✔ " + productFeature.getFeature().getDesc());
            if (productFeature.isLimitAmount()) {
                sb.append(", " + productFeature.getAmountDesc());
            }
            if (productFeature.isLimitExpireTime()) {
                sb.append("，有效期" + productFeature.getExpireLength() + productFeature.getExpireUnit().getDesc());
            }

            return sb.toString();
        }).join("\n");
    }
}
