package com.dalrevex.replytax.ui.Info.bean;

import com.dalrevex.replytax.base.BaseBean;

import java.util.ArrayList;

/**
 * The tax categories and the issuing levels a search can be narrowed by
 * (GET article/selectCategoryTaxesLevelVoList).
 */
public class TaxesLevelBean extends BaseBean<TaxesLevelBean.DataBean> {

    public static class DataBean {
        private ArrayList<CategoryTaxesListVoListBean> categoryTaxesListVoList;
        private ArrayList<LevelListVoListBean> levelListVoList;

        public ArrayList<CategoryTaxesListVoListBean> getCategoryTaxesListVoList() {
            return categoryTaxesListVoList;
        }

        public void setCategoryTaxesListVoList(ArrayList<CategoryTaxesListVoListBean> categoryTaxesListVoList) {
            this.categoryTaxesListVoList = categoryTaxesListVoList;
        }

        public ArrayList<LevelListVoListBean> getLevelListVoList() {
            return levelListVoList;
        }

        public void setLevelListVoList(ArrayList<LevelListVoListBean> levelListVoList) {
            this.levelListVoList = levelListVoList;
        }

        public static class CategoryTaxesListVoListBean {
            private int id;
            private String name;
            private boolean selected;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public static class LevelListVoListBean {
            private int id;
            private String name;
            private boolean selected;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }
}
