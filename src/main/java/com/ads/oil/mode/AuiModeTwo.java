/*
 * Reply listing a brand's transmission models, with a success flag to check before using the list.
 */
package com.ads.oil.mode;

import java.util.List;

/**
 * 品牌下的变速箱型号列表
 */
public class AuiModeTwo {
    private boolean success;
    private List<String> auimodelList;//变速箱型号

    public boolean isSuccess() {
        return success;
    }

    public List<String> getAuimodelList() {
        return auimodelList;
    }
}
