package com.xz.rrx.widget.sortlistview;

import com.xz.rrx.activity.team.bean.TeamBean;

import java.util.Comparator;

/**
 * Sorts TeamBeans by sort letter ("#" last), then by the pinyin of the name.
 */
public class PinyinComparatorTeam implements Comparator<TeamBean> {

    @Override
    public int compare(TeamBean o1, TeamBean o2) {
        return CharacterParser.compare(o1.getSortLetters(), o1.getName(), o2.getSortLetters(), o2.getName());
    }
}
