package com.prilania.mobile.leju.chain.permission;

import lib.permission.core.Permission;

/**
 * PermissionRequesterImpl calls this only for granted results.
 */
public interface PermissionResultListener {

    /**
     * 权限请求>返回
     * @param permission 权限
     */
    void onPermissionResult(Permission permission);
}
