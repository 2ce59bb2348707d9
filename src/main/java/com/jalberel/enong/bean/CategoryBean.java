package com.jalberel.enong.bean;

/**
 * 首页数据中的分类（catelist 的元素）
 */
public class CategoryBean {
}
