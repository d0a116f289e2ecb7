/*
 * Holds two levels of regions. Each DataBean is a province with an id, a name and its
 * ChildrensBean cities, and both levels carry a checked flag for the filter. Province and city
 * flags are separate fields, so ticking a province changes none of its cities unless the filter
 * code sets them as well.
 */
package com.dalrevex.replytax.ui.Info.bean;

import java.util.ArrayList;

/**
 * Provinces and their cities, read from assets/city.txt for the region filter.
 */
public class CityModel {

    public static class DataBean {

        private int regionId;
        private String regionName;
        /**
         * The ChildrensBean entries for this province's cities.
         */
        private ArrayList<ChildrensBean> childrens;
        /**
         * Chosen in the filter on this device.
         */
        private boolean checked;

        public int getRegionId() {
            return regionId;
        }

        public void setRegionId(int regionId) {
            this.regionId = regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public ArrayList<ChildrensBean> getChildrens() {
            return childrens;
        }

        public void setChildrens(ArrayList<ChildrensBean> childrens) {
            this.childrens = childrens;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * One city: the same id, name and checked fields as a province, but no children.
         */
        public static class ChildrensBean {

            private int regionId;
            private String regionName;
            /**
             * Kept for each city, apart from the province's own flag.
             */
            private boolean checked;

            public int getRegionId() {
                return regionId;
            }

            public void setRegionId(int regionId) {
                this.regionId = regionId;
            }

            public String getRegionName() {
                return regionName;
            }

            public void setRegionName(String regionName) {
                this.regionName = regionName;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
