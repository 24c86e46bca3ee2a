/*
 * Decides whether fingerprint payment can be offered on the device and keeps a per-user
 * fingerprint-lock record. Device checks combine the support-library fingerprint manager, the
 * keyguard state, a reflective read of the platform's enrolled-fingerprint list and the SOTER
 * wrapper. The per-user record is a FingerprintLockBean stored as JSON in the config preferences
 * under the MD5 hex of the user id plus "_f", and saving it can also report a lock status to the
 * server. enrolledFingerprints compares a previously stored fingerprint count with the current
 * one, so it only has an effect after a count has been saved.
 */
package com.zendeto.framework.app.util

import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat
import android.util.Log

import com.zendeto.app.oil.data.local.FingerprintLockBean
import com.zendeto.app.oil.data.req.ReqFingerprintLockBean
import com.zendeto.framework.app.base.RetrofitClientProxy
import com.zendeto.framework.app.rpc.data.ResponseBean
import com.zendeto.framework.app.rpc.data.WebDataSubscriber
import com.zendeto.framework.app.rpc.data.WebResponseBody
import com.zendeto.framework.app.rpc.retrofit.ExceptionHandle
import com.zendeto.framework.sharedpreferences.SpManager
import com.google.gson.Gson
import com.tencent.soter.wrapper.SoterWrapperApi
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult

