/*
 * Wraps a list of MusicVO items in a public field.
 */
package com.solneto.xbqcore.net.textvoice;

import java.util.List;

/**
 * 背景音乐列表
 */
public class MusicListVO {
    public List<MusicVO> musics;

    public MusicListVO(List<MusicVO> musics) {
        this.musics = musics;
    }
}
