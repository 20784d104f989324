/*
 * Wraps the account reply in three levels: datas holds the balance string and a list of records,
 * and each record carries its type, amount, channel, time and transaction type as plain strings.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 我的账户 act=account&op=getAccountInfo：{"datas":{"total_money":"..","list":[...]}}，
 * 余额与记录同在一个回复，EntityMyCount 也以此解析
 */
public class MyAccountEntity {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * The balance is kept as the reply's text with no arithmetic here, so turning it into a
         * number is up to the caller.
         */
        private String total_money;
        /**
         * No default is set, so this is null unless the reply fills it.
         */
        private List<ListBean> list;

        public String getTotal_money() {
            return total_money;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String type;
            private String transaction_money;
            private String trading_channels;
            private String transaction_time;
            private String transaction_type;

            public String getType() {
                return type;
            }

            public String getTransaction_money() {
                return transaction_money;
            }

            public String getTrading_channels() {
                return trading_channels;
            }

            public String getTransaction_time() {
                return transaction_time;
            }

            public String getTransaction_type() {
                return transaction_type;
            }
        }
    }
}
