package com.xz.rrx.widget.sortlistview;

import com.xz.rrx.activity.message.bean.GroupBean;

import java.util.Comparator;

/**
 * Sorts GroupBeans by sort letter ("#" last), then by the pinyin of the name.
 */
public class PinyinComparatorGroup implements Comparator<GroupBean> {

    @Override
    public int compare(GroupBean o1, GroupBean o2) {
        return CharacterParser.compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }
}
