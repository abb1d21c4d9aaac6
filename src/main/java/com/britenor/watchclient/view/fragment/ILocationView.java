package com.britenor.watchclient.view.fragment;

import com.britenor.watchclient.bean.LocationInfo2;

public interface ILocationView {
    void requestLoading();

    void resultLastAddressSuccess(LocationInfo2 result);

    void resultLastAddressFail(String result);

    void resultAccurateAddressSuccess(String result);

    void resultAccurateAddressFail(String result);
}
