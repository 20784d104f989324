package com.calriro.patient.bean.entity;

/**
 * 支付页的医生信息，与 DoctorEnTtity 同为 act=doctor&op=doctor_info 的回复
 */
public class MyPatientsBeanThird extends DoctorEnTtity {
}
