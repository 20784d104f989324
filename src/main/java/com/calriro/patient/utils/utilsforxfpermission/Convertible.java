/*
 * Single-method converter from a value of type F to type T.
 */
package com.calriro.patient.utils.utilsforxfpermission;

/**
 * 转换器, 支持格式转换。
 */
public interface Convertible<F, T> {
    T convert(F param);
}
