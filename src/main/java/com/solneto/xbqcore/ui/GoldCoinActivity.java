/*
 * Lets the user pick a product from a list loaded from the server, choose a payment method, enter
 * a phone number and pay for the order with the Alipay SDK. The view model delivers the product
 * list and the confirmed order through LiveData. The order's payment data goes to PayTask on a
 * network thread, and the result map is posted back to the main thread. Unless that result names a
 * known failure, the activity polls the server for the order's pay status. Once the order is paid,
 * it refreshes the cached gold coin count and finishes with RESULT_OK.
 */
package com.solneto.xbqcore.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.solneto.xbqcore.R;
import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.base.BaseActivity;
import com.solneto.xbqcore.base.CheckableBean;
import com.solneto.xbqcore.constants.PayTypeEnum;
import com.solneto.xbqcore.databinding.ActivityGoldCoinBinding;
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

public class GoldCoinActivity extends BaseActivity<ActivityGoldCoinBinding, GoldCoinViewModel> {
    public String title;
    public String buyDesc;
    GoldCoinAdapter adapter;
    WxService wxService = new WxService();
    /**
     * Payment method put into the order DTO and used by confirmOrder to choose a branch; only
     * changePayType changes it after construction.
     */
    PayTypeEnum payType = PayTypeEnum.ALIPAY_APP;
    /**
     * Last order confirmed by the server. The payment result observer reads its order number, and
     * the confirm observer assigns it before it starts the pay task, so it is set whenever a
     * result arrives.
     */
    ConfirmOrderVO confirmOrderVO;
    /**
     * Loop flag for the polling thread in getOrderStatus. It is set true on the main thread and
     * cleared on the worker thread, hence the atomic type.
     */
    AtomicBoolean shouldLoading = new AtomicBoolean(true);

