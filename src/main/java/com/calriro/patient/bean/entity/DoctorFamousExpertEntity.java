/*
 * Holds the recommended doctors, whose datas key is itself the array, with no wrapping object or
 * list key.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 首页推荐专家 act=index&op=adviseDoctors：{"datas":[{...}]}
 */
public class DoctorFamousExpertEntity {
    private List<DatasBean> datas;

    public List<DatasBean> getDatas() {
        return datas;
    }

    /**
     * EntityMyCare's list entries extend this class, so a field added or renamed here changes the
     * followed-doctor entries too.
     */
    public static class DatasBean {
        private String member_id;
        private String member_headimg;
        private String member_name;
        private String hospital;
        private String office;
        private String title_name;

        /**
         * member_id is the doctor key that MyCareAdapter sends to unfollow a doctor.
         */
        public String getMember_id() {
            return member_id;
        }

        public String getMember_headimg() {
            return member_headimg;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getHospital() {
            return hospital;
        }

        public String getOffice() {
            return office;
        }

        public String getTitle_name() {
            return title_name;
        }
    }
}
