/*
 * Holds one shared string constant, "0", named IsLOGINUID.
 */
package com.calriro.patient.global;

public interface GlobalContants {
	//登录成功返回 uid
	String IsLOGINUID = "0";
}
