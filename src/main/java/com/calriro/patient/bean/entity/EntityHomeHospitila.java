package com.calriro.patient.bean.entity;

/**
 * 首页医院列表，与 EntityFindDoctorByHospital 同为 act=index&op=index 的回复
 */
public class EntityHomeHospitila extends EntityFindDoctorByHospital {
}
