/*
 * Loads the gold-coin product list on the network executor and publishes the raw response through
 * the inherited productListLiveData.
 */
package com.solneto.xbqcore.ui;

import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.net.BaseDto;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.vo.ProductVO;

import java.util.List;

/**
 * 金币充值：与会员购买相同的下单和支付数据，只是产品列表不同
 */
public class GoldCoinViewModel extends CommonProductViewModel {

    public void loadProducts() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> rsp = HttpUtils.getService(CommonApiService.class)
                    .listGoldCoin(new BaseDto());
            // postValue hands the response to the main thread; if several posts arrive before that
            // runs, observers see only the latest.
            productListLiveData.postValue(rsp);
        });
    }
}
