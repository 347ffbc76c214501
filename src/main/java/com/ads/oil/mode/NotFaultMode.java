/*
 * Holds a two-level fault tree: a success flag plus a list of first-level entries, each with an
 * int id, a fault text and its own list of second-level entries. All three types are plain
 * getter/setter holders with no checks, so any list stays null until its setter runs. The nested
 * classes are static, so they can be built without an enclosing instance.
 */
package com.ads.oil.mode;

import java.util.List;

/**
 * 二级故障码
 */

public class NotFaultMode {

    private boolean success;
    private List<Leve1ItemBean> leve1Item;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Leve1ItemBean> getLeve1Item() {
        return leve1Item;
    }

    public void setLeve1Item(List<Leve1ItemBean> leve1Item) {
        this.leve1Item = leve1Item;
    }

    public static class Leve1ItemBean {

        private int leve1Id;
        private String leve1Fault;
        /**
         * Child entries of this first-level fault; nothing here ties their leve1Id values to this
         * entry's leve1Id.
         */
        private List<Leve2ItemBean> leve2Item;

        public int getLeve1Id() {
            return leve1Id;
        }

        public void setLeve1Id(int leve1Id) {
            this.leve1Id = leve1Id;
        }

        public String getLeve1Fault() {
            return leve1Fault;
        }

        public void setLeve1Fault(String leve1Fault) {
            this.leve1Fault = leve1Fault;
        }

        public List<Leve2ItemBean> getLeve2Item() {
            return leve2Item;
        }

        public void setLeve2Item(List<Leve2ItemBean> leve2Item) {
            this.leve2Item = leve2Item;
        }

        public static class Leve2ItemBean {
            private int leve1Id;
            private String leve2Fault;

            public int getLeve1Id() {
                return leve1Id;
            }

            public void setLeve1Id(int leve1Id) {
                this.leve1Id = leve1Id;
            }

            public String getLeve2Fault() {
                return leve2Fault;
            }

            public void setLeve2Fault(String leve2Fault) {
                this.leve2Fault = leve2Fault;
            }
        }
    }
}
