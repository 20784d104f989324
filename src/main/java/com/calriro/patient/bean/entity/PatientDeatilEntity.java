/*
 * Holds the visit-detail reply: datas.list is typed as a single ListBean carrying the patient's
 * name, sex, age, order time, case and history text and image paths, all returned as stored.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 就诊详情 act=invorder&op=getoneinvorder：{"datas":{"list":{...}}}，list 是单个对象
 */
public class PatientDeatilEntity {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * Typed as one ListBean to match the object the reply sends; making it a List would only
         * fit a reply that sends an array at this key.
         */
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private String invalid_name;
            private String invalid_sex;
            private String invalid_age;
            /**
             * Kept as the reply's string; no date format is applied here.
             */
            private String order_time;
            private String case_res;
            private String history_res;
            /**
             * No default is set, so this is null rather than empty when the reply does not fill
             * it.
             */
            private List<String> img_path;

            public String getInvalid_name() {
                return invalid_name;
            }

            public String getInvalid_sex() {
                return invalid_sex;
            }

            public String getInvalid_age() {
                return invalid_age;
            }

            public String getOrder_time() {
                return order_time;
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
