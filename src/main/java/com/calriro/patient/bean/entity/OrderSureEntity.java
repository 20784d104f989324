/*
 * Holds today's order reply: datas carries three time strings, a doctor object and a patient
 * object, and each getter returns its field exactly as stored. The doctor side gives name, title,
 * office and phone. The patient side gives the order id, phone, case and history text and a list
 * of image paths.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 今日订单 act=order&op=getCurOrder：{"datas":{"cur_time","order_time","endtime","doctor":{...},"invalid":{...}}}，
 * 三个时间为 Unix 秒的数字串
 */
public class OrderSureEntity {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * All three are digit strings to be parsed as longs before use; for example, order_time
         * "1600" minus cur_time "1000" leaves 600 seconds, which is 600000 ms.
         */
        private String cur_time;
        private String order_time;
        /**
         * Same Unix-second form as the other two times, so it can be compared with them directly
         * after parsing.
         */
        private String endtime;
        private DoctorBean doctor;
        private InvalidBean invalid;

        public String getCur_time() {
            return cur_time;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getEndtime() {
            return endtime;
        }

        public DoctorBean getDoctor() {
            return doctor;
        }

        public InvalidBean getInvalid() {
            return invalid;
        }

        public static class DoctorBean {
            private String member_name;
            private String title_name;
            private String office_name;
            private String member_mobile;

            public String getMember_name() {
                return member_name;
            }

            public String getTitle_name() {
                return title_name;
            }

            public String getOffice_name() {
                return office_name;
            }

            public String getMember_mobile() {
                return member_mobile;
            }
        }

        public static class InvalidBean {
            /**
             * Kept as a string even though it is an identifier, so it can go back into a request
             * unchanged.
             */
            private String order_id;
            private String member_mobile;
            private String case_res;
            private String history_res;
            /**
             * No default is set, so this is null rather than empty when the reply does not fill
             * it.
             */
            private List<String> img_path;

            public String getOrder_id() {
                return order_id;
            }

            public String getMember_mobile() {
                return member_mobile;
            }

            public String getCase_res() {
                return case_res;
            }

            public String getHistory_res() {
                return history_res;
            }

            public List<String> getImg_path() {
                return img_path;
            }
        }
    }
}
