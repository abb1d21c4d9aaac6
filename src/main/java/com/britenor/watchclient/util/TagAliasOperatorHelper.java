/*
 * Sets the push alias through JPushInterface when a bean describes an alias-set action, and
 * records in shared preferences that this was done. One lazily created instance is used, and the
 * last sequence number passed in is kept in a static field.
 */
package com.britenor.watchclient.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名设置
 */
public class TagAliasOperatorHelper {
    /**
     * Only this action value makes handleAction call setAlias.
     */
    public static final int ACTION_SET = 2;
    public static int sequence = 1;
    private static TagAliasOperatorHelper instance;

    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // Overwrites the shared static sequence on every call, whether or not an alias is set.
        TagAliasOperatorHelper.sequence = sequence;
        // A bean left at its defaults has action 0 and isAliasAction false, so nothing is sent
        // unless both setters were called.
        if (tagAliasBean.isAliasAction && tagAliasBean.action == ACTION_SET) {
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
            // Written right after setAlias is called, before this method learns any outcome.
            SharedPreferencesUtil.putValue(context, "isSetAlias", true);
        }
    }

    public static class TagAliasBean {
        private int action;
        private String alias;
        private boolean isAliasAction;

        public void setAction(int action) {
            this.action = action;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public void setAliasAction(boolean aliasAction) {
            isAliasAction = aliasAction;
        }
    }
}
