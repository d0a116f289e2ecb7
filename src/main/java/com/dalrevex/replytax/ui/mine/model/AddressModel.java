/*
 * Holds a three-level region tree for the address pickers: each DataBean is a province whose
 * childrens list holds ChildrensBeanX cities, and each city's childrens list holds ChildrensBean
 * districts. All three levels carry the same regionId and regionName pair and differ only in the
 * type of their child list, with districts as the leaves. Every level shows its regionName through
 * both getPickerViewText and toString, so a picker that falls back on toString shows the same
 * text.
 */
package com.dalrevex.replytax.ui.mine.model;

import java.util.ArrayList;

/**
 * Provinces, their cities and districts, read from assets/address.txt for the address pickers.
 */
public class AddressModel {

    /**
     * Top level. Reaching a district means walking getChildrens().get(i).getChildrens().get(j),
     * and nothing here turns a missing list into an empty one, so any list on the way can be null.
     */
    public static class DataBean {

        private int regionId;
        private String regionName;
        private ArrayList<ChildrensBeanX> childrens;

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

        public ArrayList<ChildrensBeanX> getChildrens() {
            return childrens;
        }

        public void setChildrens(ArrayList<ChildrensBeanX> childrens) {
            this.childrens = childrens;
        }

        /**
         * Returns regionName unchanged, null included, so an unnamed region also makes toString
         * return null; the two nested levels behave the same way.
         */
        public String getPickerViewText() {
            return regionName;
        }

        /**
         * What a picker wheel shows for this entry.
         */
        @Override
        public String toString() {
            return getPickerViewText();
        }

        public static class ChildrensBeanX {

            private int regionId;
            private String regionName;
            private ArrayList<ChildrensBean> childrens;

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

            public String getPickerViewText() {
                return regionName;
            }

            /**
             * What a picker wheel shows for this entry.
             */
            @Override
            public String toString() {
                return getPickerViewText();
            }

            /**
             * Leaf level: it has no childrens list, so the walk from a province stops here.
             */
            public static class ChildrensBean {

                private int regionId;
                private String regionName;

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

                public String getPickerViewText() {
                    return regionName;
                }

                /**
                 * What a picker wheel shows for this entry.
                 */
                @Override
                public String toString() {
                    return getPickerViewText();
                }
            }
        }
    }
}
