package com.jalberel.enong.bean;

/**
 * 车辆详情（CarDetailActivity 只声明，不使用）
 */
public class BeanCarDetile {
}
