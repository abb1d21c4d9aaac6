package com.britenor.watchclient.view.fragment;

import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentSupport;
import com.britenor.watchclient.bean.MainBanner;
import com.britenor.watchclient.bean.MainBean;

import java.util.List;

public interface IHomeFragmentView {
    void requestLoading();

    void bannerSuccess(MainBanner result);

    void bannerFail(String result);

    void resultGetCurrentEquipmentByUserSuccess(EquipmentInfo result);

    void resultGetCurrentEquipmentByUserFailure(String result);

    void resultEquipmentSupportSuccess(EquipmentSupport result);

    void resultEquipmentSupportFailure(String result);

    void resultOptionSuccess(List<MainBean> result);

    void resultOptionFailure(String result);
}
