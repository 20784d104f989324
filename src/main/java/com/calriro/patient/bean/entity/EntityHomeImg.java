package com.calriro.patient.bean.entity;

/**
 * 首页轮播 act=index&op=advList 的回复；轮播用固定图片，回复的内容不读取
 */
public class EntityHomeImg {
}
