/*
 * Holds the user's bookings under datas.list. Each booking has its own id, the doctor's id, an
 * order time, a come flag as an int and a payment status as a string. It also carries a nested
 * doctor object with name, hospital and photo, and a nested patient object.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 我的预约 act=order&op=index：{"datas":{"list":[...]}}
 */
public class EntityMyBooking {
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
            /**
             * The doctor's id sits on the booking itself, because the nested doctor object carries
             * no id.
             */
            private String doctor_id;
            private String order_time;
            private int come;
            /**
             * pay_status is a string while come is an int, so the two need different comparisons.
             */
            private String pay_status;
            private DoctorBean doctor;
            private PatientBean patient;

            public String getId() {
                return id;
            }

            public String getDoctor_id() {
                return doctor_id;
            }

            public String getOrder_time() {
                return order_time;
            }

            public int getCome() {
                return come;
            }

            public String getPay_status() {
                return pay_status;
            }

            public DoctorBean getDoctor() {
                return doctor;
            }

            public PatientBean getPatient() {
                return patient;
            }

            public static class DoctorBean {
                private String member_name;
                private String hospital;
                private String member_headimg;

                public String getMember_name() {
                    return member_name;
                }

                public String getHospital() {
                    return hospital;
                }

                public String getMember_headimg() {
                    return member_headimg;
                }
            }

            public static class PatientBean {
                /**
                 * The patient's name is read from the key invalid_name, the only field kept for
                 * the patient.
                 */
                private String invalid_name;

                public String getInvalid_name() {
                    return invalid_name;
                }
            }
        }
    }
}
