package com.jalberel.enong.bean;

/**
 * 地图上的一个空车标记（api/car/imap），字段同货源标记
 */
public class BeanEmptyCarMapDetile extends BeanGoodsMapDetile {
}
