/*
 * isInstalled asks PackageManager for the QQ package and treats NameNotFoundException as absent.
 * toChat opens an mqqwpa chat URI for the given number.
 */
package com.selvivia.shopping.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * 打开客服QQ
 */
public class QQUtils {

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * startActivity throws ActivityNotFoundException when nothing handles the URI, so check
     * isInstalled first.
     */
    public static void toChat(Context context, String qq) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq)));
    }
}
