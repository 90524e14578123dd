/*
 * Mutable event holding a record's name, its parse status code and a message; toString prints all
 * three, quoting the string fields.
 */
package com.solneto.btsearch.notice.event

class DownloadInfoEvent (
    var name: String,       // 记录的name
    var type: Int,          // 记录解析的状态
    var message: String     // 提示信息
) {

    override fun toString(): String {
        return "DownloadInfoEvent{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", message='" + message + '\'' +
                '}'
    }

}
