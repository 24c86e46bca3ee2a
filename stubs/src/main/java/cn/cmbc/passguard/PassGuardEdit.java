// Stand-in for the bank SDK's secure password field cn.cmbc.passguard.PassGuardEdit in this
// project, written from the app's calls.
package cn.cmbc.passguard;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The typed characters are kept inside the field; its text shows one U+2022 bullet for each.
 * Each typed character must match the input regex and the entry is cut at the max length.
 * getOutput1() is the entry encrypted with the cipher key, getOutput3() its length.
 */
public class PassGuardEdit extends EditText {

    private static final char BULLET = '\u2022';

    private final StringBuilder typed = new StringBuilder();
    private int maxLength = Integer.MAX_VALUE;
    private Pattern inputPattern;
    private String matchRegex;
    private String cipherKey;
    private int publicKeyType;
    private String publicKey;
    private String publicKeyExtra;
    private boolean numberPad;
    private boolean watchOutside;
    private boolean showPassword;
    private boolean symbolKeyboardDisplay;
    private boolean encrypt = true;
    private boolean buttonPress;
    private boolean keyBoardShowing;

    public PassGuardEdit(Context context) {
        super(context);
        init();
    }

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PassGuardEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A digits key listener would also filter the bullets out of the text
        setKeyListener(TextKeyListener.getInstance());
        setFilters(new InputFilter[]{new TypedFilter()});
        applyInputType();
    }

    /** Keeps the typed text in step with every edit and shows bullets instead of it. */
    private class TypedFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // setText hands the filter an empty dest: the new text replaces the whole entry
            if (dest.length() == 0) {
                typed.setLength(0);
            }
            // Text set before this filter was installed is not in typed
            int from = Math.min(dstart, typed.length());
            int to = Math.min(dend, typed.length());
            StringBuilder accepted = new StringBuilder();
            int room = maxLength - (typed.length() - (to - from));
            for (int i = start; i < end && accepted.length() < room; i++) {
                char c = source.charAt(i);
                if (inputPattern == null || inputPattern.matcher(String.valueOf(c)).matches()) {
                    accepted.append(c);
                }
            }
            typed.replace(from, to, accepted.toString());
            char[] bullets = new char[accepted.length()];
            Arrays.fill(bullets, BULLET);
            return new String(bullets);
        }
    }

    /** Only tells the keyboard what to offer; the field's own key handling stays as it is. */
    private void applyInputType() {
        setRawInputType(numberPad
                ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    // ---- results ----

    /**
     * Base64 (NO_WRAP) of AES/ECB/PKCS5Padding over the UTF-8 entry, keyed with the first 16
     * bytes of SHA-256 of the UTF-8 cipher key ("" when none was set).
     */
    public String getOutput1() {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256")
                    .digest((cipherKey == null ? "" : cipherKey).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"));
            byte[] encrypted = cipher.doFinal(typed.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES is not available", e);
        }
    }

    /** Number of characters typed. */
    public int getOutput3() {
        return typed.length();
    }

    public boolean inputEqualsWith(PassGuardEdit other) {
        return other != null && typed.toString().equals(other.typed.toString());
    }

    public void clear() {
        setText("");
        typed.setLength(0);
    }

    // ---- settings ----

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Regex each typed character must match. */
    public void setInputRegex(String regex) {
        this.inputPattern = regex == null ? null : Pattern.compile(regex);
    }

    public void setMatchRegex(String regex) {
        this.matchRegex = regex;
    }

    public void useNumberPad(boolean numberPad) {
        this.numberPad = numberPad;
        applyInputType();
    }

    /** Key material for getOutput1(). */
    public void setCipherKey(String cipherKey) {
        this.cipherKey = cipherKey;
    }

    public void setPublicKey(int keyType, String publicKey, String publicKeyExtra) {
        this.publicKeyType = keyType;
        this.publicKey = publicKey;
        this.publicKeyExtra = publicKeyExtra;
    }

    public void setWatchOutside(boolean watchOutside) {
        this.watchOutside = watchOutside;
    }

    public void setShowPassword(boolean showPassword) {
        this.showPassword = showPassword;
    }

    public void setSymbolKeyboardDisplay(boolean display) {
        this.symbolKeyboardDisplay = display;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setButtonPress(boolean buttonPress) {
        this.buttonPress = buttonPress;
    }

    // ---- keyboard ----

    /** Applies the input settings to the keyboard that showSecurityKeyBoard opens. */
    public void initPassGuardKeyBoard() {
        applyInputType();
    }

    public void showSecurityKeyBoard() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
        keyBoardShowing = true;
    }

    public void hideSecurityKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        keyBoardShowing = false;
    }

    public boolean isKeyBoardShowing() {
        return keyBoardShowing;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back closes the keyboard
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            keyBoardShowing = false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused && keyBoardShowing) {
            hideSecurityKeyBoard();
        }
    }
}
