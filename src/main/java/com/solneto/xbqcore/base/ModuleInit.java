/*
 * Module hook: onCreate receives a Context for setup, and requiredPermissions names the
 * permissions the module needs.
 */
package com.solneto.xbqcore.base;

import android.content.Context;

import java.util.List;

/**
 * 模块初始化
 */
public interface ModuleInit {
    void onCreate(Context context);

    /**
     * 模块需要的权限
     */
    List<String> requiredPermissions();
}
