/*
 * Holds the patient list reply: datas wraps a list of entries, each with an id, name, sex and age,
 * all as strings; EntityPaint inherits all of this unchanged.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 就诊人列表 act=invalid&op=index：{"datas":{"list":[...]}}，患者管理以 EntityPaint 解析同一回复
 */
public class MyPatientsBean {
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
            private String invalid_name;
            private String invalid_sex;
            /**
             * Age stays a string, so "10" sorts before "9" unless it is parsed to a number first.
             */
            private String invalid_age;

            public String getId() {
                return id;
            }

            public String getInvalid_name() {
                return invalid_name;
            }

            public String getInvalid_sex() {
                return invalid_sex;
            }

            public String getInvalid_age() {
                return invalid_age;
            }
        }
    }
}
