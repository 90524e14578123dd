/*
 * Request body naming a task by the same long id that TextVoiceTaskVO carries.
 */
package com.solneto.xbqcore.net.textvoice;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 查询文字转语音任务
 */
public class TextVoiceTaskDto extends BaseDto {
    public long taskId;

    public TextVoiceTaskDto(long taskId) {
        this.taskId = taskId;
    }
}
