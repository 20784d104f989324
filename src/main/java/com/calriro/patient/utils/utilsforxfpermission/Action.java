/*
 * Single-method callback that takes a P parameter and returns an R.
 */
package com.calriro.patient.utils.utilsforxfpermission;

/**
 * 方法调度器.
 */
public interface Action<R, P> {
    R call(P param);
}
