package com.ld.technology.chain.lib

import android.util.Base64
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/**
 * Encrypts what the server must read in secret (phone, passwords) with its RSA public key.
 */
object RSAUtil {
    private const val PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCjkdElFaUXbtXibLhoOKhWXmIwqX2zRLpJNqv52jCc+JcwTZxVHWee7/tYGVxvckyVd6K0+QTUdEmoRaLw8wDIu4m64N3AroxEPOEQCybqN6qTd4zETFsHXiO7fUt3dCiPzD3Jf5MKFxRRa+bw9kTasLIcIUWO7ZGmky9njd6h5QIDAQAB"

    /** RSA/ECB/PKCS1Padding, as Base64 without line breaks. */
    fun encrypt(plain: String): String {
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        return Base64.encodeToString(cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    }
}
