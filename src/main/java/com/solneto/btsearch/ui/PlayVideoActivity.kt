/*
 * Plays one video named by the launching intent's "PlayVideoInfo" extra with a JZVideo standard
 * player on the IJK engine. onCreate binds the layout and reads the extra, then init sets up the
 * player, puts the cover in its thumbnail and starts playback.
 */
package com.solneto.btsearch.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import cn.jzvd.medias.JZMediaIjk

import com.bumptech.glide.Glide
import com.solneto.btsearch.R
import com.solneto.btsearch.databinding.ActivityPlayVideoBinding

class PlayVideoActivity : AppCompatActivity() {
    lateinit var viewBinding: ActivityPlayVideoBinding
    var videoInfo: PlayVideoInfo? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = DataBindingUtil.setContentView(this, R.layout.activity_play_video)
        videoInfo = intent.getSerializableExtra("PlayVideoInfo") as PlayVideoInfo
        if (videoInfo == null) {
            finish()
            return
        }
        init()
    }

    private fun init() {
        videoInfo?.also {
            viewBinding.videoplayer.setUp(
                it.path,
                it.title,
                0,
                JZMediaIjk::class.java
            )
            Glide.with(this)
                .load(it.cover)
                .into(viewBinding.videoplayer.thumbImageView)
            viewBinding.videoplayer.startVideo()
        }
    }

    override fun onPause() {
        super.onPause()
        // Frees every player on pause, so nothing keeps playing while the activity is hidden.
        Jzvd.releaseAllVideos()
    }

    override fun onDestroy() {
        super.onDestroy()
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // When the player handles the back press itself, such as leaving full screen, the activity
        // stays open and nothing is released.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
        JzvdStd.releaseAllVideos()
    }
}