    /**
     * initView reads both extras back; a null or empty buyDesc hides the description block.
     */
    public static void startActivity(Context context, String title, String buyDesc) {
        Intent intent = new Intent(context, GoldCoinActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("buyDesc", buyDesc);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gold_coin;
    }

    @Override
    protected void initObservers() {
        // Wraps each product in a CheckableBean and pre-checks the first one, so confirmOrder
        // finds a selection without a tap. An empty list adds nothing and leaves nothing selected.
        viewModel.productListLiveData.observe(this, new Observer<DataResponse<List<ProductVO>>>() {
            @Override
            public void onChanged(DataResponse<List<ProductVO>> dataResponse) {
                if (dataResponse.success()) {
                    List<CheckableBean<ProductVO>> list = Linq.of(dataResponse.getData()).map(productVO -> new CheckableBean<>(productVO)).toList();
                    if (list.size() > 0) list.get(0).setChecked(true);
                    adapter.addDatas(list);
                } else {
                    showToast(dataResponse.getMessage());
                }
            }
        });

        viewModel.confirmOrderLiveData.observe(this, new Observer<DataResponse<ConfirmOrderVO>>() {
            @Override
            public void onChanged(DataResponse<ConfirmOrderVO> dataResponse) {
                if (dataResponse.success()) {
                    confirmOrderVO = dataResponse.getData();
                    // payV2 blocks until the payment screen returns, so it runs off the main
                    // thread and hands its result back through postValue.
                    AppExecutors.runNetworkIO(() -> {
                        PayTask alipay = new PayTask(GoldCoinActivity.this);
                        Map<String, String> result = alipay.payV2(confirmOrderVO.getPaymentData(), true);
                        viewModel.alipayResultLiveData.postValue(result);
                    });
                } else {
                    showToast(dataResponse.getMessage());
                }
            }
        });

        viewModel.alipayResultLiveData.observe(this, new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> stringStringMap) {
                // PayResult parses the SDK result map, and its resultStatus string picks the
                // branch below.
                PayResult payResult = new PayResult(stringStringMap);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                // The known failure codes only show a toast and leave the screen open for another
                // attempt.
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
                    // any other status is confirmed against the server-side order state
                    getOrderStatus(confirmOrderVO.getOrderNo());
                }
            }
        });

        viewModel.orderStatusLiveData.observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                // hideLoading closes the dialog opened in getOrderStatus. On success the caller
                // receives RESULT_OK and the screen closes; a failure keeps the screen open with
                // the message shown.
                hideLoading();
                if (apiResponse.success()) {
                    setResult(RESULT_OK);
                    GoldCoinActivity.this.finish();
                } else {
                    showToast(apiResponse.getMessage());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initView() {
        // Registers wxService with the app id stored in config, falling back to an empty string;
        // onDestroy unregisters it.
        wxService.registToWx(this, CacheUtils.getConfig("wxappId", ""));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        title = getIntent().getStringExtra("title");
        buyDesc = getIntent().getStringExtra("buyDesc");

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        viewBinding.tvBuyDesc.setText(buyDesc);

        if (TextUtils.isEmpty(buyDesc)) {
            viewBinding.llBuyDesc.setVisibility(View.GONE);
        }

        adapter = new GoldCoinAdapter(this);


        viewBinding.recyclerview.setLayoutManager(new LinearLayoutManager(this));
        viewBinding.recyclerview.setAdapter(adapter);


        // Products load asynchronously and their observer fills the adapter, so the adapter must
        // be created before this call.
        viewModel.loadProducts();

        viewBinding.flAlipay.setOnClickListener(view -> changePayType(PayTypeEnum.ALIPAY_APP));
        viewBinding.flWxPay.setOnClickListener(view -> changePayType(PayTypeEnum.WXPAY_APP));
        viewBinding.tvbtnPay.setOnClickListener(view -> confirmOrder());
    }

    /**
     * Swaps the two checkbox images so that the selected method shows as checked. Any other enum
     * value changes payType but leaves the images as they were.
     */
    private void changePayType(PayTypeEnum payType) {
        this.payType = payType;

        if (payType == PayTypeEnum.WXPAY_APP) {
            viewBinding.ivAlipayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_unchecked));
            viewBinding.ivWxPayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_checked));
        } else if (payType == PayTypeEnum.ALIPAY_APP) {
            viewBinding.ivAlipayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_checked));
            viewBinding.ivWxPayCheckbox.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_round_unchecked));
        }
    }

    /**
     * Validates in order: first a non-empty trimmed phone number, then a checked product. Either
     * failure shows a toast and returns without sending a request.
     */
    private void confirmOrder() {
        String phone = viewBinding.etContactPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请填写手机号码");
            return;
        }

        // A null result counts as no product selected and is handled below.
        CheckableBean<ProductVO> productCheckableBean = Linq.of(adapter.getList()).first(p -> p.isChecked());

        if (productCheckableBean == null) {
            showToast("请选择商品");
            return;
        }

        // The DTO carries the SKU, pay type, phone, the installed-app description from getPaydesc,
        // a zero amount and an empty string.
        ConfirmOrderDto confirmOrderDto = new ConfirmOrderDto(
                productCheckableBean.getData().getSku(),
                payType,
                phone,
                getPaydesc(),
                BigDecimal.ZERO,
                ""
        );

        switch (payType) {
            case ALIPAY_APP:
                aliAppPay(confirmOrderDto);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a URL query string. The cached token comes first, followed by each public DTO field
     * as name=value, each value URL-encoded as UTF-8, all joined with '&'; for example,
     * token=...&sku=...&phone=.... getFields returns fields in no set order. A field that cannot
     * be read or encoded is skipped after its stack trace is printed.
     */
    private String toQueryParam(ConfirmOrderDto dto) {
        Field[] fields = dto.getClass().getFields();
        List<String> list = new ArrayList<>();
        try {
            list.add("token=" + URLEncoder.encode(CacheUtils.getToken(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (Field field : fields) {
            try {
                String val = field.get(dto).toString();
                list.add(field.getName() + "=" + URLEncoder.encode(val, "utf-8"));
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return Linq.of(list).join("&");
    }

    private void aliAppPay(ConfirmOrderDto confirmOrderDto) {
        viewModel.confirmOrder(payType, confirmOrderDto);
    }

    /**
     * Builds a description with one clause per payment app: it reports whether that app is
     * installed, as found by PublicUtils.checkApkExist on its package name. The order DTO carries
     * this text.
     */
    private String getPaydesc() {
        StringBuffer stringBuffer = new StringBuffer();

        if (PublicUtils.checkApkExist("com.eg.android.AlipayGphone")) {
            stringBuffer.append("有支付宝；");
        } else {
            stringBuffer.append("无支付宝；");
        }

        if (PublicUtils.checkApkExist("com.tencent.mm")) {
            stringBuffer.append("有微信。");
        } else {
            stringBuffer.append("无微信。");
        }

        return stringBuffer.toString();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, which pairs with the registration done in initView.
        wxService.unregistWx(this);
        super.onDestroy();
    }


    /**
     * Shows a non-cancellable loading dialog, then keeps requesting orderStatus on a network
     * thread while shouldLoading is true. PAID, REFUNDED and CLOSED clear the flag and each post
     * exactly one result to orderStatusLiveData. PENDING waits three seconds before the next
     * request. A failed response leaves the flag set, so the loop sends the next request at once.
     */
    private void getOrderStatus(String orderNo) {
        shouldLoading.set(true);
        showLoading("温馨提示", "正在同步支付数据,请稍后...", false);
        CommonApiService commonApiService = HttpUtils.getService(CommonApiService.class);
        // poll the order state until it leaves PENDING
        AppExecutors.runNetworkIO(() -> {
            while (shouldLoading.get()) {
                OrderStatusDto orderStatusDto = new OrderStatusDto(orderNo);
                DataResponse<OrderVO> dataResponse = commonApiService.orderStatus(orderStatusDto);

                if (dataResponse.success()) {
                    switch (dataResponse.getData().getPayStatus()) {
                        case PAID:
                            shouldLoading.set(false);
                            // Fetches the user's current gold coin total and writes it into the
                            // cached LoginVO before success is posted, so the cache holds the new
                            // balance when the activity finishes.
                            BaseDto baseDto = new BaseDto();
                            DataResponse<Integer> userGoldResponse = commonApiService.userGoldCoin(baseDto);

                            if (userGoldResponse.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setGoldCoin(userGoldResponse.getData());
                                CacheUtils.setLoginData(loginVO);
                                viewModel.orderStatusLiveData.postValue(ApiResponse.ok());
                            } else {
                                Log.d("lhp", "获取金币出错");
                                // The order is already paid at this point, so the message asks the
                                // user to restart the app rather than pay again.
                                viewModel.orderStatusLiveData.postValue(ApiResponse.fail("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        case REFUNDED:
                            shouldLoading.set(false);
                            viewModel.orderStatusLiveData.postValue(ApiResponse.fail("已退款"));
                            break;
                        case PENDING:
                            try {
                                // Waits three seconds between polls; an interrupt is printed and
                                // polling goes on.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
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
