/*
 * Event payload carrying one DownloadInfo record and nothing else.
 */
package com.solneto.btsearch.event

import com.solneto.btsearch.db.entity.DownloadInfo

class DownloadSuccessEvent(val downloadInfo: DownloadInfo)
