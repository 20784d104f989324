/*
 * Holds the signed-in member's profile under a single datas object: id, mobile, state, time,
 * status, type, the spread fields and a bank account. Every value is a string, counts and amounts
 * included, so any numeric use needs parsing first.
 */
package com.calriro.patient.bean.entity;

/**
 * 我的资料 act=doctor&op=getinfo：{"datas":{...}}
 */
public class EntityMyMessage {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String id;
        private String member_mobile;
        private String member_state;
        private String member_time;
        private String member_status;
        /**
         * spread_cash and spread_withcash are separate amounts, and total_spreadnum, use_num and
         * spread_num are separate counts, all returned as text.
         */
        private String is_spread;
        private String spread_cash;
        private String spread_withcash;
        private String spread_imgpath;
        private String spread_one_cash;
        private String total_spreadnum;
        private String use_num;
        private String spread_num;
        /**
         * member_type is a string, so a type check compares text rather than numbers.
         */
        private String member_type;
        /**
         * Bank, bank name and card number are three separate strings, with no checks or formatting
         * here.
         */
        private String spread_bank;
        private String spread_bankname;
        private String spread_bankcard;

        public String getId() {
            return id;
        }

        public String getMember_mobile() {
            return member_mobile;
        }

        public String getMember_state() {
            return member_state;
        }

        public String getMember_time() {
            return member_time;
        }

        public String getMember_status() {
            return member_status;
        }

        public String getIs_spread() {
            return is_spread;
        }

        public String getSpread_cash() {
            return spread_cash;
        }

        public String getSpread_withcash() {
            return spread_withcash;
        }

        public String getSpread_imgpath() {
            return spread_imgpath;
        }

        public String getSpread_one_cash() {
            return spread_one_cash;
        }

        public String getTotal_spreadnum() {
            return total_spreadnum;
        }

        public String getUse_num() {
            return use_num;
        }

        public String getSpread_num() {
            return spread_num;
        }

        public String getMember_type() {
            return member_type;
        }

        public String getSpread_bank() {
            return spread_bank;
        }

        public String getSpread_bankname() {
            return spread_bankname;
        }

        public String getSpread_bankcard() {
            return spread_bankcard;
        }
    }
}
