/*
 * Fetches an encrypted JSON config over HTTP, decrypts its "data" field with AES-GCM, checks that
 * the result carries an id (or uuid) and a password, and hands the decoded object to
 * ServerConfigParser. fetchRemoteConfig drives the flow and calls decrypt. Its only output is the
 * ServerConfigParser.payload assignment, so that parser sees new servers only after a fetch
 * succeeds. HTTP, JSON and crypto failures all propagate as exceptions to the caller.
 */
package app.proxy

import android.util.Base64
import com.rendara.utils.HostUtil
import org.json.JSONObject
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request
import org.json.JSONException

object RemoteConfigLoader {
    /**
     * trimEnd drops any trailing slash from the base, so joining it with the path gives exactly
     * one slash.
     */
    private val REMOTE_CONFIG_FETCH_URL = "https://config.example".trimEnd('/') + "/info/info.json"
    /**
     * Its UTF-8 bytes become the AES key, so their length must be 16, 24 or 32, or cipher.init
     * throws InvalidKeyException.
     */
    private const val REMOTE_CONFIG_AES_KEY = "REPLACE_ME_KEY16"
    private const val REMOTE_CONFIG_IV_SIZE = 16
    private const val REMOTE_CONFIG_TAG_SIZE = 16

    // Payload layout: IV, then GCM tag, then ciphertext.
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class, NoSuchPaddingException::class, BadPaddingException::class, IllegalBlockSizeException::class)
    fun decrypt(seedConfigKey: String): String {
        val encryptedPayload = Base64.decode(seedConfigKey.trim(), Base64.DEFAULT)
        // At least one ciphertext byte is required: a 33-byte payload passes, a 32-byte one throws
        // IllegalArgumentException.
        require(encryptedPayload.size > REMOTE_CONFIG_IV_SIZE + REMOTE_CONFIG_TAG_SIZE) { "Encrypted payload is too short" }

        val iv = encryptedPayload.copyOfRange(0, REMOTE_CONFIG_IV_SIZE)
        val tag = encryptedPayload.copyOfRange(REMOTE_CONFIG_IV_SIZE, REMOTE_CONFIG_IV_SIZE + REMOTE_CONFIG_TAG_SIZE)
        val ciphertext = encryptedPayload.copyOfRange(REMOTE_CONFIG_IV_SIZE + REMOTE_CONFIG_TAG_SIZE, encryptedPayload.size)
        // Java's GCM decryption expects the tag after the ciphertext, so the stored
        // tag-then-ciphertext order is swapped here.
        val ciphertextAndTag = ciphertext + tag
        
        val keySpec = SecretKeySpec(REMOTE_CONFIG_AES_KEY.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // The tag length is given in bits: 16 * 8 = 128.
        val parameterSpec = GCMParameterSpec(REMOTE_CONFIG_TAG_SIZE * Byte.SIZE_BITS, iv)
        cipher.init(Cipher.DECRYPT_MODE, keySpec, parameterSpec)
        
        // doFinal checks the tag first and throws AEADBadTagException, a BadPaddingException, if
        // the key, IV or data do not match.
        val plaintext = cipher.doFinal(ciphertextAndTag)
        return String(plaintext, Charsets.UTF_8)
    }
    
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class, NoSuchPaddingException::class, BadPaddingException::class, IllegalBlockSizeException::class, JSONException::class)
    fun fetchRemoteConfig() {
        val request = Request.Builder()
            .url(HostUtil.redirect(REMOTE_CONFIG_FETCH_URL))
            .method("GET", null)
            .build()

        val client = HttpClientProvider.client()
        val response = client.newCall(request).execute()
        response.use {
            // error throws IllegalStateException, and response.use still closes the response on
            // that path.
            if (!it.isSuccessful) error("Unexpected HTTP ${response.code}")
            // A missing body becomes an empty string, which makes JSONObject throw JSONException.
            // A missing "data" field yields "" and fails the require below.
            val config = JSONObject(response.body?.string().orEmpty()).optString("data")
            require(config.isNotBlank()) { "Remote config is missing data" }

            val content = decrypt(config)
            val payload = JSONObject(content)
            // id takes precedence; uuid is read only when id is absent or blank.
            val userId = payload.optString("id").ifBlank { payload.optString("uuid") }
            val password = payload.optString("password")
            require(userId.isNotBlank()) { "Remote config is missing id/uuid" }
            require(password.isNotBlank()) { "Remote config is missing password" }
            // The payload also names the servers; ServerConfigParser reads them from it.
            ServerConfigParser.payload = payload
        }
    }
}
