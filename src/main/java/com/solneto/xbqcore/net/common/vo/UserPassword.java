/*
 * Immutable pair of user name and password, both set only by the constructor.
 */
package com.solneto.xbqcore.net.common.vo;

/**
 * 缓存的用户名和密码
 */
public class UserPassword {
    private String userName;
    private String password;

    public UserPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
