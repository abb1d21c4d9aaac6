/*
 * Shows a two-column staggered grid of photos fetched as JSON from a fixed remote listing, and
 * opens a viewer at the tapped photo. onCreate hands the shared list to the adapter, starts the
 * first fetch and routes pull-to-refresh back into getData. getData parses the response into
 * ServerPhoto, then refills both list (the adapter rows) and urlList (the viewer URLs) in place
 * before notifying the adapter. Both lists are built from the same response and stay
 * index-aligned, so a grid position is also a URL index.
 */
package com.britenor.watchclient.ui.activity.equipment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseAdapter;
import com.britenor.watchclient.adapter.equipment.ServerPhotoAdapter;
import com.britenor.watchclient.bean.ServerPhoto;
import com.britenor.watchclient.ui.activity.PhotoViewActivity;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.ActivityChangeUtil;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.widgets.MyTitle;
import com.tuyenmonkey.mkloader.MKLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ServerPhotoListActivity extends BaseActivity {


    @BindView(R.id.loading)
    MKLoader loading;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.myTitle)
    MyTitle myTitle;

    /**
     * Image URLs handed to the viewer; index i must match row i of list, which is why getData
     * rebuilds both together.
     */
    private ArrayList<String> urlList = new ArrayList<>();

    private ServerPhotoAdapter serverPhotoAdapter;
    /**
     * Passed to the adapter at construction and afterwards only cleared and refilled, never
     * reassigned.
     */
    private List<ServerPhoto.DataBean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_photo);
        ButterKnife.bind(this);
        serverPhotoAdapter = new ServerPhotoAdapter(this, list);
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off, the grid does not move items to close gaps by itself, so the
        // scroll listener below invalidates span assignments whenever the scroll state changes,
        // letting the next layout recompute column placement.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(serverPhotoAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                staggeredGridLayoutManager.invalidateSpanAssignments();
            }
        });
        getData();
        serverPhotoAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ServerPhotoListActivity.this, PhotoViewActivity.class);
                // Passes every URL along with the index of the tapped row, which is valid because
                // urlList and list share indexes.
                intent.putStringArrayListExtra("urlList",urlList);
                intent.putExtra("position",position);
                ActivityChangeUtil.startActivity(ServerPhotoListActivity.this,intent);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The loader is hidden again when the response or the error arrives.
                loading.setVisibility(View.VISIBLE);
                getData();
            }
        });
    }

    private void getData() {
        // Issues a GET to a fixed URL tagged with simpleName, the key OkHttpUtils uses to cancel
        // requests by tag; results arrive through the StringCallback below.
        OkHttpUtils.
                get().
                url("http://image.baidu.com/channel/listjson?pn=0&rn=30&tag1=%E7%BE%8E%E5%A5%B3&tag2=%E5%85%A8%E9%83%A8&ie=utf8").
                tag(simpleName).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure stops both the loader and the pull-to-refresh spinner and
                        // leaves the previous rows on screen, since neither list is touched.
                        loading.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                        ToastUtil.getShortToast(ServerPhotoListActivity.this,"获取图片失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ServerPhoto photo = JSON.parseObject(response, ServerPhoto.class);
                        // An empty data array leaves the current grid untouched and only reports
                        // it with a toast.
                        if(photo.getData().size()>0){
                            list.clear();
                            urlList.clear();
                            list.addAll(photo.getData());
                            // The last element of the response is dropped from the rows, and the
                            // loop below also stops one short, so a 30-element response yields 29
                            // rows and 29 URLs at indexes 0 to 28.
                            list.remove(list.size()-1);
                            for (int i = 0; i < photo.getData().size()-1; i++) {
                                urlList.add(photo.getData().get(i).getImage_url());
                            }

                            // The rows are refreshed once, after list and urlList both hold the
                            // new response.
                            serverPhotoAdapter.notifyDataSetChanged();
                            loading.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                        }else{
                            loading.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            ToastUtil.getShortToast(ServerPhotoListActivity.this,"没有图片数据");
                        }
                    }
                });
    }

}
