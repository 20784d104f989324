package com.calriro.patient.activity;

/**
 * 我的收藏：收藏的医生即服务器保存的关注列表，所以与我的关注（MyCareAty）是同一界面
 */
public class MyCollect extends MyCareAty {
}
