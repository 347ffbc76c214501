/*
 * Wraps a list of OilMessageMode records in one object. toString defers to the list's own
 * toString, which prints each record's toString in order, and a null list prints as
 * "oilinfovo=null".
 */
package com.ads.oil.mode;

import java.util.List;

public class OilMessageHelp {

    private List<OilMessageMode> oilinfovo;

    public OilMessageHelp(List<OilMessageMode> oilinfovo) {
        this.oilinfovo = oilinfovo;
    }

    public List<OilMessageMode> getOilinfovo() {
        return oilinfovo;
    }

    public void setOilinfovo(List<OilMessageMode> oilinfovo) {
        this.oilinfovo = oilinfovo;
    }

    @Override
    public String toString() {
        return "OilMessageHelp{" +
                "oilinfovo=" + oilinfovo +
                '}';
    }
}
