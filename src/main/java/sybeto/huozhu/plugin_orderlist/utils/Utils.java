/*
 * Assorted static helpers for the order screens: null-safe strings, showing and hiding the soft
 * keyboard, truncating decimals, sharing a web page to WeChat through UMeng, and formatting
 * distances and wait-time countdowns. One more helper copies a Baidu map style file from assets
 * into internal storage and then applies it. The methods are independent and keep no state between
 * calls.
 */
package sybeto.huozhu.plugin_orderlist.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.map.MapView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import sybeto.huozhu.core.utils.StringUtils;
import sybeto.huozhu.plugin_orderlist.R;

public class Utils {
    public static final long serviceId = 205029;
    /**
     * Status labels are looked up by position; several labels repeat at different positions, such
     * as 待评价 at 3 and 4.
     */
    public static String[] orderStatus = {
            "待接单",
            "待装货",
            "待收货",
            "待评价",
            "待评价",
            "已评价",
            "已评价",
            "待联系",
            "已取消",
            "待卸货",
            "待结清",
            "待收费",
            "待联系",
            "待装货",
            "运送中",
            "待分配",
            "待接单"
    };
    public static String getNotNullString(String str) {
        return StringUtils.isEmpty(str) ? "" : str;
    }

    /**
     * 隐藏虚拟键盘
     *
     * @param context
     * @param view
     */
    public static void closeInputMethod(Context context, View view) {
        //判断虚拟键盘是否开启，开启则关闭虚拟键盘
        InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Hides only when the manager reports it active; the view only supplies the window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 展示虚拟键盘
     *
     * @param context
     * @param editText
     */
    public static void openInputMethod(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) (context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }


    /**
     * 修改double数字，保留两位小数
     */
    public static String keepTwoDecimals(double obj) {
        DecimalFormat df = new DecimalFormat("0.00");
        // DOWN truncates toward zero, so 2.679 gives "2.67" and -2.679 gives "-2.67".
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(obj);
    }


    /**
     * 修改double数字，保留一位小数
     */
    public static String keepOneDecimals(double obj) {
        DecimalFormat df = new DecimalFormat("0.0");
        // Same truncation with one digit, so 3.99 gives "3.9".
        df.setRoundingMode(RoundingMode.DOWN);
        return df.format(obj);
    }

    public static void ShareToWxForOrderDetails(Context context, String url, String title, String content) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(new UMImage(context, R.mipmap.ic_launcher));  //本地缩略图
        // The context is cast to Activity, so any other context throws ClassCastException; the
        // thumbnail is the app launcher icon.
        new ShareAction(((Activity) context)).withMedia(web)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share();
    }
    /**
     * 转换距离
     *
     * @param second
     * @return
     */
    public static String trans(double second) {
        String data = "公里";
        // Input is in metres: 1500 becomes 1.5 and prints "1.50公里", while 850 prints "850.00米 "
        // with a trailing space; the ".00" pattern drops the leading zero, so 0.5 prints ".50米 ".
        if (second >= 1000) {
            second = second / 1000;
            data = "公里";
        } else {
            data = "米 ";
        }

        DecimalFormat df = new DecimalFormat(".00");
        return df.format(second) + data;
    }



    /***
     • 输入秒数差，输出倒计时
     • @return
     */
    public static String[] computeLeftTime(long secondsTime, String text) {
        StringBuilder builder = new StringBuilder();
        int hour;
        int minute;
        int second;
        // Negative input means free waiting time remains: -3725 gives 1 hour, 2 minutes and 5
        // seconds, "免费等候时长剩余01:02:05"; zero or positive input counts overtime the same way.
        if (secondsTime < 0) {
            builder.append("免费等候时长剩余");
            hour = (int) ((0 - secondsTime) / 3600);
            minute = (int) ((0 - secondsTime) / 60 % 60);
            second = (int) ((0 - secondsTime) % 60);
        } else {
            builder.append("超时等候时长");
            hour = (int) (secondsTime / 3600);
            minute = (int) (secondsTime / 60 % 60);
            second = (int) (secondsTime % 60);
        }
        // Only values under 10 get a leading zero, so hours past 99 print in full.
        builder.append(hour > 9 ? (hour) : ("0" + hour)).append(":");
        builder.append(minute > 9 ? (minute) : ("0" + minute)).append(":");
        builder.append(second > 9 ? (second) : ("0" + second));
        String detailStr = builder.toString();
        String secondStr = "(" + text + ")";
        // The second string wraps the text in parentheses for overtime, or prefixes it with 超出后
        // while free time remains.
        if (secondsTime < 0) {
            secondStr = ",超出后" + text;
        }
        return new String[]{detailStr, secondStr};
    }

    /**
     * 百度地图自定义样式
     *
     * @param mapView
     */
    public static void setMapCustomFile(MapView mapView, Context context, String secondPath) {
        InputStream inputStream = null;
        FileOutputStream os = null;
        String targetDirPath = null;
        // 样式文件名
        String mcModuleName = secondPath;
        try {
            inputStream = context.getAssets().open(mcModuleName);
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);
            targetDirPath = context.getFilesDir().getAbsolutePath();
            // Any earlier copy is deleted and recreated so the file holds only the current asset
            // bytes.
            File file = new File(targetDirPath + "/" + mcModuleName);
            if (file.exists())
                file.delete();
            file.createNewFile();
            os = new FileOutputStream(file);
            os.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The style path is set after the finally block, whether or not the copy succeeded.
        mapView.setMapCustomStylePath(targetDirPath + "/" + mcModuleName);
    }
}
