package com.xz.rrx.widget.sortlistview;

import com.xz.rrx.activity.custom.bean.CustomBean;

import java.util.Comparator;

/**
 * Sorts CustomBeans by sort letter ("#" last), then by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<CustomBean> {

    @Override
    public int compare(CustomBean o1, CustomBean o2) {
        return CharacterParser.compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }
}
