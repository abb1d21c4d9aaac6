package com.britenor.watchclient.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britenor.watchclient.R;

/**
 * 自定义标题栏: 左边返回图标, 中间标题, 右边文字和图标
 */
public class MyTitle extends RelativeLayout {
    private ImageView ivLeft, ivRight;
    private TextView tvTitle, tvRight;

    public MyTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.color.colorPrimary);
        setMinimumHeight((int) (48 * getResources().getDisplayMetrics().density));
        inflate(context, R.layout.widget_my_title, this);
        ivLeft = findViewById(R.id.myTitleLeft);
        tvTitle = findViewById(R.id.myTitleText);
        tvRight = findViewById(R.id.myTitleRightText);
        ivRight = findViewById(R.id.myTitleRightImage);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setLeftImage(int resId) {
        ivLeft.setImageResource(resId);
    }

    public void setLeftImageVisible() {
        ivLeft.setVisibility(View.VISIBLE);
    }

    public TextView getRightTextView() {
        return tvRight;
    }

    public void setRightTextView(String text) {
        tvRight.setText(text);
    }

    public void setRightTextViewVisible() {
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setRightImage(int resId) {
        ivRight.setImageResource(resId);
    }

    public void setRightImageVisible() {
        ivRight.setVisibility(View.VISIBLE);
    }

    public void setRightImageInVisible() {
        ivRight.setVisibility(View.INVISIBLE);
    }

    public void setOnTitleListener(final OnTitleListener listener) {
        ivLeft.setOnClickListener(v -> listener.onLeftImageListener());
        ivRight.setOnClickListener(v -> listener.onRightImageListener());
        tvRight.setOnClickListener(v -> listener.onRightTextListener());
    }

    public interface OnTitleListener {
        void onLeftImageListener();

        void onRightImageListener();

        void onRightTextListener();
    }
}
