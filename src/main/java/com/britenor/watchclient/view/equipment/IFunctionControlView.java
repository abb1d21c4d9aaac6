package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.FunctionControlNet;

public interface IFunctionControlView {
    void requestLoading();

    void selectFunctionControlInfoSuccess(FunctionControlNet result);

    void selectFunctionControlInfoFail(String result);

    void changeFunctionControlInfoSuccess(String result);

    void changeFunctionControlInfoFail(String result);
}
