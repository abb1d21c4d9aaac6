/*
 * Reuses the AboutDetialActivity screen, supplying only the help layout and the 帮助 title through
 * its layout() and title() hooks.
 */
package com.britenor.watchclient.ui.activity.common;

import com.britenor.watchclient.R;
import com.britenor.watchclient.ui.activity.AboutDetialActivity;

/**
 * 使用帮助：应用名称、版本和使用说明
 */
public class HelpActivity extends AboutDetialActivity {
    @Override
    protected int layout() {
        return R.layout.activity_help;
    }

    @Override
    protected String title() {
        return "帮助";
    }
}
