/*
 * Declares only the nested chat-record type, whose single msg string getMsg returns; the outer
 * levels hold no fields.
 */
package com.calriro.patient.bean.entity;

/**
 * 咨询历史的聊天记录条目
 */
public class MyOrderinvdetailBean {

    public static class DatasBean {

        public static class ChatInfoBean {
            private String msg;

            public String getMsg() {
                return msg;
            }
        }
    }
}
