/*
 * Empty class: it has no fields or methods and carries no data.
 */
package com.minovan.txy.bean;

public class ParentIntellBean {
}
