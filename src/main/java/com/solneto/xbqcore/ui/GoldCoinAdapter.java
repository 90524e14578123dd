/*
 * Shows the purchasable products as a single-choice list. Each row shows a name and a price, and
 * the checked item gets a checked radio button and a highlighted background. Tapping a row
 * unchecks every item, checks the tapped one and redraws the list, so exactly one item is checked
 * after any tap. GoldCoinActivity.confirmOrder relies on this when it takes the first checked
 * item.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.BaseBindingAdapter;
import com.solneto.xbqcore.base.BindingViewHolder;
import com.solneto.xbqcore.base.CheckableBean;
import com.solneto.xbqcore.databinding.RvGoldCoinBinding;
import com.solneto.xbqcore.net.common.vo.ProductVO;
import com.solneto.xbqcore.utils.Linq;

public class GoldCoinAdapter extends BaseBindingAdapter<RvGoldCoinBinding, CheckableBean<ProductVO>> {

    public GoldCoinAdapter(Context context) {
        super(context);
    }

    @Override
    public BindingViewHolder<RvGoldCoinBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.rv_gold_coin, parent, false);
        return new BindingViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<RvGoldCoinBinding> holder, int position) {
        CheckableBean<ProductVO> checkableBean = list.get(position);
        ProductVO productVO = checkableBean.getData();

        RvGoldCoinBinding itemBinding = holder.itemBinding;

        itemBinding.tvProductName.setText(productVO.getName());

        // Shows the price's own toString after the currency sign; for example, a price of 6.00
        // appears as ￥6.00.
        itemBinding.tvCurrentPrice.setText("￥" + productVO.getPrice().toString());

        // Both branches set the radio button and the background, because a recycled holder would
        // otherwise keep the previous row's state.
        if (checkableBean.isChecked()) {
            itemBinding.rbProductItem.setChecked(true);
            itemBinding.llProductWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item_checked));

        } else {
            itemBinding.rbProductItem.setChecked(false);
            itemBinding.llProductWrapper.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_common_product_item));

        }

        // The listener captures this row's bean, and notifyDataSetChanged rebinds every row so the
        // previously checked one loses its highlight.
        itemBinding.llProductWrapper.setOnClickListener(view -> {
            clearChecked();
            checkableBean.setChecked(true);
            notifyDataSetChanged();
        });

    }

    private void clearChecked() {
        for (int i = 0; i < list.size(); i++) {
            CheckableBean<ProductVO> item = list.get(i);
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
    }

    private void visibleOrGone(TextView tv) {
        if (tv.getText().toString().trim().length() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one line per product feature and joins the lines with newlines. Each line is a check
     * mark and the feature description, then the amount description if the amount is limited, then
     * a validity clause with length and unit if expiry is limited.
     */
    private String getProductFeatureStr(ProductVO item) {
        return Linq.of(item.getProductFeatures()).map(productFeatureVO -> {
            StringBuilder desc = new StringBuilder();
            desc.append("✔ " + productFeatureVO.getFeature().getDesc());

            boolean limitAmount = productFeatureVO.isLimitAmount();
            if (limitAmount) {
                desc.append(", " + productFeatureVO.getAmountDesc());
            }

            boolean limitExpireTime = productFeatureVO.isLimitExpireTime();
            if (limitExpireTime) {
                desc.append("，有效期" + productFeatureVO.getExpireLength() + productFeatureVO.getExpireUnit().getDesc());
            }
            return desc.toString();
        }).join("\n");
    }
}
