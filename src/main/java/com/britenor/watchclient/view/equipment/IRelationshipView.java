package com.britenor.watchclient.view.equipment;

import com.britenor.watchclient.bean.Relationship;

import java.util.List;

public interface IRelationshipView {
    void requestLoading();

    void resultGetRelationsSuccess(List<Relationship> result);

    void resultAddRelationSuccess(Relationship result);

    void resultDeleteRelationSuccess(String result);

    void resultRelationFail(String result);

    void resultAddEquipmentSuccess(String result);

    void resultAddEquipmentFail(String result);
}
