/*
 * Static Java facade over the native library "bt", which is loaded when the class is initialised.
 * Callers register a BTDownload listener, and the setter methods pass a context, directory and
 * configuration down to native code; every other public method forwards to its matching native
 * method. Native code reports events by calling jniCallback, which relays the id, event and
 * message to the registered listener. Starting, pausing and resuming a single item also start
 * TimeoutService, with a string under the "url" key.
 */
package org.bt;

import android.content.Context;
import android.os.Bundle;

import com.solneto.btsearch.notice.service.TimeoutService;
import com.solneto.xbqcore.utils.LogUtils;
import com.solneto.xbqcore.utils.ServiceUtils;

public class BT {
    public interface BTDownload {
        void callback(String id, int event, String msg);
    }

    /**
     * volatile, so a listener set from one thread is visible to whatever thread native code calls
     * jniCallback on.
     */
    private volatile static BTDownload BTDownload;
    static {
        System.loadLibrary("bt");
    }

    // Called from native code.
    private static void jniCallback(final String id, final int event, final String msg) {
        // Events that arrive before a listener is registered, or after it has been set to null,
        // are dropped.
        if (BTDownload != null) {
            BTDownload.callback(id, event, msg);
        }
    }

    public static void shezhiXiazaiHuidiao(BTDownload huidiao) {
        BTDownload = huidiao;
    }

    public static void shezhiCtx(Context ctx) {
        jniShezhiCtx(ctx);
    }

    public static void shezhiXiazaiMulu(String mulu) {
        jniShezhiXiazaiMulu(mulu);
    }

    public static void shezhiPeizhi(String peizhi) {
        jniShezhiPeizhi(peizhi);
    }

    public static void kaishiXiazaiFuwu() {
        jniKaishiXiazaiFuwu();
    }

    public static boolean lianjieShifouZhichi(String lianjie) {
        return jniLianjieShifouZhichi(lianjie);
    }

    /**
     * The first argument, not id, is stored under "url" and logged, and TimeoutService is started
     * before the native call.
     */
    public static void xiazaiCili(String leixing, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("url", leixing);
        ServiceUtils.startBackgroundService(TimeoutService.class, bundle);
        LogUtils.d("download id:" + leixing);
        jniXiazaiCili(leixing, id);
    }

    public static String mingzi(String lujing) {
        return jniMingzi(lujing);
    }

    public static long wenjianDaxiao(String lujing) {
        return jniWenjianDaxiao(lujing);
    }

    public static void zanting(String id) {
        Bundle bundle = new Bundle();
        // Here the id itself goes under "url", unlike in xiazaiCili.
        bundle.putString("url", id);
        ServiceUtils.startBackgroundService(TimeoutService.class, bundle);

        jniZanting(id);
    }

    public static void zantingSuoyou() {
        jniZantingSuoyou();
    }

    public static void huifu(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("url", id);
        ServiceUtils.startBackgroundService(TimeoutService.class, bundle);
        jniHuifu(id);
    }

    public static void huifuSuoyou() {
        jniHuifuSuoyou();
    }

    /**
     * shanchuwenjian is passed straight to native code, and no TimeoutService is started for
     * removal.
     */
    public static void shanchu(String id, boolean shanchuwenjian) {
        jniShanchu(id, shanchuwenjian);
    }


    private static native void jniShezhiCtx(Context ctx);

    private static native void jniShezhiXiazaiMulu(String mulu);

    private static native void jniShezhiPeizhi(String peizhi);

    private static native void jniKaishiXiazaiFuwu();

    private static native boolean jniLianjieShifouZhichi(String lianjie);

    private static native void jniXiazaiCili(String leixing, String id);

    private static native String jniMingzi(String lujing);

    private static native long jniWenjianDaxiao(String lujing);

    private static native void jniZanting(String id);

    private static native void jniZantingSuoyou();

    private static native void jniHuifu(String id);

    private static native void jniHuifuSuoyou();

    private static native void jniShanchu(String id, boolean shanchuwenjian);
}
