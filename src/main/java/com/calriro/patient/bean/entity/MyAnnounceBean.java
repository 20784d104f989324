/*
 * Holds the system message reply: datas wraps a list of messages, each with an id, its content and
 * addtime, all kept as strings.
 */
package com.calriro.patient.bean.entity;

import java.util.List;

/**
 * 系统消息 act=sysmessage&op=index：{"datas":{"list":[...]}}
 */
public class MyAnnounceBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        /**
         * No default is set, so this stays null unless the reply fills it.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String content;
            private String addtime;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
