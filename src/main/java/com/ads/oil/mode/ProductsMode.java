/*
 * Parts quote reply: a success flag and a list of groups, each holding alternative parts with a
 * name, a cost price and an offer price.
 */
package com.ads.oil.mode;

import java.util.List;

/**
 * 维修配件报价：每组配件可选其一，成本价与报价相加得到总价
 */
public class ProductsMode {
    private boolean success;
    private List<PartsListBean> partsList;

    public boolean isSuccess() {
        return success;
    }

    public List<PartsListBean> getPartsList() {
        return partsList;
    }

    public static class PartsListBean {
        private List<PartsItemBean> partsItem;

        public List<PartsItemBean> getPartsItem() {
            return partsItem;
        }

        public static class PartsItemBean {
            private String parts;//配件名称
            /**
             * Both prices are double; for example cost 120.0 and offer 30.5 give a total of 150.5.
             */
            private double cost;//成本价
            private double offer;//报价

            public String getParts() {
                return parts;
            }

            public double getCost() {
                return cost;
            }

            public double getOffer() {
                return offer;
            }
        }
    }
}
