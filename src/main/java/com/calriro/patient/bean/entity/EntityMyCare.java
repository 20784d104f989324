package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 我的关注 act=friend&op=index：{"datas":{"list":[...]}}
 */
public class EntityMyCare {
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
            private String member_id;
            private String member_headimg;
            private String member_name;
            private String hospital;
            private String office;
            private String title_name;

            public String getMember_id() {
                return member_id;
            }

            public String getMember_headimg() {
                return member_headimg;
            }

            public String getMember_name() {
                return member_name;
            }

            public String getHospital() {
                return hospital;
            }

            public String getOffice() {
                return office;
            }

            public String getTitle_name() {
                return title_name;
            }
        }
    }
}
