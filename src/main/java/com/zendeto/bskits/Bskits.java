package com.zendeto.bskits;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import javax.crypto.Cipher;

/**
 * The device security kit: the device serial, decryption of what the server encrypts for this
 * device (RSA with the key pair BskitsTool made), and ElGamal encryption of payment-code checks.
 */
public class Bskits {

    private static Bskits instance;
    private final Context context;
    private final SecureRandom random = new SecureRandom();

    private Bskits(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Bskits getInstance(Context context) {
        if (instance == null) {
            instance = new Bskits(context);
        }
        return instance;
    }

    /** The device serial: ANDROID_ID, or an id made once and kept when the system has none. */
    @SuppressLint("HardwareIds")
    public byte[] BSGetSN() {
        String sn = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(sn)) {
            SharedPreferences sp = context.getSharedPreferences("bskits", Context.MODE_PRIVATE);
            sn = sp.getString("sn", null);
            if (sn == null) {
                sn = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("sn", sn).apply();
            }
        }
        return sn.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Decrypts {@code in} (Base64 text of an RSA/PKCS#1 cipher text) with {@code key} (Base64 text of the
     * PKCS#8 private key) into {@code out}, followed by a 0 byte. Returns 0 on success, -1 otherwise.
     */
    public int BSSKDecrypt(byte[] out, byte[] in, byte[] key) {
        try {
            PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] plain = cipher.doFinal(Base64.decode(in, Base64.DEFAULT));
            if (plain.length >= out.length) {
                return -1;
            }
            System.arraycopy(plain, 0, out, 0, plain.length);
            out[plain.length] = 0;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    /** ElGamal domain of the payment-code check: the prime 65521 and its primitive root 17. */
    public static final int ELG_P = 65521;
    public static final int ELG_G = 17;

    /**
     * ElGamal encryption of the 16-bit value in {@code bytes} (high byte first, taken mod ELG_P) with the
     * public key {@code pk} = ELG_G^x mod ELG_P: msg.arg1 = ELG_G^k mod ELG_P, msg.arg2 = m * pk^k mod ELG_P.
     * Returns 0 on success, -1 for a key outside the group.
     */
    public int BS_ELGencrypt(Message msg, long pk, byte[] bytes) {
        if (pk <= 1 || pk >= ELG_P || bytes.length < 2) {
            return -1;
        }
        BigInteger p = BigInteger.valueOf(ELG_P);
        BigInteger m = BigInteger.valueOf(((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF)).mod(p);
        BigInteger k = BigInteger.valueOf(1 + random.nextInt(ELG_P - 2));
        msg.arg1 = BigInteger.valueOf(ELG_G).modPow(k, p).intValue();
        msg.arg2 = m.multiply(BigInteger.valueOf(pk).modPow(k, p)).mod(p).intValue();
        return 0;
    }
}
