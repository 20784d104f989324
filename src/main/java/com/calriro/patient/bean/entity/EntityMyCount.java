package com.calriro.patient.bean.entity;

/**
 * 账户余额，与 MyAccountEntity 同为 act=account&op=getAccountInfo 的回复
 */
public class EntityMyCount extends MyAccountEntity {
}
