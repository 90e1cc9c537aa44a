/*
 * Detects navigation-bar visibility, notch displays, status-bar height and full screen height from
 * a single static utility type. isShowNavigationBar first reads a brand-dependent global settings
 * key chosen by getDeviceInfo, then falls back to comparing the real display size with the
 * window's visible frame. isNotchScreen chains brand-specific probes that each swallow their own
 * exceptions and return false on failure. The methods share no state and need no call order.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Tools {

    public static boolean isShowNavigationBar(Activity act) {
        boolean result = false;
        try {
            if (act != null) {
                // The default of 1 means a missing key falls through to the geometry check below,
                // while a stored 0 returns true at once without measuring.
                int val = Settings.Global.getInt(act.getContentResolver(), getDeviceInfo(), 1);
                if (val == 0) {
                    Log.e("Cocos2dxTools","isShowNavigationBar true");
                    return true;
                }

                //实际屏幕
                Display display = act.getWindow().getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getRealSize(point);
                //屏幕内容（不包含顶部的状态栏）
                View decorView = act.getWindow().getDecorView();
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);

                // Any gap between the visible frame's bottom and the real height counts as a bar:
                // real height 2340 with visible bottom 2214 gives true, and equal values give
                // false.
                result = (rect.bottom != point.y);
                Log.e("Cocos2dxTools","isShowNavigationBar bottom="+rect.bottom+"; y="+point.y+"; result="+result);
            }
        } catch (Exception ex) {
            Log.e("Cocos2dxTools",ex.getMessage());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Matches Build.BRAND case-insensitively and returns the settings key to read; an empty brand
     * and any unmatched brand both get the same key as the last branch.
     */
    public static String getDeviceInfo() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return "force_fsg_nav_bar";

        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "force_fsg_nav_bar";
        }
    }

    public static int getStatusBarHeight(Context context){
        int result = 0;
        try {
            // getIdentifier returns 0 when the resource is absent, so the method then returns 0
            // rather than throwing.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    public static int getScreenHeight(Context context){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // From API 17 the real metrics give the whole display height, system bars included; older
        // devices only get the application area, which can be smaller.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        }else {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    /**
     * Probes run in order and stop at the first true; a null context returns false without running
     * any probe.
     */
    public static boolean isNotchScreen(Context mContext) {

        if (mContext == null) {
            return false;
        }

        return hasNotchInOppo(mContext) ||
                hasNotchInVivo(mContext) ||
                hasNotchInHuawei(mContext) ||
                hasNotchInXiaomi(mContext) ||
                hasNotchInSamsung(mContext) ||
                hasNotchInMeizu() ||
                hasNotchInLenovo(mContext);
    }

    /**
     * OPPO 刘海屏判断
     */
    public static boolean hasNotchInOppo(Context context) {
        boolean hasNotch = false;
        try {
            // Asks the package manager for a vendor feature flag, so devices without that flag
            // simply report false.
            hasNotch = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.e("Cocos2dxTools", "hasNotchInOppo: hasNotch = " + hasNotch);
        } catch (Exception e) {
            Log.e("Cocos2dxTools", "hasNotchInOppo Exception");
        }
        return hasNotch;
    }

    /**
     * VIVO 刘海屏判断
     */
    public static boolean hasNotchInVivo(Context context) {
        boolean hasNotch = false;
        try {
            // The inner catches log the specific lookup failure, and the return inside finally
            // makes the method yield the current value even if something escapes those catches.
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                // The constant argument is passed through unchanged to the vendor feature query;
                // its result is cast to boolean.
                hasNotch = (boolean) get.invoke(FtFeature, 0x00000020);
                Log.e("Cocos2dxTools", "hasNotchInVivo: hasNotch = " + hasNotch);
            } catch (ClassNotFoundException e) {
                Log.e("Cocos2dxTools", "hasNotchInVivo ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Cocos2dxTools", "hasNotchInVivo NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Cocos2dxTools", "hasNotchInVivo Exception");
            }
        } finally {
            return hasNotch;
        }
    }

    /**
     * HUAWEI 刘海屏判断
     */
    public static boolean hasNotchInHuawei(Context context) {
        boolean hasNotch = false;
        try {
            // Same nested structure as the probe above: a missing class or method leaves hasNotch
            // false, and the finally block always supplies the return.
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                Log.e("Cocos2dxTools", "hasNotchInHuawei: hasNotch = " + hasNotch);
            } catch (ClassNotFoundException e) {
                Log.e("Cocos2dxTools", "hasNotchInHuawei ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.e("Cocos2dxTools", "hasNotchInHuawei NoSuchMethodException");
            } catch (Exception e) {
                Log.e("Cocos2dxTools", "hasNotchInHuawei Exception");
            }
        } finally {
            return hasNotch;
        }
    }

    /**
     * XIAOMI 刘海屏判断
     */
    public static boolean hasNotchInXiaomi(Context context){
        boolean hasNotch = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads a system property through reflection with a default of 0, so only an explicit
            // value of exactly 1 counts as a notch; any other number gives false.
            int ret = (int) get.invoke(SystemProperties, "ro.miui.notch", 0);
            hasNotch = ret == 1;
            Log.e("Cocos2dxTools", "hasNotchInXiaomi: hasNotch = " + hasNotch);
        } catch (Exception e) {
            Log.e("Cocos2dxTools", "hasNotchInXiaomi Exception");
        }
        return hasNotch;
    }

    /**
     * SAMSUNG 刘海屏判断
     */
    public static boolean hasNotchInSamsung(Context context){
        boolean hasNotch = false;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            // A missing resource id yields null instead of a lookup that would throw.
            String spec = (resourceId > 0) ? resources.getString(resourceId) : null;
            // The cutout spec string only has to be non-empty; its contents are not parsed.
            hasNotch = !(spec == null || TextUtils.isEmpty(spec));
            Log.e("Cocos2dxTools", "hasNotchInSamsung: hasNotch = " + hasNotch);
        } catch (Exception e) {
            Log.e("Cocos2dxTools", "hasNotchInSamsung hasNotchInScreen Exception");
        }
        return hasNotch;
    }

    /**
     * MEIZU 刘海屏判断
     */
    public static boolean hasNotchInMeizu() {
        boolean hasNotch = false;
        try {
            // Uses Class.forName instead of a context class loader, which is why no context
            // parameter is needed.
            Class c = Class.forName("flyme.config.FlymeFeature");
            Field field = c.getDeclaredField("IS_FRINGE_DEVICE");
            // The null receiver works because the field is read as a static member; a non-static
            // field or a missing class lands in the catch and returns false.
            hasNotch = (boolean) field.get(null);
        } catch (Exception e) {
            Log.e("Cocos2dxTools", "isSupportNotch:\n" + e.toString());
        }
        return hasNotch;
    }

    /**
     * LENOVO 刘海屏判断
     */
    public static boolean hasNotchInLenovo(Context context) {
        boolean hasNotch = false;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("config_screen_has_notch", "bool", "android");
            // A missing boolean resource counts as no notch rather than an error.
            hasNotch = resourceId > 0 ? resources.getBoolean(resourceId) : false;
            Log.e("Cocos2dxTools", "hasNotchInLenovo: hasNotch = " + hasNotch);
        } catch (Exception e) {
            Log.e("Cocos2dxTools", "hasNotchInLenovo hasNotchInScreen Exception");
        }
        return hasNotch;
    }


}
