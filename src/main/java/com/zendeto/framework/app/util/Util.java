/*
 * Static, stateless helpers that the screens call directly: regex checks that answer false on
 * null, money and number formatting through BigDecimal with HALF_UP rounding, masking and grouping
 * of phone and card numbers, MD5 hex digests, screen and keyboard utilities, network checks,
 * bitmap encoding and QR rendering. Several helpers build on others: hintPhone masks through
 * replaceCharInStr, formatYuan goes through formatDot, MD5HexStr hashes through getMD5Str, both
 * network checks read activeNetwork, and bitmaptoString encodes the bytes from bmpToByteArray.
 * setConf configures a PassGuardEdit field and then builds its keyboard.
 */
package com.zendeto.framework.app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import cn.cmbc.passguard.PassGuardEdit;

/**
 * Static helpers shared by the screens: input rules, money and number formats, masks, digests,
 * screen sizes and keyboards.
 */
public class Util {

    /** Mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        // matches() must cover the whole string, so "13812345678" passes while a 10-digit
        // "1381234567" or a 12-digit number fails.
        return phone != null && phone.matches("^1\\d{10}$");
    }

    /** Login password: 6 to 20 letters and digits, with at least one of each. */
    public static boolean isLoginPwd(String pwd) {
        // The two lookaheads each require a digit and a letter somewhere, and the class then
        // limits the text to 6 to 20 ASCII letters and digits: "abc123" passes, while "abcdef" and
        // "abc_123" fail.
        return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,20}$");
    }

    /** Nick name: Chinese characters, digits, letters and '_', 1 to 16 of them. */
    public static boolean isNickName(String name) {
        return name != null && name.matches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]{1,16}$");
    }

    public static boolean isNumeric(String str) {
        // An optional minus sign and at least one digit, with digits required after any point:
        // "-1.5" passes, while "1.", ".5", "+1" and "1e3" fail.
        return str != null && str.matches("^-?\\d+(\\.\\d+)?$");
    }

    public static boolean isWebUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String trimAll(String str) {
        // \s removes every whitespace character, including inner spaces, tabs and newlines, not
        // just the ends; null becomes "", so formatBankCardNum never sees null.
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /** Amount in fen ("1234") as yuan with two decimals ("12.34"); empty or not a number gives "0.00". */
    public static String formatFen2Yuan(String fen) {
        try {
            // movePointLeft(2) divides by 100 exactly, so "1234" gives 12.34, "5" gives 0.05 and
            // "123.5" gives 1.235, which rounds to 1.24. A null, blank or non-numeric value
            // throws, and that exception becomes "0.00".
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "0.00";
        }
    }

    /** Amount in yuan with two decimals ("12.3" gives "12.30"). */
    public static String formatYuan(String yuan) {
        // Unlike formatFen2Yuan, bad input here gives "" instead of "0.00".
        return formatDot(yuan, 2);
    }

    /** A number with {@code dot} decimals; empty or not a number gives "". */
    public static String formatDot(String number, int dot) {
        try {
            // The BigDecimal is parsed from the text, so HALF_UP works on the exact decimal:
            // "1.005" with dot 2 gives "1.01". toPlainString keeps exponent notation out of the
            // result.
            return new BigDecimal(number.trim()).setScale(dot, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Keeps the first {@code start} and the last {@code end} characters and masks the rest. */
    public static String replaceCharInStr(String str, int start, int end, char c) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str);
        // Positions from start up to length minus end are masked: for 11 characters with start 3
        // and end 4, indices 3 to 6 become c. When start is at least length minus end, nothing
        // changes.
        for (int i = start; i < str.length() - end; i++) {
            sb.setCharAt(i, c);
        }
        return sb.toString();
    }

    /** "13812345678" gives "138****5678". */
    public static String hintPhone(String phone) {
        // Under 7 characters, the 3 kept at the front and the 4 kept at the end already cover the
        // whole string, so it is returned as it is.
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return replaceCharInStr(phone, 3, 4, '*');
    }

    /** "13812345678" gives "138 1234 5678". */
    public static String formatPhoneNum(String phone) {
        // Only exactly 11 characters are split 3-4-4; any other length comes back unchanged.
        if (phone == null || phone.length() != 11) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** Card number in groups of four. */
    public static String formatBankCardNum(String num) {
        // Whitespace is stripped first, so text that is already grouped is regrouped the same way.
        // A space goes before indices 4, 8, 12 and so on: 19 digits become groups of 4, 4, 4, 4
        // and 3.
        String digits = trimAll(num);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    public static String formatTime(long millis) {
        // A new formatter is made on each call, so no instance is shared between callers; it
        // formats in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String MD5HexStr(String str) {
        // null is hashed as empty input, and the UTF-8 encoding gives non-ASCII text the same
        // bytes on every device.
        return getMD5Str(str == null ? new byte[0] : str.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String getMD5Str(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so -1 prints "ff" and not a
                // sign-extended value; %02x pads each byte, so 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Java platforms are required to provide MD5, so this checked failure is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // The system dimension is looked up by name at runtime; an id of 0 means it was not found,
        // and the height is then 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Status bar in the given colour, with dark icons when {@code dark} is true (Android 6 and later). */
    public static void setStatusBarMode(Activity activity, boolean dark, int colorRes) {
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = window.getDecorView().getSystemUiVisibility();
            // The light-status-bar flag gives dark icons. Reading the current flags and changing
            // only that bit keeps any other flags set on the decor view. Below Android 6 only the
            // colour changes.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static void showKeyboard(View view) {
        // showSoftInput acts on the focused view, so the view takes focus first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** 1 when the active network is not Wi-Fi (the callers then ask before a download), else 0. */
    public static int isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The result is inverted: 0 only for a connected Wi-Fi network, and 1 for mobile data and
        // also for no network at all.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    public static boolean isNetWorkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** No bitmap (no photo taken yet) gives no bytes. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null) {
            // A null bitmap gives an empty array rather than null, so bitmaptoString returns "".
            return out.toByteArray();
        }
        // JPEG drops any alpha channel. The bitmap is recycled only after its bytes are in out,
        // and the caller must not draw it afterwards.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    /** Base64 of the bitmap as JPEG. */
    public static String bitmaptoString(Bitmap bitmap) {
        // needRecycle is false so that the caller's bitmap stays usable; NO_WRAP keeps the Base64
        // text on one line without newlines.
        return Base64.encodeToString(bmpToByteArray(bitmap, false), Base64.NO_WRAP);
    }

    public static Bitmap createQRImage(String content, int width, int height) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            // Non-ASCII content is encoded into the QR code as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are laid out row by row at y * width + x: set modules become black
                    // and all other pixels white.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            // Any failure in encoding or in creating the bitmap gives null, so callers have to
            // check the result.
            return null;
        }
    }

    /** Sets up a secure keyboard field for a six-digit bank trade password keyed with the server's random. */
    public static void setConf(PassGuardEdit edit, String random) {
        if (edit == null) {
            return;
        }
        edit.setWatchOutside(true);
        edit.setShowPassword(false);
        edit.setSymbolKeyboardDisplay(false);
        edit.setEncrypt(true);
        edit.setButtonPress(true);
        edit.setMaxLength(6);
        // The input regex filters each key to a single digit; the match regex below checks the
        // whole entry as exactly six digits.
        edit.setInputRegex("[0-9]");
        edit.setMatchRegex("[0-9]{6}");
        edit.useNumberPad(true);
        // A null or empty random becomes "", so setCipherKey is never passed null.
        edit.setCipherKey(TextUtils.isEmpty(random) ? "" : random);
        // The keyboard is built only after every setting above has been applied.
        edit.initPassGuardKeyBoard();
    }
}
