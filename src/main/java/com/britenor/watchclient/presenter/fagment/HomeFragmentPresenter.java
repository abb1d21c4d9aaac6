package com.britenor.watchclient.presenter.fagment;

import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentSupport;
import com.britenor.watchclient.bean.MainBanner;
import com.britenor.watchclient.bean.MainBean;
import com.britenor.watchclient.model.fragment.HomeFragmentModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.fragment.IHomeFragmentView;

import java.util.List;

public class HomeFragmentPresenter extends BasePresenter<IHomeFragmentView> {
    private HomeFragmentModel model = new HomeFragmentModel();

    public void getBanner(String cls) {
        if (getView() != null) getView().requestLoading();
        model.getBanner(cls, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().bannerSuccess((MainBanner) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().bannerFail(s);
            }
        });
    }

    public void getCurrentEquipmentByUser(String cls, String loginUser) {
        if (getView() != null) getView().requestLoading();
        model.getCurrentEquipmentByUser(cls, loginUser, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultGetCurrentEquipmentByUserSuccess((EquipmentInfo) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultGetCurrentEquipmentByUserFailure(s);
            }
        });
    }

    public void getEquipmentSupport(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getEquipmentSupport(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultEquipmentSupportSuccess((EquipmentSupport) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultEquipmentSupportFailure(s);
            }
        });
    }

    public void getOptions(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getOptions(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultOptionSuccess((List<MainBean>) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultOptionFailure(s);
            }
        });
    }
}
