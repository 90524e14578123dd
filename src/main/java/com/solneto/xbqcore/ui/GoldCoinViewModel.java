package com.solneto.xbqcore.ui;

import androidx.lifecycle.MutableLiveData;

import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.base.BaseViewModel;
import com.solneto.xbqcore.constants.PayTypeEnum;
import com.solneto.xbqcore.net.ApiResponse;
import com.solneto.xbqcore.net.BaseDto;
import com.solneto.xbqcore.net.DataResponse;
import com.solneto.xbqcore.net.HttpUtils;
import com.solneto.xbqcore.net.common.CommonApiService;
import com.solneto.xbqcore.net.common.dto.ConfirmOrderDto;
import com.solneto.xbqcore.net.common.vo.ConfirmOrderVO;
import com.solneto.xbqcore.net.common.vo.ProductVO;

import java.util.List;
import java.util.Map;

public class GoldCoinViewModel extends BaseViewModel {
    public final MutableLiveData<DataResponse<List<ProductVO>>> productListLiveData = new MutableLiveData<>();
    public final MutableLiveData<DataResponse<ConfirmOrderVO>> confirmOrderLiveData = new MutableLiveData<>();
    public final MutableLiveData<Map<String, String>> alipayResultLiveData = new MutableLiveData<>();
    public final MutableLiveData<ApiResponse> orderStatusLiveData = new MutableLiveData<>();

    public void loadProducts() {
        AppExecutors.runNetworkIO(() -> {
            DataResponse<List<ProductVO>> rsp = HttpUtils.getService(CommonApiService.class)
                    .listGoldCoin(new BaseDto());
            productListLiveData.postValue(rsp);
        });
    }

    public void confirmOrder(PayTypeEnum payType, ConfirmOrderDto dto) {
        dto.payType = payType;
        AppExecutors.runNetworkIO(() -> {
            DataResponse<ConfirmOrderVO> rsp = HttpUtils.getService(CommonApiService.class).confirmOrder(dto);
            confirmOrderLiveData.postValue(rsp);
        });
    }
}
