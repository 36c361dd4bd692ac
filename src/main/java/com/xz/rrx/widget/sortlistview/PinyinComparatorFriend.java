package com.xz.rrx.widget.sortlistview;

import com.xz.rrx.activity.message.bean.FriendBean;

import java.util.Comparator;

/**
 * Sorts FriendBeans by sort letter ("#" last), then by the pinyin of the name.
 */
public class PinyinComparatorFriend implements Comparator<FriendBean> {

    @Override
    public int compare(FriendBean o1, FriendBean o2) {
        return CharacterParser.compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }
}
