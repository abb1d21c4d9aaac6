/*
 * Wraps a MainBeanDetial as a list entry, or stands alone as a header carrying a title, through
 * the library's SectionEntity.
 */
package com.britenor.watchclient.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MainBean extends SectionEntity<MainBeanDetial> {
    public MainBean(boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
    }

    public MainBean(MainBeanDetial t) {
        super(t);
    }
}
