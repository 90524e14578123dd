/*
 * Sells a feature as one of several products. It loads the products for the feature named in the
 * launching Intent, lets the user pick one product and a payment channel, and places the order.
 * For Alipay, the view model confirms the order, the Alipay SDK pays on a background thread, and
 * its result comes back through LiveData before the server is polled for the order's payment
 * state. For WeChat, the order details go as a query string to a mini program instead. Once the
 * server reports the order paid, the cached user features are refreshed and the activity finishes
 * with RESULT_OK.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.base.BaseActivity;
import com.solneto.xbqcore.base.CheckableBean;
import com.solneto.xbqcore.constants.FeatureEnum;
import com.solneto.xbqcore.constants.PayTypeEnum;
import com.solneto.xbqcore.databinding.ActivityCommonProductBinding;
import com.solneto.xbqcore.net.ApiResponse;
import com.solneto.xbqcore.net.BaseDto;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.dto.ConfirmOrderDto;
import com.solneto.xbqcore.net.common.dto.OrderStatusDto;
import com.solneto.xbqcore.net.common.vo.ConfirmOrderVO;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.net.common.vo.OrderVO;
import com.solneto.xbqcore.net.common.vo.ProductVO;
import com.solneto.xbqcore.net.common.vo.UserFeatureVO;
import com.solneto.xbqcore.utils.CacheUtils;
import com.solneto.xbqcore.utils.Linq;
import com.solneto.xbqcore.utils.PublicUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class CommonProductActivity extends BaseActivity<ActivityCommonProductBinding, CommonProductViewModel> {

    public String title;
    public String featureName;
    public String buyDesc;
    CommonProductAdapter adapter;
    /**
     * Kept from the confirm-order response because the Alipay result observer runs later and needs
     * its order number to poll.
     */
    ConfirmOrderVO confirmOrderVO;
    WxService wxService = new WxService();
    /**
     * Mini program identifier handed to openMiniProgram when WeChat pay is chosen.
     */
    final String xcxOriginalId = "YOUR_MINI_PROGRAM_ORIGINAL_ID";
    /**
     * Selected channel, read by confirmOrder; it starts as Alipay and changes only through the two
     * pay-option click handlers.
     */
    PayTypeEnum payType = PayTypeEnum.ALIPAY_APP;
    /**
     * Loop flag for the order-status poll. It is atomic because the UI thread sets it and the
     * network thread clears it once a final status arrives.
     */
    AtomicBoolean shouldLoading = new AtomicBoolean(true);

    /**
     * The feature is passed as its enum name so initView can map it back with valueOf. An empty
     * title gets a fallback, and an empty buyDesc hides its row.
     */
    public static void startActivity(Context context, String title, FeatureEnum featureEnum, String buyDesc) {
        Intent intent = new Intent(context, CommonProductActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("feature", featureEnum.name());
        intent.putExtra("buyDesc", buyDesc);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_product;
    }

    @Override
    protected void initObservers() {
        viewModel.productListLiveData.observe(this, new Observer<DataResponse<List<ProductVO>>>() {
            @Override
            public void onChanged(DataResponse<List<ProductVO>> productVODataResponse) {
                if (productVODataResponse.success()) {
                    List<CheckableBean<ProductVO>> list = Linq.of(productVODataResponse.getData()).map(e -> new CheckableBean<ProductVO>(e)).toList();
                    // Checking the first product means a selection exists before the user taps
                    // anything, so confirmOrder can go ahead straight away; an empty list adds
                    // nothing and leaves nothing checked.
                    if (list.size() > 0) {
                        list.get(0).setChecked(true);
                    }
                    adapter.addDatas(list);
                } else {
                    showToast(productVODataResponse.getMessage());
                }
            }
        });

        viewModel.confirmOrderLiveData.observe(this, new Observer<DataResponse<ConfirmOrderVO>>() {
            @Override
            public void onChanged(DataResponse<ConfirmOrderVO> confirmOrderVODataResponse) {
                if (confirmOrderVODataResponse.success()) {
                    confirmOrderVO = confirmOrderVODataResponse.getData();
                    // payV2 waits for the Alipay flow to finish, so it runs on a network thread.
                    // It hands its result map back with postValue, which delivers it to the
                    // observer below on the main thread.
                    AppExecutors.runNetworkIO(() -> {
                        PayTask alipay = new PayTask(CommonProductActivity.this);
                        Map<String, String> result = alipay.payV2(confirmOrderVO.getPaymentData(), true);
                        viewModel.alipayResultLiveData.postValue(result);
                    });
                } else {
                    showToast(confirmOrderVODataResponse.getMessage());
                }
            }
        });

        viewModel.alipayResultLiveData.observe(this, new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> stringStringMap) {
                PayResult payResult = new PayResult(stringStringMap);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Each listed status shows its own failure toast. Any other status, including a
                // null one, falls through to asking the server, so the server's order state, not
                // this SDK result, decides whether the purchase counts.
                if (TextUtils.equals(resultStatus, "4000")) {
                    showToast("订单支付失败");
                } else if (TextUtils.equals(resultStatus, "5000")) {
                    showToast("重复请求");
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    showToast("用户取消");
                } else if (TextUtils.equals(resultStatus, "6002")) {
                    showToast("网络错误");
                } else if (TextUtils.equals(resultStatus, "其它")) {
                    showToast("其它支付错误");
                } else {
                    getOrderStatus(confirmOrderVO.getOrderNo());
                }
            }

        });

        viewModel.orderStatusLiveData.observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                // Closes the dialog that getOrderStatus opened, whatever the outcome. Success
                // reports RESULT_OK to the caller and closes the screen; failure keeps the user
                // here and shows the message.
                hideLoading();
                if (response.success()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showToast(response.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {

        // Registers with WeChat using the app id from cached config; onDestroy undoes this.
        wxService.registToWx(this, CacheUtils.getConfig("wxappId", ""));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        title = getIntent().getStringExtra("title");
        // Holds the enum constant name put in by startActivity, which valueOf below turns back
        // into a FeatureEnum.
        featureName = getIntent().getStringExtra("feature");
        buyDesc = getIntent().getStringExtra("buyDesc");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FeatureEnum found = FeatureEnum.valueOf(featureName);
        if (found == null) {
            showToast("feature不存在");
            finish();
            return;
        }

        // The fallback built from the feature description reaches only the toolbar below, because
        // the action bar above already received the raw extra.
        if (TextUtils.isEmpty(title)) {
            title = "购买" + found.getDesc();
        }

        viewBinding.toolbar.setTitle(title);
        viewBinding.toolbar.setNavigationIcon(R.drawable.back_arrow);
        viewBinding.toolbar.setNavigationOnClickListener(v -> {
            finish();
        });
        viewBinding.tvBuyDesc.setText(buyDesc);
        if (TextUtils.isEmpty(buyDesc)) {
            // The purchase note row is hidden when there is no text for it.
            viewBinding.llBuyDesc.setVisibility(View.GONE);
        }

        adapter = new CommonProductAdapter(this);
        viewBinding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerview.setAdapter(adapter);
        // Products arrive later through productListLiveData, so the adapter must already be
        // attached here.
        viewModel.loadProducts(found);

        viewBinding.flAlipay.setOnClickListener(v -> {
            payType = PayTypeEnum.ALIPAY_APP;
            changePayType(PayTypeEnum.ALIPAY_APP);
        });
        viewBinding.flWxPay.setOnClickListener(v -> {
            payType = PayTypeEnum.WXPAY_APP;
            changePayType(PayTypeEnum.WXPAY_APP);
        });
        viewBinding.tvbtnPay.setOnClickListener(v -> {
            confirmOrder();
        });
    }

    /**
     * Swaps the two checkmark images so that only the chosen channel shows as checked.
     */
    private void changePayType(PayTypeEnum type) {
        this.payType = type;
        if (type == PayTypeEnum.WXPAY_APP) {
            viewBinding.ivAlipayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_unchecked));
            viewBinding.ivWxPayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_checked));
        } else if (type == PayTypeEnum.ALIPAY_APP) {
            viewBinding.ivAlipayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_checked));
            viewBinding.ivWxPayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_unchecked));
        }
    }

    /**
     * Checks run in order: first a non-blank phone, then a checked product, and the first one
     * missing stops with a toast. The order carries the product SKU, the channel, the phone, the
     * installed-apps note from getPaydesc, a zero BigDecimal and an empty string.
     */
    private void confirmOrder() {

        String contactPhone = viewBinding.etContactPhone.getText().toString().trim();
        if (TextUtils.isEmpty(contactPhone)) {
            showToast("请填写手机号码");
            return;
        }

        CheckableBean<ProductVO> productVO = Linq.of(adapter.getList()).first(e -> e.isChecked());
        if (productVO == null) {
            showToast("请选择商品");
            return;
        }

        ConfirmOrderDto dto = new ConfirmOrderDto(productVO.getData().getSku(), payType, contactPhone, getPaydesc(), BigDecimal.ZERO, "");

        switch (payType) {
            case ALIPAY_APP:
                aliAppPay(dto);
                break;
            case WXPAY_APP:
                // 该对象的payType会有所变化
                dto.payType = PayTypeEnum.MIAODAO_WXPAY;
                // The dto already carries MIAODAO_WXPAY when it is serialized, so the mini program
                // receives that type while this activity's payType stays WXPAY_APP. No status
                // polling starts on this path.
                wxService.openMiniProgram(xcxOriginalId, "pages/pay/pay?" + toQueryParam(dto), 2);
                break;
        }
    }

    /**
     * Builds the mini program query from the cached login token, then one name=value pair for each
     * public field of the dto found by reflection. Each value goes through toString and is
     * URL-encoded as UTF-8, and the pairs are joined with &. Class.getFields has no fixed order,
     * so the pairs after the token may come in any order. A field that cannot be read or encoded
     * is skipped with a stack trace rather than stopping the rest. For example, the getPaydesc
     * text 有支付宝；无微信。 is sent as percent-encoded UTF-8 bytes.
     */
    private String toQueryParam(ConfirmOrderDto dto) {
        Field[] fields = dto.getClass().getFields();
        List<String> kvs = new ArrayList<>();
        try {
            kvs.add("token=" + URLEncoder.encode(CacheUtils.getToken(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (Field field : fields) {
            try {
                String value = field.get(dto).toString();
                kvs.add(field.getName() + "=" + URLEncoder.encode(value, "utf-8"));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Linq.of(kvs).join("&");
    }

    /**
     * Alipay path only: the view model posts its answer to confirmOrderLiveData, whose observer
     * starts the SDK payment.
     */
    private void aliAppPay(ConfirmOrderDto dto) {
        viewModel.confirmOrder(payType, dto);
    }

    /**
     * Records which of the Alipay and WeChat apps are installed, checked by package name, giving
     * one of four strings. For example, Alipay present and WeChat absent yields 有支付宝；无微信。
     */
    private String getPaydesc() {
        StringBuffer sb = new StringBuffer();
        if (PublicUtils.checkApkExist("com.eg.android.AlipayGphone")) {
            sb.append("有支付宝；");
        } else {
            sb.append("无支付宝；");
        }

        if (PublicUtils.checkApkExist("com.tencent.mm")) {
            sb.append("有微信。");
        } else {
            sb.append("无微信。");
        }

        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from WeChat before the base class tears down the activity.
        wxService.unregistWx(this);
        super.onDestroy();
    }

    /**
     * Polls the server on a network thread, waiting 3 seconds after each PENDING answer, until
     * PAID, REFUNDED or CLOSED clears shouldLoading. Each final status posts one result to
     * orderStatusLiveData.
     */
    private void getOrderStatus(String orderNo) {

        // Set again first so that the loop runs even after an earlier poll cleared the flag.
        shouldLoading.set(true);

        showLoading("温馨提示", "正在同步支付数据,请稍后...", false);
        CommonApiService service = HttpUtils.getService(CommonApiService.class);

        // poll the order status until it is no longer pending
        AppExecutors.runNetworkIO(() -> {
            while (shouldLoading.get()) {
                OrderStatusDto dto = new OrderStatusDto(orderNo);
                DataResponse<OrderVO> response = service.orderStatus(dto);
                if (response.success()) {
                    switch (response.getData().getPayStatus()) {
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            shouldLoading.set(false);
                            // After PAID, the user's features are fetched again and written into
                            // the cached login data before success is posted, so the cache holds
                            // what was just bought. If that fetch fails, a failure message is
                            // posted instead.
                            DataResponse<List<UserFeatureVO>> features = service.userFeatures(new BaseDto());
                            if (features.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(features.getData());
                                CacheUtils.setLoginData(loginVO);
                                viewModel.orderStatusLiveData.postValue(ApiResponse.ok());
                            } else {
                                Log.d("lhp", "获取功能出错");
                                viewModel.orderStatusLiveData.postValue(ApiResponse.fail("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            viewModel.orderStatusLiveData.postValue(ApiResponse.fail("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            viewModel.orderStatusLiveData.postValue(ApiResponse.fail("交易已关闭"));
                            break;
                    }
                }
            }
        });


    }
}
