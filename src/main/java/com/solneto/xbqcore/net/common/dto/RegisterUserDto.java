/*
 * Carries a user name and a password as public fields, the same pair that UserPassword holds.
 */
package com.solneto.xbqcore.net.common.dto;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 注册/登录
 */
public class RegisterUserDto extends BaseDto {
    public String userName;
    public String password;

    public RegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
