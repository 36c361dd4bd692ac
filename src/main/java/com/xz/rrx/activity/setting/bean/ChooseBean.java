/*
 * Pairs a chooseName with a chooseValue and a checked flag. Both strings start null, and nothing
 * here checks their values.
 */
package com.xz.rrx.activity.setting.bean;

import java.io.Serializable;

public class ChooseBean implements Serializable {

    private String chooseValue;

    private String chooseName;

    /**
     * A primitive that starts false, so a bean that was never set reads as unchecked.
     */
    private boolean isChecked = false;

    public String getChooseValue() {
        return chooseValue;
    }

    public void setChooseValue(String chooseValue) {
        this.chooseValue = chooseValue;
    }

    public String getChooseName() {
        return chooseName;
    }

    public void setChooseName(String chooseName) {
        this.chooseName = chooseName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
