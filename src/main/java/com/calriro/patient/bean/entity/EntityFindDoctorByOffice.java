/*
 * Holds departments under datas.list, each with only a name and an int status. Unlike the hospital
 * entity, there is no address or logo.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 科室列表 act=office&op=index：{"datas":{"list":[...]}}
 */
public class EntityFindDoctorByOffice {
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
            private String name;
            private int status;

            public String getName() {
                return name;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
