/*
 * Holds the red-packet list reply, where datas wraps a list of entries and each entry keeps the
 * coupon name, expiry, remark, amount and use flag as the reply's raw strings.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 我的红包 act=coupon&op=getRedPacketListById：{"datas":{"list":[...]}}
 */
public class EntityMyRedPak {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * No default is set, so this stays null unless the reply fills it, and getList returns the
         * field itself.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String coupon_name;
            private String expire_time;
            private String remark;
            private String total_money;
            /**
             * Kept as text; none of these getters converts anything, so callers parse or compare
             * it themselves.
             */
            private String is_use;

            public String getCoupon_name() {
                return coupon_name;
            }

            public String getExpire_time() {
                return expire_time;
            }

            public String getRemark() {
                return remark;
            }

            public String getTotal_money() {
                return total_money;
            }

            public String getIs_use() {
                return is_use;
            }
        }
    }
}
