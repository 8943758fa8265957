/*
 * Parses login responses with Gson and saves the user fields into app preferences when status is
 * 200. It answers login, binding and VIP questions by rebuilding a UserModel from those
 * preferences through getUserFromCache. getUserFromCache returns null when no token is stored, so
 * every check treats an empty token as logged out. Overloads without a Context use
 * PubBaseApplication.instance, which must be set before they are called.
 */
package com.obmeren.publicklib.model;

import app.helper.AppUtils;

import com.google.gson.Gson;
import app.common.log.Logger;
import core.common.util.config.AppConfig;

import android.content.Context;
import android.text.TextUtils;

import com.obmeren.publicklib.PubBaseApplication;

public class UserResultData {
    public String message;
    /**
     * code and status default to -10000, so a fallback result built with new UserResultData()
     * never has the success status 200.
     */
    public int code = -10000;
    public int status = -10000;
    public String token;
    public UserModel data;
    public static final int TOKEN_ERROR = 9999;
    public static final int PHONE_BIND_ERROR = -1;

    public static UserResultData handLoginResult(String joData) {
        return handLoginResult(PubBaseApplication.instance, joData);
    }

    /**
     * Returns a default result for empty input, for a null Gson result, or when any exception is
     * thrown, because the exception is swallowed. Only status 200 writes to preferences. Callers
     * should therefore check status rather than null.
     */
    public static UserResultData handLoginResult(Context context, String joData) {
        try {
            if(!TextUtils.isEmpty(joData)){
                UserResultData userResultData = new Gson().fromJson(joData, UserResultData.class);
                if (userResultData == null) {
                    return new UserResultData();
                }
                if (userResultData.status== 200) {
                    userResultData.saveUserToCache(context);
                }
                return userResultData;
            }

        } catch (Throwable e) {
        }
        return new UserResultData();
    }

    public static void uploadUser(String nickname, String headimgurl) {
        uploadUser(PubBaseApplication.instance, nickname, headimgurl);
    }


    /**
     * Writes only non-empty values. An empty name or image URL leaves the previously stored
     * preference untouched.
     */
    public static void uploadUser(Context context, String userName, String headImg) {
        if (!TextUtils.isEmpty(userName))
            AppUtils.putPrefString(context, "nickname", userName);
        if (!TextUtils.isEmpty(headImg))
            AppUtils.putPrefString(context, "headimgurl", headImg);
    }

    public static UserModel getUserFromCache() {
        return getUserFromCache(PubBaseApplication.instance);
    }

    public static String getToken() {
        return getToken(PubBaseApplication.instance);
    }

    public static String getToken(Context context) {
        return AppUtils.getPrefString(context, "token");
    }

