/*
 * Opens turn-by-turn driving directions to a destination by trying installed map apps in a fixed
 * order: Gaode, then Baidu, then Tencent. gotoGuide takes coordinates as numbers or text and tries
 * each launcher in turn, using an exception as the sign that the app is missing. If all three
 * fail, it shows a toast and opens an app-market page. Only the Baidu path first converts the
 * coordinates, through gcj02_To_Bd09.
 */
package com.lorsator.mvp.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * 地图导航调用和适配
 *
 */
public class MapGuideUtil {

    /**
     * 腾讯地图包名
     */
    public static final String TENCENT_MAP = "com.tencent.map";

    /**
     * 百度地图包名
     */
    public static final String BAIDU_MAP = "com.baidu.BaiduMap";

    /**
     * 高德地图包名
     */
    public static final String GAODE_MAP = "com.autonavi.minimap";

    /**
     * 智能地图导航
     * 优先级：高德-百度-腾讯-提示未安装
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void gotoGuide(Context context, double latitude, double longitude) {
        // Doubles become text by string concatenation, so 31.23 becomes "31.23" and both overloads
        // share one path.
        gotoGuide(context, "" + latitude, "" + longitude);
    }

    /**
     * 智能地图导航
     * 优先级：高德-百度-腾讯-提示未安装
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    public static void gotoGuide(Context context, String latitude, String longitude) {
        // Each attempt returns on success. Any exception, such as ActivityNotFoundException when
        // no app handles the intent, falls through to the next app.
        try {
            goToGaoDeMap(context, latitude, longitude);
            return;
        } catch (Exception e1) {
        }
        // Input that does not parse as a number also fails here and moves on to the Tencent
        // attempt.
        try {
            gotoBaiduMap(context, latitude, longitude);
            return;
        } catch (Exception e2) {
        }
        try {
            goToTencentMap(context, latitude, longitude);
            return;
        } catch (Exception e3) {
        }
        //提示用户下载支持的地图软件
        SystemToast.toast(context, "您尚未安装地图软件");
        // This is reached only when all three launches threw. The market page for the Baidu
        // package is then opened.
        gotoMarketDown(context, MapGuideUtil.BAIDU_MAP);//跳转百度地图下载页
    }

    /**
     * 跳转到百度地图
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    private static void gotoBaiduMap(Context context, String latitude, String longitude) {
        // The strings are parsed before conversion, so non-numeric input throws
        // NumberFormatException before any intent is built.
        double[] values = gcj02_To_Bd09(Double.parseDouble(latitude), Double.parseDouble(longitude));
        Intent intent = new Intent();
        intent.setData(Uri.parse("baidumap://map/direction?destination=" + values[0] + "," + values[1] + "&mode=driving"));
        context.startActivity(intent);
    }

    /**
     * 跳转到腾讯地图
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     */
    private static void goToTencentMap(Context context, String latitude, String longitude) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The coordinates go into the URI unchanged, without the conversion used for Baidu.
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&tocoord=" + latitude + "," + longitude));
        context.startActivity(intent); // 启动Activity
    }

    /**
     * 跳转到高德地图
     *
     * @param context
     * @param latitude  纬度
     * @param longitude 经度
     *
     */
    private static void goToGaoDeMap(Context context, String latitude, String longitude) throws URISyntaxException {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(MapGuideUtil.GAODE_MAP);
        // The launched intent is parsed from the amapuri string by Intent.getIntent, which may
        // throw URISyntaxException. gotoGuide handles that like any other failure.
        context.startActivity(Intent.getIntent("amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&d" + "&dev=0&t=0"));
    }

    /**
     * 引导用户前往应用市场下载该app
     */
    public static void gotoMarketDown(Context context, String keyPackageName) {
        Uri uri = Uri.parse("market://details?id=" + keyPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app handles market links, the ActivityNotFoundException is swallowed and the call
        // does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * 把高德地图的坐标转化为百度坐标系
     *
     * @param lat 高德纬度
     * @param lon 高德经度
     * @return double[0]为纬度，double[1]为经度
     */
    private static double[] gcj02_To_Bd09(double lat, double lon) {
        // Longitude is treated as x and latitude as y on a plane.
        double x = lon, y = lat;
        // The point is taken to polar form, radius z and angle theta, with a small fixed offset
        // added to each.
        double z = Math.sqrt(x * x + y * y) + 0.00002;
        double theta = Math.atan2(y, x) + 0.000003;
        // The point goes back to cartesian with fixed shifts on longitude and latitude. The array
        // holds latitude first, the order gotoBaiduMap writes into its URI.
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

}
