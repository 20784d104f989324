/*
 * Holds hospitals under datas.list, each with a name, an address, a status number and a logo
 * address. EntityHomeHospitila extends it without changes, so the list HospitialAdaptal draws uses
 * this ListBean type.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 医院列表 act=index&op=index：{"datas":{"list":[...]}}，首页以 EntityHomeHospitila 解析同一回复
 */
public class EntityFindDoctorByHospital {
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
            private String address;
            /**
             * status is read as an int, while the other fields are strings.
             */
            private int status;
            private String logo;

            public String getName() {
                return name;
            }

            public String getAddress() {
                return address;
            }

            public int getStatus() {
                return status;
            }

            public String getLogo() {
                return logo;
            }
        }
    }
}
