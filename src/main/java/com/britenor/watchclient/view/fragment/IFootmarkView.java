package com.britenor.watchclient.view.fragment;

import com.britenor.watchclient.bean.LocationInfo;

public interface IFootmarkView {
    void requestLoading();

    void resultGetFootmakerSuccess(LocationInfo result);

    void resultGetFootmakerFail(String result);
}
