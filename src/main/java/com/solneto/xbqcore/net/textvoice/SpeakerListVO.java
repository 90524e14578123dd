/*
 * Wraps a list of speaker names held as plain strings.
 */
package com.solneto.xbqcore.net.textvoice;

import java.util.List;

/**
 * 发音人列表
 */
public class SpeakerListVO {
    public List<String> speakers;

    public SpeakerListVO(List<String> speakers) {
        this.speakers = speakers;
    }
}
