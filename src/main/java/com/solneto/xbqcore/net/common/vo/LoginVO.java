/*
 * Login result holding a token, the user's features, a coin count and a string map of server
 * config. The typed config getters fall back to a default value rather than failing.
 */
package com.solneto.xbqcore.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * 登录结果
 */
public class LoginVO {
    private String token;
    private List<UserFeatureVO> userFeatures;
    private int goldCoin;
    private Map<String, String> config; //后台配置

    public LoginVO() {
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<UserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    public void setUserFeatures(List<UserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }

    public int getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public Map<String, String> getConfig() {
        return config;
    }

    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    public String getConfig(String key, String defaultValue) {
        // Checking containsKey makes a missing key return the default, but a key that is present
        // with a null value returns null.
        if (config == null || !config.containsKey(key)) {
            return defaultValue;
        }
        return config.get(key);
    }

    public int getConfigInt(String key, int defaultValue) {
        String value = getConfig(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // For "30" this returns 30; for "abc", or for a number too large for int, parseInt
            // throws and defaultValue is returned.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public boolean getConfigBoolean(String key, boolean defaultValue) {
        String value = getConfig(key, null);
        if (value == null) {
            return defaultValue;
        }
        // Only "true", in any letter case, gives true; any other present value, such as "1", gives
        // false rather than the default.
        return Boolean.parseBoolean(value);
    }
}
