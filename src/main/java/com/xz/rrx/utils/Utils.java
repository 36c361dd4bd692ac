package com.xz.rrx.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.xz.rrx.activity.record.bean.RecordBean;
import com.xz.rrx.bean.Contact;
import com.xz.rrx.bean.FileBean;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {
    /** Taps closer together than this are treated as one. */
    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime = -FAST_CLICK_MS;

    /** A null text shows as "". */
    public static String s(String text) {
        return text == null ? "" : text;
    }

    /** A null or empty text shows as defText. */
    public static String s(String text, String defText) {
        return TextUtils.isEmpty(text) ? defText : text;
    }

    /**
     * True when this tap follows the previous accepted one within FAST_CLICK_MS; such a tap is
     * not recorded, so a burst of taps yields only its first.
     */
    public static boolean isFastClick() {
        long time = SystemClock.uptimeMillis();
        if (time - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** "yyyy-MM-dd" */
    public static String getTime(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** The hour, "HH". */
    public static String getTimeHour(Date date) {
        return format(date, "HH");
    }

    /** To the minute, "yyyy-MM-dd HH:mm". */
    public static String getTimem(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM" */
    public static String getYearMonth(Date date) {
        return format(date, "yyyy-MM");
    }

    /** The day as "yyyy-MM-dd". */
    public static String calendarToDay(CalendarDay day) {
        return getTime(day.getDate());
    }

    /** The month as "yyyy-MM". */
    public static String calendarToMonth(CalendarDay day) {
        return getYearMonth(day.getDate());
    }

    /** Whether text contains key; a null text never does. */
    public static boolean filterKey(String text, String key) {
        return text != null && key != null && text.contains(key);
    }

    /** Splits "a,b,c" into its ids; empty parts are left out and a null or empty text gives an empty list. */
    public static ArrayList<String> getArrayList(String ids) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(ids)) {
            for (String id : ids.split(",")) {
                if (!TextUtils.isEmpty(id)) list.add(id);
            }
        }
        return list;
    }

    /** Joins with commas: ["a", "b"] gives "a,b". */
    public static String getStrByArry(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** Joins with commas: ["a", "b"] gives "a,b". */
    public static String getStrByList(List<String> list) {
        return TextUtils.join(",", list);
    }

    /** The urls of a record's pictures, in order; empty when it has none. */
    public static ArrayList<String> getPicUrlArray(RecordBean record) {
        ArrayList<String> urls = new ArrayList<>();
        if (record != null && record.getPic() != null) {
            for (FileBean f : record.getPic()) {
                urls.add(f.getUrl());
            }
        }
        return urls;
    }

    public static int getAPPVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAPPVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtils.e("package info " + e.getMessage());
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Opens the dialer with the number. */
    public static void callPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("" + e.getLocalizedMessage());
        }
    }

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInput(EditText edit, Context context) {
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Shows or hides a folded text; its arrow points down (turned 90 degrees) while open. */
    public static void isShowContent(TextView text, ImageView arrow) {
        boolean show = text.getVisibility() != View.VISIBLE;
        text.setVisibility(show ? View.VISIBLE : View.GONE);
        arrow.setRotation(show ? 90 : 0);
    }

    /** Scrolls to the end once the current layout pass is done. */
    public static void toScrollBottom(final ScrollView scrollView) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /** Adds the device and app version to a request's fields. */
    public static void setLocalInfo(Context context, Map<String, String> params) {
        params.put("device_type", "android");
        params.put("device_model", Build.MODEL);
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("app_version", getAPPVersionName(context));
    }

    /**
     * The phone book: one Contact per person, with the numbers (spaces and dashes removed) joined
     * by commas.
     */
    public static List<Contact> getLocalContacts(Context context) {
        Map<String, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = s(cursor.getString(2)).replaceAll("[\\s-]", "");
                    if (number.isEmpty()) continue;
                    Contact contact = contacts.get(cursor.getString(0));
                    if (contact == null) {
                        contact = new Contact();
                        contact.setName(cursor.getString(1));
                        contact.setPhones(number);
                        contacts.put(cursor.getString(0), contact);
                    } else {
                        contact.setPhones(contact.getPhones() + "," + number);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }

    /** PNG bytes of a bitmap, recycling it when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) bmp.recycle();
        return out.toByteArray();
    }

    /** A unique transaction id for a WeChat request, e.g. "img1463046909000". */
    public static String buildTransaction(String type) {
        return type + System.currentTimeMillis();
    }
}
