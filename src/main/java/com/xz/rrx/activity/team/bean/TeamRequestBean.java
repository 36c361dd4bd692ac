/*
 * Response holder for team requests: the BaseDateBean fields plus a nested data object. That
 * object carries a PageBean pg and two TeamBean lists, list and members.
 */
package com.xz.rrx.activity.team.bean;

import com.xz.rrx.activity.product.bean.PageBean;
import com.xz.rrx.bean.BaseDateBean;

import java.util.List;

public class TeamRequestBean extends BaseDateBean {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Plain getter and setter holder. Each field stays null until it is set, so callers should
     * check pg, list and members before use.
     */
    public static class DataEntity {
        private PageBean pg;
        private List<TeamBean> list;
        private List<TeamBean> members;

        public void setPg(PageBean pg) {
            this.pg = pg;
        }

        public void setList(List<TeamBean> list) {
            this.list = list;
        }

        public PageBean getPg() {
            return pg;
        }

        public List<TeamBean> getList() {
            return list;
        }

        public List<TeamBean> getMembers() {
            return members;
        }

        public void setMembers(List<TeamBean> members) {
            this.members = members;
        }
    }
}
