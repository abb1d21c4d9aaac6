/*
 * Lets the user pick one relationship label from a four-column grid, add a custom label or delete
 * one, and returns the pick to the caller. The presenter loads and changes the list on the server
 * and reports back through the result methods, which edit the shared list and the adapter's
 * selection. The selection starts from the "relationship" extra and is replaced on each tap; the
 * title's confirm text reads it back. A delete records its row in deletePosition before calling
 * the presenter, so the success callback knows which row to remove.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseAdapter;
import com.britenor.watchclient.adapter.equipment.RelationshipAdapter;
import com.britenor.watchclient.bean.Relationship;
import com.britenor.watchclient.presenter.equipment.RelationshipPresenter;
import com.britenor.watchclient.ui.activity.base.BaseMvpActivity;
import com.britenor.watchclient.util.SnackbarUtils;
import com.britenor.watchclient.view.equipment.IRelationshipView;
import com.britenor.watchclient.widgets.MyTitle;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择与手表的关系，返回result_relation；BindRelationshipActivity在此基础上完成绑定
 */
public class RelationshipActivity extends BaseMvpActivity<IRelationshipView, RelationshipPresenter> implements IRelationshipView {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.loading)
    MKLoader loading;
    /**
     * Shared with the adapter; every change goes through this same instance and is followed by a
     * notify or setSelected.
     */
    private List<Relationship> list = new ArrayList<>();
    private RelationshipAdapter adapter;
    /**
     * Stays -1 until a delete is confirmed; it is set just before the delete request and read in
     * resultDeleteRelationSuccess.
     */
    private int deletePosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relationship);
        ButterKnife.bind(this);
        myTitle.setTitle("与宝贝的关系");
        myTitle.setLeftImageVisible();
        myTitle.setRightTextView("确定");
        myTitle.setRightTextViewVisible();
        myTitle.setOnTitleListener(new MyTitle.OnTitleListener() {
            @Override
            public void onLeftImageListener() {
                finish();
            }

            @Override
            public void onRightImageListener() {
            }

            @Override
            public void onRightTextListener() {
                // Both null and an empty string count as no choice, so nothing is returned until a
                // label is picked.
                String relation = adapter.getSelected();
                if (relation == null || "".equals(relation)) {
                    showSnackbar("请选择与宝贝的关系");
                } else {
                    onRelationConfirmed(relation);
                }
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new RelationshipAdapter(this, list);
        // Preselects the label passed by the caller, before the list has loaded.
        adapter.setSelected(getIntent().getStringExtra("relationship"));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The selection is stored as label text, not as a position, so it still applies
                // after the list is reloaded.
                adapter.setSelected(list.get(position).getRelation());
            }
        });
        adapter.setOnItemLongClickListener(new RelationshipAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                // 只有自定义的关系(序号大于14)可以删除
                if (position < 0 || list.get(position).getSerialNumber() <= 14) {
                    return;
                }
                new AlertDialog.Builder(RelationshipActivity.this)
                        .setMessage("删除自定义关系\"" + list.get(position).getRelation() + "\"?")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePosition = position;
                                // deletePosition is set first because the success callback
                                // receives only a message string, not the deleted item.
                                getPresenter().deletRelationship(simpleName, list.get(position));
                            }
                        }).show();
            }
        });
        // Loading starts after the adapter is attached, so the success callback can notify it
        // directly.
        getPresenter().getRelations(simpleName);
    }

    /**
     * 选定关系后返回给EquipmentInfoActivity
     */
    protected void onRelationConfirmed(String relation) {
        Intent intent = new Intent();
        intent.putExtra("result_relation", relation);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void showSnackbar(String text) {
        SnackbarUtils.Short(myTitle, text).backColor(getResources().getColor(R.color.colorPrimary)).show();
    }

    @OnClick(R.id.ll_add)
    public void onViewClicked(View view) {
        View customView = View.inflate(this, R.layout.dialog_edittext2, null);
        final EditText etContent = (EditText) customView.findViewById(R.id.et_content);
        // Custom labels are limited to six characters as they are typed.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        new MaterialStyledDialog.Builder(this)
                .setTitle("自定义关系")
                .setStyle(Style.HEADER_WITH_TITLE)
                .setCancelable(false)
                .setCustomView(customView)
                .setNegativeText("取消")
                .setPositiveText("确定")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String str = etContent.getText().toString().trim();
                        if ("".equals(str)) {
                            showSnackbar("关系不能为空");
                            return;
                        }
                        // The duplicate check uses exact, case-sensitive equality against the
                        // labels loaded so far.
                        for (Relationship relationship : list) {
                            if (str.equals(relationship.getRelation())) {
                                showSnackbar("该关系已存在");
                                return;
                            }
                        }
                        // New labels are sent with serial number 15, above the cutoff of 14, so
                        // the long-press rule treats them as deletable.
                        getPresenter().addCutomRelationship(simpleName, new Relationship(str, 15));
                    }
                }).show();
    }

    @Override
    public void requestLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void resultGetRelationsSuccess(List<Relationship> result) {
        list.clear();
        list.addAll(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resultAddRelationSuccess(Relationship result) {
        // A default drawable is set before the new label joins the grid.
        result.setImgId(R.drawable.relationship_default);
        list.add(result);
        // The new label becomes the selection at once, so pressing confirm next returns it.
        adapter.setSelected(result.getRelation());
    }

    @Override
    public void resultDeleteRelationSuccess(String result) {
        // Removes by the index captured when the delete was confirmed, using remove(int) rather
        // than removal by object.
        list.remove(deletePosition);
        adapter.notifyDataSetChanged();
        showSnackbar(result);
    }

    @Override
    public void resultRelationFail(String result) {
        showSnackbar(result);
    }

    @Override
    public void resultAddEquipmentSuccess(String result) {
    }

    @Override
    public void resultAddEquipmentFail(String result) {
    }

    @Override
    protected RelationshipPresenter createPresenter() {
        return new RelationshipPresenter();
    }
}
