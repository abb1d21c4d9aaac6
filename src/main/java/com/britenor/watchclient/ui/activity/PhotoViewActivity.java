/*
 * Shows the images from the urlList extra as swipeable ViewPager pages, starting at the position
 * extra (default 0). A title bar whose left image closes the screen sits above the pager.
 */
package com.britenor.watchclient.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.base.BaseActivity;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.widgets.MyTitle;

import java.util.ArrayList;

/**
 * 图片浏览：urlList中的图片左右滑动，从position开始
 */
public class PhotoViewActivity extends BaseActivity {
    @BindView(R.id.myTitle)
    MyTitle myTitle;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        ButterKnife.bind(this);
        myTitle.setTitle("图片");
        myTitle.setLeftImageVisible();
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
            }
        });
        // The extra must be present, because getCount calls size() on it and instantiateItem reads
        // from it.
        final ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urlList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is a new ImageView added to the container and returned as the page
                // key. isViewFromObject matches keys by identity, and destroyItem removes that
                // same view.
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                // Example: "upload/a.jpg" is loaded as Cons.baseUrl + "upload/a.jpg". An https
                // address also starts with "http" and is loaded unchanged.
                String url = urlList.get(position);
                // 服务器返回的相对路径加上baseUrl，完整地址直接加载
                Glide.with(PhotoViewActivity.this).load(url.startsWith("http") ? url : Cons.baseUrl + url).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Runs after setAdapter so the pager already has pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
