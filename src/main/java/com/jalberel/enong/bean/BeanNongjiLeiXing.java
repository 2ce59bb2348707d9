package com.jalberel.enong.bean;

/**
 * 二级分类（BeanType.clist 的一项），字段同 BeanType
 */
public class BeanNongjiLeiXing extends BeanType {
}
