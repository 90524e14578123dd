/*
 * Handles film-detail updates by refilling the fragment's two shared lists: the info lines and the
 * download entries. A null value means loading failed, so it shows an alert and leaves both lists
 * untouched.
 */
package com.solneto.btsearch.ui.filmdetail

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import cn.pedant.SweetAlert.SweetAlertDialog
import com.haobo.btmovieiter.MovieDetail
import com.solneto.xbqcore.utils.SweetDialogUtils

internal class MovieDetailObserver(private val fragment: FilmDetailFragment) :
    Observer<MovieDetail> {
    override fun onChanged(value: MovieDetail?) {
        if (value == null) {
            SweetDialogUtils.showAlter(
                fragment.context!!,
                false,
                "加载资源信息失败，即将返回上一界面",
                "好的",
                SweetAlertDialog.OnSweetClickListener { dialog ->
                    dialog.dismissWithAnimation()
                    // The app goes back only after the user confirms the alert.
                    fragment.findNavController()?.navigateUp()
                }
            )
            return
        }
        fragment.dataSourceInfos.apply {
            // Clearing first replaces the old contents, so repeated updates never duplicate rows.
            clear()
            // Skip blank lines and lines describing files, formats or download links
            addAll(value.infos.filter { info ->
                !(info.isBlank()
                        || info.contains(".mp4", true)
                        || info.contains(".mkv", true)
                        || info.contains(".ts", true)
                        || info.contains("720P", true)
                        || info.contains("1080P", true)
                        || info.contains("磁力下载")
                        || info.contains("内置硬韩语字幕"))
            })
        }
        fragment.datasourceDownloads.apply {
            clear()
            // Download entries are copied over unfiltered, in their original order.
            addAll(value.downloads)
        }
    }

}
