/*
 * A task with its id, its text, its speaker and a status, where the status is a free-form string
 * rather than an enum.
 */
package com.solneto.xbqcore.net.textvoice;

/**
 * 文字转语音任务
 */
public class TextVoiceTaskVO {
    public long id;
    public String content;
    public String speaker;
    public String status;

    public TextVoiceTaskVO(long id, String content, String speaker, String status) {
        this.id = id;
        this.content = content;
        this.speaker = speaker;
        this.status = status;
    }
}
