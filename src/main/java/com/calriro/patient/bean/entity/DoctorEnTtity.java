/*
 * Holds one doctor's details under a single datas object: photo, name, title, hospital, office,
 * specialty, summary and price, all as strings.
 */
package com.calriro.patient.bean.entity;

/**
 * 医生详情 act=doctor&op=doctor_info：{"datas":{...}}，支付页以 MyPatientsBeanThird 解析同一回复
 */
public class DoctorEnTtity {
    /**
     * There are no setters or constructors, so values can only be put in by code that writes the
     * private fields directly.
     */
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String member_headimg;
        private String member_name;
        private String title_name;
        private String hospital;
        private String office;
        private String good;
        private String summary;
        /**
         * The price is text, so any sum or comparison has to parse it first.
         */
        private String one_cash;

        public String getMember_headimg() {
            return member_headimg;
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

        public String getSummary() {
            return summary;
        }

        public String getOne_cash() {
            return one_cash;
        }
    }
}
