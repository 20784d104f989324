/*
 * Holds a doctor's schedule as days under status_list. Each day has its weekday, its date, an
 * isfree number and the bookable slots of that day.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 医生七天排班 act=order_doctor&op=show_status：{"status_list":[...]}（无 datas）
 */
public class DoctorTimeEntity {
    private List<StatusListBean> status_list;

    public List<StatusListBean> getStatus_list() {
        return status_list;
    }

    public static class StatusListBean {
        private String week;
        private String date;
        /**
         * isfree is an int, while every other field here is a string.
         */
        private int isfree;
        private List<ScheduleListBean> schedule_list;

        public String getWeek() {
            return week;
        }

        public String getDate() {
            return date;
        }

        public int getIsfree() {
            return isfree;
        }

        public List<ScheduleListBean> getSchedule_list() {
            return schedule_list;
        }

        /**
         * A slot has an id and a start time split into hour and minute strings; there is no end
         * time.
         */
        public static class ScheduleListBean {
            private String id;
            private String begin_hour;
            private String begin_min;

            public String getId() {
                return id;
            }

            public String getBegin_hour() {
                return begin_hour;
            }

            public String getBegin_min() {
                return begin_min;
            }
        }
    }
}
