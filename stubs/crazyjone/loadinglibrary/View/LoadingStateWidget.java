/*
 * Working replacement for LoadStatuWidget (com.joe.animationtool:loadinglibrary), not served by any
 * registry. Attach puts the target in a FrameLayout (in the target's place and layout params) with a
 * state page over it, built in code: emptyState shows "暂无数据", networkState "网络连接失败,点击重试"
 * (a tap calls RetryListener.onRetry), normalState hides the page.
 */
package crazyjone.loadinglibrary.View;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingStateWidget {
    public interface RetryListener {
        void onRetry();
    }

    private StatuWidgetSetting setting = new StatuWidgetSetting();
    private RetryListener retryListener;
    private TextView stateView;
    private boolean network;

    public void setSetting(StatuWidgetSetting setting) {
        this.setting = setting;
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void Attach(ViewGroup target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(target.getContext());
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        stateView = new TextView(target.getContext());
        stateView.setGravity(Gravity.CENTER);
        stateView.setTextSize(setting.textSize);
        stateView.setTextColor(setting.textColor);
        stateView.setBackgroundColor(setting.backgroundColor);
        stateView.setVisibility(View.GONE);
        stateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (network && retryListener != null) retryListener.onRetry();
            }
        });
        frame.addView(stateView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, lp);
    }

    public void emptyState() {
        show(setting.emptyText, false);
    }

    public void networkState() {
        show(setting.networkText, true);
    }

    public void normalState() {
        network = false;
        stateView.setVisibility(View.GONE);
    }

    private void show(String text, boolean network) {
        this.network = network;
        stateView.setText(text);
        stateView.setVisibility(View.VISIBLE);
    }
}
