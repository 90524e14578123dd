/*
 * Static key-value store over one private SharedPreferences file named after the package. It holds
 * the login payload as JSON plus its token, the saved credentials, and typed or JSON-serialized
 * entries. init must be called before any other method. Login state, feature rights and server
 * config are derived from the stored data on each call and are not cached in memory. Every write
 * uses commit, so it finishes synchronously on the calling thread.
 */
package com.solneto.xbqcore.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.solneto.xbqcore.constants.FeatureEnum;
import com.solneto.xbqcore.constants.SysConfigEnum;
import com.solneto.xbqcore.constants.TimeUnitEnum;
import com.solneto.xbqcore.net.common.vo.LoginVO;
import com.solneto.xbqcore.net.common.vo.UserFeatureVO;
import com.solneto.xbqcore.net.common.vo.UserPassword;
import com.solneto.xbqcore.utils.gson.GsonUtil;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共同参数缓存
 */
public class CacheUtils {
    /**
     * Set by init. Until then every accessor fails with a NullPointerException, because each one
     * reaches the file through this context.
     */
    private static Context context;
    private static String SHARED_PREFERENCE_KEY;

    public static void init(Context c)
    {
        context = c;
        SHARED_PREFERENCE_KEY = context.getPackageName();
    }

    private static SharedPreferences getSharedPreferences(String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getAppPreferences()
    {
        return getSharedPreferences(SHARED_PREFERENCE_KEY);
    }

    /**
     * 保存登录用户数据
     */
    public static void setLoginData(LoginVO loginVO)
    {
        // The object and its token are written in one commit, so getLoginData and getToken stay in
        // step. loginVO must not be null, since its token is read here.
        String json = GsonUtil.toJson(loginVO);
        getAppPreferences().edit()
                .putString("loginData", json)
                .putString("loginData.token", loginVO.getToken())
                .commit();
    }

    public static void exitLogin(){
        // clear removes every key in the file, not just the login data: saved user name and
        // password and anything stored through save are erased too.
        getAppPreferences().edit().clear().commit();
    }

    /**
     * 设置登录用户名和密码
     * @param userName
     * @param password
     */
    public static void setUserNamePassword(String userName, String password)
    {
        getAppPreferences().edit().putString("login.userName", userName)
                .putString("login.password", password)
                .commit();
    }

    /**
     * 获取用户名和密码
     * @return
     */
    public static UserPassword getUserPassword()
    {
        SharedPreferences pref = getAppPreferences();
        // Only the user-name key decides whether a result is returned. A password that was never
        // saved then reads as the empty string.
        if(pref.contains("login.userName"))
        {
            String userName = pref.getString("login.userName", "");
            String password = pref.getString("login.password", "");
            return new UserPassword(userName, password);
        }
        return null;
    }

    public static String getUserName(){
        SharedPreferences pref = getAppPreferences();
        if(pref.contains("login.userName"))
        {
            String userName = pref.getString("login.userName", "");
            return userName;
        }
        return null;
    }

    public static LoginVO getLoginData()
    {
        // A missing key and an empty stored string both give null, so callers see either null or a
        // parsed LoginVO.
        if(!getAppPreferences().contains("loginData"))
        {
            return null;
        }
        String json = getAppPreferences().getString("loginData", "");
        if(TextUtils.isEmpty(json))
        {
            return null;
        }
        return GsonUtil.fromJson(json, new TypeToken<LoginVO>() {}.getType());
    }

    /**
     * Treats the token as three dot-separated parts and decodes the middle part as URL-safe Base64
     * by mapping '-' and '_' back to '+' and '/'. It then reads "exp" in seconds. Example: exp
     * 1700000000 becomes 1700000000000 ms, and login holds only while that exceeds the current
     * time. An empty token, or a token like "a.b" with only two parts, returns false at once.
     */
    public static boolean isLogin(){
        String token = getToken();
        if(TextUtils.isEmpty(token)){
            return false;
        }
        String[] arr = token.split("\\.");
        if(arr.length != 3){
            return false;
        }
        byte[] bytes = Base64.decode(arr[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        String s = Charset.forName("utf-8").decode(buffer).toString();
        try {
            Log.d("lhp", "token payload: "+s);
            JSONObject j = new JSONObject(s);
            long date = j.optLong("exp", TimeUtils.getTimeAfterNow(1, TimeUnitEnum.DAY).getTime()) * 1000; //java中时间是毫秒，后台是秒
            return date > System.currentTimeMillis();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getToken(){
        // Returns the empty string when no login was saved or after exitLogin.
        return getAppPreferences().getString("loginData.token", "");
    }

    /**
     * 检测当前用户是否能使用该功能
     * @param f
     * @return
     */
    public static boolean canUse(FeatureEnum f){
        // Returns false when there is no login data, when the feature lookup yields null, or when
        // the matching feature is not valid.
        LoginVO loginVO = CacheUtils.getLoginData();
        if(loginVO == null){
            Log.d("lhp", "还没登录");
            return false;
        }
        UserFeatureVO userFeature = Linq.of(loginVO.getUserFeatures()).first(r -> r.getFeature().equals(f));
        return userFeature!=null && userFeature.isValid();
    }

    public static boolean isFreeOrVip(FeatureEnum f){
        // True when the IS_CHARGE config is false or the user can use BTSEARCH. Example: when
        // logged out, IS_CHARGE defaults to true and canUse returns false, so the result is false.
        return !getConfigBoolean(SysConfigEnum.IS_CHARGE.getKeyName(), true) || canUse(FeatureEnum.BTSEARCH);
    }

    /**
     * These config getters parse the stored LoginVO from JSON on every call. They fall back to
     * defaultValue when there is no login data.
     */
    public static String getConfig(String key, String defaultValue){
        LoginVO loginVO = getLoginData();
        if(loginVO == null)
        {
            return defaultValue;
        }
        return loginVO.getConfig(key, defaultValue);
    }
    public static int getConfigInt(String key, int defaultValue){
        LoginVO loginVO = getLoginData();
        if(loginVO == null)
        {
            return defaultValue;
        }
        return loginVO.getConfigInt(key, defaultValue);
    }
    public static boolean getConfigBoolean(String key, boolean defaultValue){
        LoginVO loginVO = getLoginData();
        if(loginVO == null)
        {
            return defaultValue;
        }
        return loginVO.getConfigBoolean(key, defaultValue);
    }

    /**
     * 保存
     * @param key
     * @param value
     */
    public static void save(String key, String value){
        // Each save overload commits at once. Storing a value of another type under an existing
        // key replaces it, and a get of the old type then throws ClassCastException.
        getAppPreferences().edit().putString(key, value).commit();
    }
    public static void save(String key, int value){
        getAppPreferences().edit().putInt(key, value).commit();
    }
    public static void save(String key, long value){
        getAppPreferences().edit().putLong(key, value).commit();
    }
    public static void save(String key, float value){
        getAppPreferences().edit().putFloat(key, value).commit();
    }
    public static void save(String key, boolean value){
        getAppPreferences().edit().putBoolean(key, value).commit();
    }
    public static void save(String key, Set<String> value){
        getAppPreferences().edit().putStringSet(key, value).commit();
    }
    /**
     * Serialized with GsonUtil, so getObj with the same class or type reads the value back.
     */
    public static void saveObj(String key, Object value){
        getAppPreferences().edit().putString(key, GsonUtil.toJson(value)).commit();
    }

    public static void remove(String key){
        getAppPreferences().edit().remove(key).commit();
    }

    /**
     * Removals are gathered in one editor and committed together. Example: prefix "login." removes
     * login.userName and login.password but keeps loginData and loginData.token.
     */
    public static void removeByPrefix(String prefix){
        SharedPreferences sp = getAppPreferences();
        SharedPreferences.Editor edit = sp.edit();
        Linq.of(sp.getAll().keySet()).forEach(key -> {
            if (key.startsWith(prefix)) {
                edit.remove(key);
            }
        });

        edit.commit();
    }


    public static String get(String key, String defaultValue){
        return getAppPreferences().getString(key, defaultValue);
    }
    public static int get(String key, int defaultValue){
        return getAppPreferences().getInt(key, defaultValue);
    }
    public static long get(String key, long defaultValue){
        return getAppPreferences().getLong(key, defaultValue);
    }
    public static float get(String key, float defaultValue){
        return getAppPreferences().getFloat(key, defaultValue);
    }
    public static Set<String> get(String key, Set<String> defaultValue){
        return getAppPreferences().getStringSet(key, defaultValue);
    }

    /**
     * An absent or empty entry returns null instead of being parsed.
     */
    public static <T> T getObj(String key, Class<T> clazz){
        String json = getAppPreferences().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.fromJson(json, clazz);
    }

    /**
     * Use this overload for generic types such as lists, passing a TypeToken's getType(), because
     * a Class cannot carry type arguments.
     */
    public static <T> T getObj(String key, Type type){
        String json = getAppPreferences().getString(key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.fromJson(json, type);
    }

}
