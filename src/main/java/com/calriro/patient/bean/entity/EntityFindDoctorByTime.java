/*
 * Holds the results of finding doctors by time under datas.list. Each entry carries only an id,
 * which FDByTimeAdapter shows as the cell text.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 按时间找医生 act=schedule&op=getGtCureTimeSch：{"datas":{"list":[...]}}
 */
public class EntityFindDoctorByTime {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
