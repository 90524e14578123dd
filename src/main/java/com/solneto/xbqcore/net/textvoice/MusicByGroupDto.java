/*
 * Request body for one page of a music group: groupName, plus the pageIndex and pageSize paging
 * pair that PagedList also reports.
 */
package com.solneto.xbqcore.net.textvoice;

import com.solneto.xbqcore.net.BaseDto;

/**
 * 按分组查询音乐
 */
public class MusicByGroupDto extends BaseDto {
    public String groupName;
    public int pageIndex;
    public int pageSize;

    public MusicByGroupDto(String groupName, int pageIndex, int pageSize) {
        this.groupName = groupName;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }
}
