/*
 * Stand-in for the BitTorrent engine behind org.bt.BT: its native library "bt" can't be had here, and no peers can be
 * reached. A Robolectric shadow (registered in robolectric.properties) that skips the library load and acts as a plain
 * engine, computed from what it is given: kaishiXiazaiFuwu starts it in the folder shezhiXiazaiMulu named; it takes
 * magnet links, whose dn= names the file and xl= gives its size. xiazaiCili(url, id) runs the task on a thread of its
 * own and reports through BT's jniCallback as the native code does: the address resolved (event 5), then TICKS
 * progress ticks TICK_MS apart (event 2 "percent-speed-size", then event 0), each one growing the file in the folder
 * by a TICKS-th of its size, then done (9999). zanting/huifu (and the -Suoyou forms) pause and resume tasks; shanchu
 * drops the task and, when asked, deletes the file the link names.
 */
package stubs.bt;

import android.content.Context;

import org.bt.BT;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(value = BT.class, isInAndroidSdk = false)
public class ShadowBT {
    public static final int TICKS = 6;
    public static final long TICK_MS = 400;

    private static volatile String folder;      // set by shezhiXiazaiMulu
    private static volatile boolean started;    // kaishiXiazaiFuwu
    private static final Map<String, Task> tasks = new ConcurrentHashMap<>();

    /** One download: resolves, then grows its file tick by tick unless paused; dropped tasks stop. */
    private static final class Task extends Thread {
        final String url, id;
        final File file;
        final long size;
        boolean paused, dropped; // guarded by this

        Task(String url, String id) {
            super("bt-task");
            setDaemon(true);
            this.url = url;
            this.id = id;
            this.file = new File(folder, jniMingzi(url));
            this.size = jniWenjianDaxiao(url);
        }

        @Override
        public void run() {
            try {
                Thread.sleep(TICK_MS);
                synchronized (this) {
                    if (dropped) return;
                    callback(id, 5, "");
                }
                for (int tick = 1; tick <= TICKS; ) {
                    Thread.sleep(TICK_MS);
                    synchronized (this) {
                        if (dropped) return;
                        if (paused) continue;
                        long done = size * tick / TICKS;
                        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                            out.setLength(done);
                        }
                        long speed = size / TICKS * 1000 / TICK_MS;
                        callback(id, 2, String.format(Locale.US, "%.2f-%d-%s", 100.0 * tick / TICKS, speed, mb(done)));
                        callback(id, 0, "");
                        tick++;
                    }
                }
                synchronized (this) {
                    if (dropped) return;
                    callback(id, 9999, "");
                }
            } catch (InterruptedException | IOException e) {
                // dropped or the folder is gone: the task ends
            } finally {
                tasks.remove(id, this);
            }
        }

        synchronized void drop(boolean deleteFile) {
            dropped = true;
            if (deleteFile) file.delete();
        }
    }

    private static String mb(long bytes) {
        return String.format(Locale.US, "%.2fMB", bytes / 1048576.0);
    }

    private static void callback(String id, int event, String msg) {
        ReflectionHelpers.callStaticMethod(BT.class, "jniCallback", ClassParameter.from(String.class, id),
                ClassParameter.from(int.class, event), ClassParameter.from(String.class, msg));
    }

    private static String param(String link, String key) {
        int q = link == null ? -1 : link.indexOf('?');
        if (q < 0) return null;
        for (String pair : link.substring(q + 1).split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    @Resetter
    public static void reset() {
        for (Task task : tasks.values()) task.drop(false);
        tasks.clear();
        folder = null;
        started = false;
        BT.shezhiXiazaiHuidiao(null);
    }

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    @Implementation
    protected static void jniShezhiCtx(Context ctx) {
    }

    @Implementation
    protected static void jniShezhiXiazaiMulu(String mulu) {
        folder = mulu;
    }

    @Implementation
    protected static void jniShezhiPeizhi(String peizhi) {
    }

    @Implementation
    protected static void jniKaishiXiazaiFuwu() {
        started = folder != null;
    }

    @Implementation
    protected static boolean jniLianjieShifouZhichi(String lianjie) {
        return lianjie != null && lianjie.startsWith("magnet:?") && param(lianjie, "dn") != null;
    }

    @Implementation
    protected static void jniXiazaiCili(String leixing, String id) {
        if (!started || !jniLianjieShifouZhichi(leixing) || tasks.containsKey(id)) return;
        Task task = new Task(leixing, id);
        tasks.put(id, task);
        task.start();
    }

    @Implementation
    protected static String jniMingzi(String lujing) {
        return param(lujing, "dn");
    }

    @Implementation
    protected static long jniWenjianDaxiao(String lujing) {
        String xl = param(lujing, "xl");
        return xl == null ? 0 : Long.parseLong(xl);
    }

    private static void pause(Task task, boolean paused) {
        if (task != null) synchronized (task) {
            task.paused = paused;
        }
    }

    @Implementation
    protected static void jniZanting(String id) {
        pause(tasks.get(id), true);
    }

    @Implementation
    protected static void jniZantingSuoyou() {
        for (Task task : tasks.values()) pause(task, true);
    }

    @Implementation
    protected static void jniHuifu(String id) {
        pause(tasks.get(id), false);
    }

    @Implementation
    protected static void jniHuifuSuoyou() {
        for (Task task : tasks.values()) pause(task, false);
    }

    @Implementation
    protected static void jniShanchu(String id, boolean shanchuwenjian) {
        Task task = tasks.remove(id);
        if (task != null) {
            task.drop(shanchuwenjian);
        } else if (shanchuwenjian && folder != null && jniLianjieShifouZhichi(id)) {
            new File(folder, jniMingzi(id)).delete(); // a finished task is gone, but its link still names the file
        }
    }
}
