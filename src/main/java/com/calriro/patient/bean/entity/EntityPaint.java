package com.calriro.patient.bean.entity;

/**
 * 患者管理列表，与 MyPatientsBean 同为 act=invalid&op=index 的回复
 */
public class EntityPaint extends MyPatientsBean {
}
