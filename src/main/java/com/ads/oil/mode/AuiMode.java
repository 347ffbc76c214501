/*
 * Only the nested beans hold data: a model's list of faults, each fault carrying just an integer
 * id.
 */
package com.ads.oil.mode;

import java.util.List;

/**
 * 变速箱型号及其故障列表
 */
public class AuiMode {

    public static class AuimodelListBean {
        private List<FaultListBean> faultList;

        public List<FaultListBean> getFaultList() {
            return faultList;
        }

        public static class FaultListBean {
            private int id;

            public int getId() {
                return id;
            }
        }
    }
}
