/*
 * Holds an id, a name and a checked flag for one selectable item.
 */
package com.britenor.watchclient.bean;

public class MultipleBean implements Comparable<MultipleBean> {
    private String id;
    private String name;
    private boolean checked;

    public MultipleBean(String id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public String getName() { return name; }
    public boolean isChecked() { return checked; }

    @Override
    public int compareTo(MultipleBean o) {
        // Orders by id as text, so "10" sorts before "9". Both ids must be non-null.
        return id.compareTo(o.id);
    }
}
