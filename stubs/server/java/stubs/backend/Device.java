/*
 * Stand-in backend: device certificates (DATASIGN_CSR). It keeps each device's RSA public key under the
 * certificate serial it issues, so later answers can be encrypted for that device.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class Device {

    /** Certificate serial -> the device's public key. */
    final Map<String, PublicKey> certs = new LinkedHashMap<>();
    /** Device serial (DataIdentity) -> certificate serial. */
    final Map<String, String> certOfDevice = new LinkedHashMap<>();
    private int serial = 1;

    Device(Backend backend) {
        backend.on("0301", this::requestCert);
    }

    private JsonObject requestCert(Backend.Call call) {
        PublicKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(call.str("CsrFile"))));
        } catch (Exception e) {
            throw new Backend.Refusal("1020", "证书请求无效");
        }
        String certSn = String.format("CERT%08d", serial++);
        certs.put(certSn, key);
        certOfDevice.put(call.str("DataIdentity"), certSn);
        return Backend.obj("CertSn", certSn);
    }

    /** What Bskits.BSSKDecrypt reads: Base64 of RSA/PKCS#1 over Base64(text), for the call's certificate. */
    String encryptFor(Backend.Call call, String text) {
        PublicKey key = certs.get(call.envelope.get("CertSn").getAsString());
        if (key == null) {
            throw new Backend.Refusal("1021", "设备证书无效");
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] inner = Base64.getEncoder().encode(text.getBytes("UTF-8"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(inner));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
