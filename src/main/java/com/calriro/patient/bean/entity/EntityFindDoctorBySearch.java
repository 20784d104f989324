/*
 * Holds the doctors returned by a search under datas.list. Each entry has a name, title, hospital,
 * office, specialty, person count, status and photo. DoctorListAty lists these entries and passes
 * an entry's member id as the "id" extra when it opens DoctorAty.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 搜索医生 act=doctor&op=index：{"datas":{"list":[...]}}
 */
public class EntityFindDoctorBySearch {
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
            private String member_id;
            private String member_name;
            private String title_name;
            private String hospital;
            private String office;
            private String good;
            /**
             * The person count is a string, unlike status, so it must be parsed before any
             * arithmetic.
             */
            private String person_num;
            private int status;
            private String member_headimg;

            /**
             * member_id is the only identifier an entry carries.
             */
            public String getMember_id() {
                return member_id;
            }

            public String getMember_name() {
                return member_name;
            }

            public String getTitle_name() {
                return title_name;
            }

            public String getHospital() {
                return hospital;
            }

            public String getOffice() {
                return office;
            }

            public String getGood() {
                return good;
            }

            public String getPerson_num() {
                return person_num;
            }

            public int getStatus() {
                return status;
            }

            public String getMember_headimg() {
                return member_headimg;
            }
        }
    }
}
