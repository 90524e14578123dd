/*
 * Request body holding the current password and the new one, as public fields set by the
 * constructor.
 */
package com.solneto.xbqcore.net.common.dto;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 修改密码
 */
public class ChangePasswordDto extends BaseDto {
    public String password;
    public String newPassword;

    public ChangePasswordDto(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
