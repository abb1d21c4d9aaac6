/*
 * Wraps one set of activity figures in a data object: step count, step target, distance, calories
 * and a date string.
 */
package com.britenor.watchclient.bean;

public class SportBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Nothing here relates steps and target. A progress ratio such as 6000/8000 = 0.75 must be
         * computed by the caller in floating point, since int division would give 0.
         */
        private int steps;
        private int target;
        /**
         * Distance is the only double; calorie is an int and holds whole values only.
         */
        private double distance;
        private int calorie;
        private String date;

        public int getSteps() {
            return steps;
        }

        public void setSteps(int steps) {
            this.steps = steps;
        }

        public int getTarget() {
            return target;
        }

        public void setTarget(int target) {
            this.target = target;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getCalorie() {
            return calorie;
        }

        public void setCalorie(int calorie) {
            this.calorie = calorie;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }
    }
}
