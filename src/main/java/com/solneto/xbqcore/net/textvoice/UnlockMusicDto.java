/*
 * Request body naming one music entry by the long id from MusicVO.
 */
package com.solneto.xbqcore.net.textvoice;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 解锁音乐
 */
public class UnlockMusicDto extends BaseDto {
    public long musicId;

    public UnlockMusicDto(long musicId) {
        this.musicId = musicId;
    }
}
