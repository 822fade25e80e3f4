/*
 * Checks mobile numbers and builds web URLs that carry the saved token and pkey as a DES-encrypted
 * hex parameter. Also reads the clipboard text.
 */
package com.renrirel.rmtproject.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.renrirel.replacementlibrary.utils.SharedpreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

    /**
     * A mainland mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNO(String mobile) {
        // matches needs the whole string to fit. An 11-digit string starting 15 passes; one
        // starting 12, or one with 12 digits, fails.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * The saved token and pkey as {"token":..,"pkey":..}, DES-encrypted into hex.
     */
    public static String getEncrytionTokenParam(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("token", SharedpreferenceUtils.getStringData(context, "token"));
            json.put("pkey", SharedpreferenceUtils.getStringData(context, "pkey"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If encryption fails, SymDesUtil returns "", so the URL gets an empty token value.
        return SymDesUtil.encrypt("YOUR_KEY", json.toString());
    }

    /**
     * Appends the encrypted token parameter to url.
     */
    public static String transWebUrl(Context context, String url) {
        // Adds "&" when url already has a query and "?" when it does not: .../a becomes
        // .../a?token=<hex>, and .../a?b=1 becomes .../a?b=1&token=<hex>. The hex needs no
        // escaping.
        return url + (url.contains("?") ? "&" : "?") + "token=" + getEncrytionTokenParam(context);
    }

    public static String transComWebUrl(Context context, String url, String comId) {
        // "&" is correct here because transWebUrl always leaves a query string in place.
        return transWebUrl(context, url) + "&comId=" + comId;
    }

    /**
     * The clipboard's current text, "" when it holds none.
     */
    public static String getString(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm == null ? null : cm.getPrimaryClip();
        // Only the first clip item is read. Clips with no items or non-text content give "".
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
