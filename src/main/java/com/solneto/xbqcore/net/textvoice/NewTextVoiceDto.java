/*
 * Request body holding the text content and a speaker name, both plain strings.
 */
package com.solneto.xbqcore.net.textvoice;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 新建文字转语音任务
 */
public class NewTextVoiceDto extends BaseDto {
    public String content;
    public String speaker;

    public NewTextVoiceDto(String content, String speaker) {
        this.content = content;
        this.speaker = speaker;
    }
}