    /**
     * Checks run in order. On the Google Play channel, only vip_type matters. With
     * AppConfig.defaultOn false, every user counts as VIP. Otherwise a cached user with isVip 1
     * also needs end_time in the future; for example, an end_time of 1000 is already past and
     * gives false. An empty or non-numeric end_time throws in parseLong, the exception is caught,
     * and the result is false.
     */
    public static boolean isVip(Context context) {
        if (AppConfig.isGooglePlayChannel()) {
            return isGPVip();
        }

        if (!AppConfig.defaultOn) {
            return true;
        }

        try {
            UserModel userModel = getUserFromCache(context);
            if (userModel == null) {
                return false;
            }
            if (userModel.isVip == 1) {
                if (userModel.isVip == 1) {

                    long endTime = Long.parseLong(userModel.expirationDateMillis);
                    if (endTime > System.currentTimeMillis()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Returns the isAllTimeVip flag that getUserFromCache derives from end_time; it is false when
     * no token is stored.
     */
    public static boolean isAllTimeView(Context context) {
        try {
            UserModel userModel = getUserFromCache(context);
            if (userModel == null) {
                return false;
            }
            return userModel.isAllTimeVip;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Any nonzero vip_type counts, including negative values.
     */
    public static boolean isGPVip() {
        int vipType = AppUtils.getPrefInt(PubBaseApplication.instance, "vip_type");
        if (vipType != 0) {
            return true;
        }
        return false;
    }

    public static boolean isVip() {
        return isVip(PubBaseApplication.instance);
    }

    /**
     * True only when a uuid is stored and both phone and openId are empty, meaning the account has
     * no phone or WeChat link.
     */
    public static boolean isLoginByUUID() {
        UserModel userModel = getUserFromCache(PubBaseApplication.instance);
        if (userModel != null
                && !TextUtils.isEmpty(userModel.uuid)
                && TextUtils.isEmpty(userModel.phone)
                && TextUtils.isEmpty(userModel.openId)) {
            return true;
        }
        return false;
    }

    public static boolean isVipAndLoginByUUID() {
        return isVipAndLoginByUUID(PubBaseApplication.instance);
    }

    public static boolean isVipAndLoginByUUID(Context context) {
        UserModel userModel = getUserFromCache(context);
        if (userModel != null
                && !TextUtils.isEmpty(userModel.uuid)
                && TextUtils.isEmpty(userModel.phone)
                && TextUtils.isEmpty(userModel.openId)
                && isVip(context)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the raw isVip flag, not expiry or channel, unlike isVipAndLoginByUUID. For example, a
     * uuid-only user with isvip 1 but a past end_time gets false from both methods.
     */
    public static boolean isLoginByUUIDAndNotVip(Context context) {
        UserModel userModel = getUserFromCache(context);
        if (userModel != null
                && !TextUtils.isEmpty(userModel.uuid)
                && TextUtils.isEmpty(userModel.phone)
                && TextUtils.isEmpty(userModel.openId)
                && userModel.isVip != 1) {
            return true;
        }
        return false;
    }

    public static boolean isLoginByUUIDAndNotVip() {
        return isLoginByUUIDAndNotVip(PubBaseApplication.instance);
    }

    public static boolean isLogin() {
        return isLogin(PubBaseApplication.instance);
    }

    /**
     * Being logged in means only that a non-empty token is stored.
     */
    public static boolean isLogin(Context context) {
        UserModel userModel = getUserFromCache(context);
        return userModel != null;
    }

    public static String getUserPhone(Context context) {
        UserModel userModel = getUserFromCache(context);
        if (userModel != null) {
            return userModel.phone;
        }
        return "";
    }

    public static int getUserId(Context context) {
        UserModel userModel = getUserFromCache(context);
        if (userModel != null) {
            return userModel.id;
        }
        return 0;
    }

    public static int getUserId() {
        return getUserId(PubBaseApplication.instance);
    }

    /**
     * Builds a fresh UserModel on each call, so callers see current preferences but pay one read
     * per field. id and isVip are read straight from the user_settings preferences file with
     * default 0. The other fields go through AppUtils.
     */
    public static UserModel getUserFromCache(Context context) {
        String token = AppUtils.getPrefString(context, "token");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        UserModel userModel = new UserModel();
        userModel.id = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("userid", 0);
        userModel.nickname = AppUtils.getPrefString(context, "nickname");
        userModel.headimgurl = AppUtils.getPrefString(context, "headimgurl");
        userModel.openId = AppUtils.getPrefString(context, "openid");
        userModel.phone = AppUtils.getPrefString(context, "phone");
        userModel.uuid = AppUtils.getPrefString(context, "uuid");
        userModel.isVip = context.getSharedPreferences("user_settings", Context.MODE_PRIVATE).getInt("isvip", 0);
        userModel.expirationDateMillis = AppUtils.getPrefString(context, "end_time");

        // If end_time is present, the user counts as a permanent member when it exceeds the fixed
        // cutoff. A non-numeric value leaves isAllTimeVip false.
        if (!TextUtils.isEmpty(userModel.expirationDateMillis)) {
            try {
                // 到期时间超过此时间点视为永久会员
                userModel.isAllTimeVip = Long.parseLong(userModel.expirationDateMillis) > 3187267200000L;
            } catch (Throwable e) {
            }
        }
        userModel.expirationDate = AppUtils.getPrefString(context, "end_date");
        userModel.token = AppUtils.getPrefString(context, "token");
        return userModel;
    }


    /**
     * Emptying token makes getUserFromCache return null, so every login check reports logged out.
     * isvip is set to -1, and cos_token is also cleared.
     */
    public static void clearCache(Context context) {
        AppUtils.putPrefInt(context, "userid", 0);
        AppUtils.putPrefString(context, "nickname", "");
        AppUtils.putPrefString(context, "headimgurl", "");
        AppUtils.putPrefString(context, "openid", "");
        AppUtils.putPrefString(context, "phone", "");
        AppUtils.putPrefString(context, "uuid", "");
        AppUtils.putPrefInt(context, "isvip", -1);
        AppUtils.putPrefString(context, "end_time", "");
        AppUtils.putPrefString(context, "end_date", "");
        AppUtils.putPrefString(context, "token", "");
        AppUtils.putPrefString(context, "cos_token", "");
    }


    public static void clearCache() {
        clearCache(PubBaseApplication.instance);
    }

    /**
     * Does nothing, not even saving the token, when data is null. The token comes from the outer
     * response field, not data.token. cos_token is not written.
     */
    public void saveUserToCache(Context context) {
        try {
            if (this.data == null) {
                return;
            }

            AppUtils.putPrefInt(context, "userid", data.id);
            AppUtils.putPrefString(context, "nickname", data.nickname);
            AppUtils.putPrefString(context, "headimgurl", data.headimgurl);
            AppUtils.putPrefString(context, "openid", data.openId);
            AppUtils.putPrefString(context, "phone", data.phone);
            AppUtils.putPrefString(context, "uuid", data.uuid);
            AppUtils.putPrefInt(context, "isvip", data.isVip);
            AppUtils.putPrefString(context, "end_time", data.expirationDateMillis);
            AppUtils.putPrefString(context, "end_date", data.expirationDate);
            AppUtils.putPrefString(context, "token", token);
        } catch (Throwable e) {
        }
    }

    /**
     * Asks for login when no token is stored, or when the account is uuid-only and not VIP.
     */
    public static boolean shouldShowLogin() {
        if (!isLogin()) {
            return true;
        }
        if (isLoginByUUID() && !isVip()) {
            return true;
        }
        return false;
    }


    /**
     * True for a logged-in account with no openId that is not uuid-only, which in practice means a
     * phone account without WeChat. The log line reads preferences once more through
     * isLoginByUUID.
     */
    public static boolean shouldBindWx() {
        UserModel userModel = getUserFromCache(PubBaseApplication.instance);
        Logger.log("isLoginByUUID:" + isLoginByUUID());
        if (userModel != null && TextUtils.isEmpty(userModel.openId) && !isLoginByUUID()) {
            return true;
        }
        return false;
    }

    /**
     * True for uuid-only accounts, or for accounts that have an openId but no phone.
     */
    public static boolean shouldBindPhone() {
        UserModel userModel = getUserFromCache(PubBaseApplication.instance);
        if (isLoginByUUID()) {
            return true;
        }
        if (userModel != null && !TextUtils.isEmpty(userModel.openId) && TextUtils.isEmpty(userModel.phone)) {
            return true;
        }
        return false;
    }

    /**
     * Shows the buy layout when the user is not VIP, or when the expiry is at most 3*30 days away
     * (7,776,000,000 ms). Because of short-circuiting, the expiry is parsed only for VIP users;
     * for example, an expiry 10 days ahead still shows the layout.
     */
    public static boolean shouldShowBuyLayout(Context context) {
        UserModel user = getUserFromCache(context);
        boolean isshow = !UserResultData.isVip(context) || (Long.parseLong(user.expirationDateMillis) - System.currentTimeMillis() <= 3 * 30L * 24 * 3600 * 1000);
        return isshow;
    }

    public static boolean shouldShowBuyLayout() {
        return shouldShowBuyLayout(PubBaseApplication.instance);
    }
}
