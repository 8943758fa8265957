/*
 * Holds one user's account and VIP fields, and getShowName picks a display label from them.
 */
package com.obmeren.publicklib.model;

import android.content.Context;
import android.text.TextUtils;

import com.obmeren.publicklib.R$string;

public class UserModel {
    public int id;
    public String nickname;
    public String headimgurl;
    public String unionId;
    public String openId;
    public String phone;
    public String uuid;
    public String token;
    public int isVip;
    public String expirationDateMillis;
    public String expirationDate;
    public boolean isAllTimeVip;

    /**
     * Tries the nickname first, then a masked phone, then a uuid label, and returns empty if all
     * three are empty. The phone must be at least 11 characters long; for example, 13812345678
     * gives 138****5678. The uuid must be at least 2 characters long, giving the R$string.user
     * text plus its first two characters plus id.
     */
    public String getShowName(Context context) {
        if (!TextUtils.isEmpty(this.nickname)) {
            return this.nickname;
        } else if (!TextUtils.isEmpty(this.phone)) {
            String start = this.phone.substring(0, 3);
            String end = this.phone.substring(7, 11);
            return start + "****" + end;
        } else if (!TextUtils.isEmpty(uuid)) {
            return context.getString(R$string.user) + uuid.substring(0,2)+ id;
        }

        return "";
    }
}
