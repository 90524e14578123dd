// A small replacement for cn.jzvd.medias.JZMediaIjk (JiaoZi's ijkplayer engine), which is not served; written from the app's
// callers. It hands playback on to the served cn.jzvd.JZMediaSystem (android.media.MediaPlayer).
package cn.jzvd.medias;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

public class JZMediaIjk extends JZMediaSystem {
    public JZMediaIjk(Jzvd jzvd) {
        super(jzvd);
    }
}
