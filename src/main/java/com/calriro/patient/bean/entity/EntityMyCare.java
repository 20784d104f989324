/*
 * Holds followed doctors under datas.list. Each entry takes all its fields and getters, the member
 * id included, from the recommended-expert entry.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 我的关注 act=friend&op=index：{"datas":{"list":[...]}}
 */
public class EntityMyCare {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        //关注的医生与首页推荐专家字段相同
        public static class ListBean extends DoctorFamousExpertEntity.DatasBean {
        }
    }
}
