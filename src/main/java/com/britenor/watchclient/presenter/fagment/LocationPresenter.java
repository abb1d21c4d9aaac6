package com.britenor.watchclient.presenter.fagment;

import com.britenor.watchclient.bean.LocationInfo2;
import com.britenor.watchclient.model.fragment.LocationFragmentModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.fragment.ILocationView;

public class LocationPresenter extends BasePresenter<ILocationView> {
    private LocationFragmentModel model = new LocationFragmentModel();

    public void getLastAddress(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getLastAddress(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultLastAddressSuccess((LocationInfo2) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultLastAddressFail(s);
            }
        });
    }

    public void getAccurateAddress(String cls, String imei) {
        if (getView() != null) getView().requestLoading();
        model.getAccurateAddress(cls, imei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultAccurateAddressSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultAccurateAddressFail(s);
            }
        });
    }
}
