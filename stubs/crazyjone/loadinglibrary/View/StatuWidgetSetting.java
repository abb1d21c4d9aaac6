/* Working replacement for LoadStatuWidget's StatuWidgetSetting, not served by any registry: texts and colours of the state pages. */
package crazyjone.loadinglibrary.View;

import android.graphics.Color;

public class StatuWidgetSetting {
    public String emptyText = "暂无数据";
    public String networkText = "网络连接失败,点击重试";
    public int textColor = Color.DKGRAY;
    public int backgroundColor = Color.WHITE;
    public float textSize = 15;
}
