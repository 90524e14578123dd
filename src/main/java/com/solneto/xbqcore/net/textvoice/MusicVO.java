/*
 * One music entry: its numeric id, which UnlockMusicDto carries, plus a name and a group name.
 */
package com.solneto.xbqcore.net.textvoice;

/**
 * 背景音乐
 */
public class MusicVO {
    public long id;
    public String name;
    public String groupName;

    public MusicVO(long id, String name, String groupName) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
    }
}
