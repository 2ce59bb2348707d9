package com.jalberel.enong.bean;

/**
 * 我发布的车源（api/car/getitruck）
 */
@SuppressWarnings("serial")
public class BeanMyCarInfo extends BeanCarSource {
}