import java.lang.reflect.InvocationTargetException
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class FingerprintsUtil {

    /**
     * Receives the outcome of prepareAuthKey together with the digest that was passed in, so the
     * caller can tell which request the result belongs to.
     */
    interface IOnAuthKeyPrepared {
        fun onResult(passwordDigestUsed: String, isSuccess: Boolean)
    }

    companion object {

        /**
         * Cached for the process; once it is non-null, initKey skips key generation and only loads
         * the existing key.
         */
        private var keyStore: KeyStore? = null

        private var DEFAULT_KEY_NAME = "default_key"

        /**
         * Returns the number of enrolled fingerprints, or -1 when the API level is below 23, the
         * service is unavailable, reflection fails or the result is not a List.
         */
        fun getEnrolledFingerprints(context: Context): Int {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val fingerprintManager = context.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager ?: return -1
                try {
                    // getEnrolledFingerprints 为隐藏接口，通过反射调用
                    val fingerprintManagerClass = Class.forName("android.hardware.fingerprint.FingerprintManager")
                    val method = fingerprintManagerClass.getDeclaredMethod("getEnrolledFingerprints")
                    method.isAccessible = true
                    val o = method.invoke(fingerprintManager)
                    // Any other result type falls through to -1, the same value used for failures,
                    // so callers cannot tell "unknown" from an error.
                    if (o is List<*>){
                       return  o.size
                    }
                } catch (e: ClassNotFoundException) {
                } catch (e: NoSuchMethodException) {
                } catch (e: IllegalAccessException) {
                } catch (e: InvocationTargetException) {
                }
            }
            return -1
        }


        /**
         * 检测指纹环境是否通过
         */
        fun fingerprintEnvCheck(context: Context): Boolean {
            val fingerprintManager = FingerprintManagerCompat.from(context)
            // 是否支持硬件
            var isOk = fingerprintManager.isHardwareDetected
            // 检查是否有指纹
            isOk = isOk && fingerprintManager.hasEnrolledFingerprints()

            // 对于API 23，如果用户还没有设置密锁屏，则不通过
            if (Build.VERSION.SDK_INT >= 23) {
                val keyguardManager = context.getSystemService(KeyguardManager::class.java)
                if (!keyguardManager!!.isKeyguardSecure) isOk = false
            }

            // 支持soter机制或指纹环境可用即通过
            return SoterWrapperApi.isSupportSoter() || isOk
        }

        /**
         * 是否支持指纹
         */
        fun isSupportFingerprint(context: Context): Boolean {
            val fingerprintManager = FingerprintManagerCompat.from(context)
            // Unlike fingerprintEnvCheck, this needs neither an enrolled fingerprint nor a secure
            // lock screen; detected hardware or SOTER support is enough.
            return SoterWrapperApi.isSupportSoter() || fingerprintManager.isHardwareDetected
        }


        @TargetApi(23)
        fun initKey(): Cipher? {
            var cipher: Cipher? = null
            try {
                // Generation happens only on the first successful call in the process, and later
                // calls reuse the key stored under DEFAULT_KEY_NAME.
                if (keyStore == null) {
                    keyStore = KeyStore.getInstance("AndroidKeyStore")
                    keyStore?.load(null)
                    val keyGenerator = KeyGenerator
                            .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                    val builder = KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                            .setUserAuthenticationRequired(true)
                            .setEncryptionPaddings(
                                    KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    keyGenerator.init(builder.build())
                    keyGenerator.generateKey()
                }

                cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES
                        + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                        + KeyProperties.ENCRYPTION_PADDING_PKCS7)
                // If no key exists under the alias, the cast throws, and the catch below turns
                // that into a null return.
                val key = keyStore?.getKey(DEFAULT_KEY_NAME, null) as SecretKey
                cipher?.init(Cipher.ENCRYPT_MODE, key)
            } catch (e: Exception) {
                // Every failure, including keystore, provider and cipher errors, is logged and
                // reported to the caller only as null.
                Log.e("initKey", e.toString())
                return null
            }

            return cipher
        }

        /**
         * 手机是否变动指纹
         */
        fun enrolledFingerprints(context: Context): Boolean {
            val userStatus = getUserFingerprintsStatus(SpManager.getInstance().userPreferences.customerId)
            if (userStatus != null){
                // With a stored count of 2 and 3 fingerprints now enrolled, the record is set to
                // "1", saved without upload and true is returned. A stored count of 0 never
                // triggers this, but a reflection failure (-1) against a positive count does.
                if (userStatus.count > 0 && userStatus.count != getEnrolledFingerprints(context)){
                    userStatus.fingerprintLock = "1"
                    saveUserFingerprintsStatus(userStatus,false)
                    return true
                }
            }
            return false
        }

        /**
         * 指纹支付是否开启
         */
        fun fingerprintPayCheck(): Boolean {
            // According to the existing comment, "2" means fingerprint payment is on, and any
            // other value or a missing record counts as off.
            return fromFingerprintLockJson().fingerprintLock == "2"
        }

        /**
         * The default bean for the current customer id is used only when no stored record exists
         * or the stored JSON cannot be parsed.
         */
        fun fromFingerprintLockJson() = FingerprintLockBean(SpManager.getInstance().userPreferences.customerId).let {
            getUserFingerprintsStatus(SpManager.getInstance().userPreferences.customerId) ?: it
        }

        fun getFingerprintLock() = fromFingerprintLockJson().fingerprintLock

        fun isShowRedPoint(context: Context) = isSupportFingerprint(context) && fromFingerprintLockJson().isShowRedPoint

        fun prepareAuthKey(pwdDigest: String, callback: IOnAuthKeyPrepared?) {
            // An errCode of 0 is reported as success and any other code as failure, with the same
            // digest passed back in both cases.
            SoterWrapperApi.prepareAuthKey(SoterProcessCallback<SoterProcessKeyPreparationResult> {
                if (it.errCode == 0) {
                    callback?.onResult(pwdDigest, true)
                } else {
                    callback?.onResult(pwdDigest, false)
                }
            }, false, true, 1, null, null)
        }

        fun saveUserFingerprintsStatus(userName:String, valueBean: FingerprintLockBean,isUpload:Boolean = true){
            try {
                // Write errors are swallowed, so the upload below still runs even if the local
                // save failed.
                SpManager.getInstance().configPreferences.commitStr(Util.MD5HexStr(userName)+"_f",Gson().toJson(valueBean))
            } catch (e: Exception) {

            }
            if (!isUpload) return
            // The server only receives "1" or "2"; any lock value other than "2", including "1",
            // is sent as "1".
            val status = if (valueBean.fingerprintLock != "2") "1" else "2"
            // The request is keyed by the phone serial from preferences, and both callbacks ignore
            // the response, so a failed upload leaves local and server state out of step.
            RetrofitClientProxy.getInstance().reqFingerprintLock(ReqFingerprintLockBean( SpManager.getInstance().phonePreferences.phoneSn,status),object: WebDataSubscriber<WebResponseBody>()  {
                override fun onSuccess(t: ResponseBean?, w: WebResponseBody) {
                }

                override fun onError(e: ExceptionHandle.ResponseThrowable?) {

                }

            })
        }

        fun saveUserFingerprintsStatus(valueBean: FingerprintLockBean,isUpload:Boolean = true){

            // Uses the current customer id as the storage key, so it reads the same record as
            // fromFingerprintLockJson.
            saveUserFingerprintsStatus(SpManager.getInstance().userPreferences.customerId,valueBean,isUpload)
        }


        fun getUserFingerprintsStatus(userName:String): FingerprintLockBean?{
            val value = SpManager.getInstance().configPreferences.getString(Util.MD5HexStr(userName)+"_f")
            try {
                // Gson returns null for a missing (null) string, and malformed JSON is caught
                // below, so both cases yield null.
                return Gson().fromJson(value,FingerprintLockBean::class.java)
            } catch (e: Exception) {
                return null
            }
        }
    }
}
