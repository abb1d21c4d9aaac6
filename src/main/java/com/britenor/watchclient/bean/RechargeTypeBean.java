/*
 * Holds a list of options, each pairing an integer price with an integer minutes value and a chcek
 * flag.
 */
package com.britenor.watchclient.bean;

import java.util.List;

public class RechargeTypeBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    public static class DataBean {
        /**
         * Price and minutes are ints with no unit stated here. chcek starts false and changes only
         * through setChcek.
         */
        private int price;
        private int minutes;
        private boolean chcek;

        public int getPrice() { return price; }
        public void setPrice(int price) { this.price = price; }
        public int getMinutes() { return minutes; }
        public void setMinutes(int minutes) { this.minutes = minutes; }
        public boolean isChcek() { return chcek; }
        public void setChcek(boolean chcek) { this.chcek = chcek; }
    }
}
