package com.ads.oil.constant;

/**
 * 帮助文档地址
 */
public class AuiUrl {
    /**
     * 换油界面帮助(与 Help.json 中"智能换油"同一页)
     */
    public static final String HELP_EXCHANGE = "https://www.showdoc.cc/web/#/page/1001004";
    /**
     * 使用说明(主页面)
     */
    public static final String HELP_INSTRUCTIONS = "https://www.showdoc.cc/web/#/page/1001005";
    /**
     * 陆兵学院网页
     */
    public static final String LB_COLLEGE = "https://app.oilapp.example/college/index.html";
}
