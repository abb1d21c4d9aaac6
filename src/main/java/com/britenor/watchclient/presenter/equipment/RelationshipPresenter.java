/*
 * Lists, adds and deletes relationship entries, and binds a device with a chosen relation, all
 * through RelationshipModel for an IRelationshipView. The three relation calls skip requestLoading
 * and share one failure callback, resultRelationFail, so the callback alone does not tell the view
 * which of them failed. addEquipment shows loading and has its own success and failure callbacks.
 */
package com.britenor.watchclient.presenter.equipment;

import com.britenor.watchclient.bean.Relationship;
import com.britenor.watchclient.model.equipment.RelationshipModel;
import com.britenor.watchclient.presenter.base.BasePresenter;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.view.equipment.IRelationshipView;

import java.util.List;

public class RelationshipPresenter extends BasePresenter<IRelationshipView> {
    private RelationshipModel model = new RelationshipModel();

    public void getRelations(String cls) {
        // No loading call is made here. The list cast is unchecked because generic types are
        // erased, so wrong elements surface only where they are read.
        model.getRelations(cls, new MyCallBack() {
            @Override
            @SuppressWarnings("unchecked")
            public void Success(Object o) {
                if (getView() != null) getView().resultGetRelationsSuccess((List<Relationship>) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultRelationFail(s);
            }
        });
    }

    public void addCutomRelationship(String cls, Relationship relation) {
        // Success is cast to a Relationship, not to a String as in deletRelationship below.
        model.addCutomRelationship(cls, relation, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultAddRelationSuccess((Relationship) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultRelationFail(s);
            }
        });
    }

    public void deletRelationship(String cls, Relationship relation) {
        // The whole Relationship object is passed, not an id, and a String is expected on success.
        model.deletRelationship(cls, relation, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultDeleteRelationSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultRelationFail(s);
            }
        });
    }

    public void addEquipment(String cls, String imei, String loginPhone, String relation) {
        if (getView() != null) getView().requestLoading();
        // Unlike the other three methods, this one calls requestLoading and reports through its
        // own add-equipment callbacks.
        model.addEquipment(cls, imei, loginPhone, relation, new MyCallBack() {
            @Override
            public void Success(Object o) {
                if (getView() != null) getView().resultAddEquipmentSuccess((String) o);
            }

            @Override
            public void Fail(String s) {
                if (getView() != null) getView().resultAddEquipmentFail(s);
            }
        });
    }
}
