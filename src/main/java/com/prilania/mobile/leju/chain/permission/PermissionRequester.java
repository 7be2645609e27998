package com.prilania.mobile.leju.chain.permission;

/**
 * Permission requests tied to one screen.
 */
public interface PermissionRequester {
    /**
     * 请求权限
     * @param permission 权限
     */
    void request(String... permission);


    /**
     * 请求权限
     * @param finish 取消提示时是否关闭页面
     * @param permissions 权限
     */
    void requestOrFinish(boolean finish, String... permissions);

    /**
     * 用于判断是否已获得权限
     * @param permission 要检查的权限
     * @return 是否允许
     */
    boolean isGranted(String permission);
}
