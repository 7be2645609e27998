package com.prilania.mobile.leju.chain.permission;

import b.d.a.a_2;

/**
 * PermissionRequesterImpl calls this only for results whose b field is set.
 */
public interface PermissionResultListener {

    /**
     * 权限请求>返回
     * @param permission 权限
     */
    void onPermissionResult(a_2 permission);
}
