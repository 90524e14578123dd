/*
 * Stand-in for the BitTorrent engine behind org.bt.BT: its native library "bt" can't be had here. A Robolectric
 * shadow (registered in robolectric.properties) that skips the library load and answers the natives.
 */
package stubs.bt;

import android.content.Context;
import android.net.Uri;

import org.bt.BT;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = BT.class, isInAndroidSdk = false)
public class ShadowBT {

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static void jniShezhiCtx(Context ctx) {
    }

    @Implementation
    protected static void jniShezhiXiazaiMulu(String mulu) {
    }

    @Implementation
    protected static void jniShezhiPeizhi(String peizhi) {
    }

    @Implementation
    protected static void jniKaishiXiazaiFuwu() {
    }

    @Implementation
    protected static boolean jniLianjieShifouZhichi(String lianjie) {
        return lianjie != null && lianjie.startsWith("magnet:?");
    }

    @Implementation
    protected static void jniXiazaiCili(String leixing, String id) {
    }

    @Implementation
    protected static String jniMingzi(String lujing) {
        return Uri.parse(lujing).getQueryParameter("dn");
    }

    @Implementation
    protected static long jniWenjianDaxiao(String lujing) {
        String xl = Uri.parse(lujing).getQueryParameter("xl");
        return xl == null ? 0 : Long.parseLong(xl);
    }

    @Implementation
    protected static void jniZanting(String id) {
    }

    @Implementation
    protected static void jniZantingSuoyou() {
    }

    @Implementation
    protected static void jniHuifu(String id) {
    }

    @Implementation
    protected static void jniHuifuSuoyou() {
    }

    @Implementation
    protected static void jniShanchu(String id, boolean shanchuwenjian) {
    }
}
