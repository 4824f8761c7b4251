package com.galvetro.matrixcrypto

import android.util.Base64

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import com.galvetro.matrixcrypto.MatrixCryptoRust.INSTANCE as MatrixCryptoRust
import java.io.File

import org.json.JSONObject

/**
 * Ponte JS <-> núcleo cripto em Rust ([MatrixCryptoRust]); aqui só ligamos
 * cada verbo a uma Promise.
 */
class MatrixCryptoModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "MatrixCrypto"

    // --- helpers -----------------------------------------------------------

    /**
     * Decodifica base64 sem padding. O Base64 do Android exige o padding, então
     * ele é recolocado antes de decodificar.
     */
    private fun decodeUnpadded(s: String): ByteArray {
        // Android's Base64 is given the padding back here. Length 22 gives rem 2, so two '=' are
        // added. Rem 0 adds none, because (4 - 0) % 4 = 0.
        val rem = s.length % 4
        val padded = s + "=".repeat((4 - rem) % 4)
        return Base64.decode(padded, Base64.DEFAULT)
    }

    /** Codifica bytes crus em base64 padrão, sem padding e sem quebras de linha. */
    private fun encodeForRust(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP)

    /**
     * Executa uma chamada ao núcleo Rust e resolve com o JSON de retorno, ou
     * rejeita com o erro (`{"error":"…"}` ou exceção).
     */
    private fun run(promise: Promise, block: () -> String) {
        try {
            val out = block()
            // The native output must be a JSON object. Otherwise JSONObject throws, and the catch
            // below turns that into a rejection, so plain text never reaches resolve.
            val obj = JSONObject(out)
            if (obj.has("error")) {
                // An "error" key rejects the call even when the rest of the object has data.
                // Success therefore must not carry that key.
                promise.reject("MATRIX_CRYPTO", obj.getString("error"))
            } else {
                promise.resolve(out)
            }
        } catch (e: Throwable) {
            // It catches Throwable, not only Exception, so that errors from the native side also
            // end up as a rejection. Without this the JS Promise would never settle.
            promise.reject("MATRIX_CRYPTO", e.message ?: "erro nativo desconhecido", e)
        }
    }

    // --- verbos ------------------------------------------------------------

    @ReactMethod
    fun open(userId: String, deviceId: String, promise: Promise) {
        run(promise) {
            MatrixCryptoRust.open(
                JSONObject()
                    .put("userId", userId)
                    .put("deviceId", deviceId)
                    // Store por device_id dentro do diretório de arquivos do app.
                    .put("dbPath", "${reactApplicationContext.filesDir.absolutePath}/matrix-crypto-$deviceId")
                    // Passphrase do store cifrado.
                    .put("passphrase", CryptoStorePassphrase.getOrCreate(reactApplicationContext))
                    .toString()
            )
        }
    }

    /**
     * Apaga o store cripto local deste device (o diretório `matrix-crypto-<deviceId>`).
     */
    @ReactMethod
    fun resetStore(deviceId: String, promise: Promise) {
        run(promise) {
            // Fecha o runtime aberto antes de apagar os arquivos.
            MatrixCryptoRust.close()
            val dir = java.io.File(reactApplicationContext.filesDir, "matrix-crypto-$deviceId")
            // A directory that does not exist counts as success. Failure only comes when deletion
            // starts and does not finish.
            if (dir.exists() && !dir.deleteRecursively()) {
                throw Exception("não foi possível apagar o store cripto")
            }
            """{"ok":true}"""
        }
    }

    @ReactMethod
    fun receiveSync(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.receiveSync(args) }
    }

    @ReactMethod
    fun updateTrackedUsers(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.updateTrackedUsers(args) }
    }

    @ReactMethod
    fun markTrackedUsersDirty(promise: Promise) {
        run(promise) { MatrixCryptoRust.markTrackedUsersDirty() }
    }

    @ReactMethod
    fun outgoingRequests(promise: Promise) {
        run(promise) { MatrixCryptoRust.outgoingRequests() }
    }

    @ReactMethod
    fun markRequestSent(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.markRequestSent(args) }
    }

    @ReactMethod
    fun shareRoomKey(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.shareRoomKey(args) }
    }

    @ReactMethod
    fun encrypt(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.encrypt(args) }
    }

    @ReactMethod
    fun deviceKeys(promise: Promise) {
        run(promise) { MatrixCryptoRust.deviceKeys() }
    }

    @ReactMethod
    fun missingSessions(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.missingSessions(args) }
    }

    @ReactMethod
    fun close(promise: Promise) {
        run(promise) { MatrixCryptoRust.close() }
    }

    @ReactMethod
    fun debugInfo(promise: Promise) {
        run(promise) { MatrixCryptoRust.debugInfo() }
    }

    // --- backup de chaves --------------------------------------------------

    @ReactMethod
    fun backupState(promise: Promise) { run(promise) { MatrixCryptoRust.backupState() } }

    @ReactMethod
    fun backupEnable(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.backupEnable(args) }
    }

    @ReactMethod
    fun backupRestore(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.backupRestore(args) }
    }

    @ReactMethod
    fun backupDisable(promise: Promise) { run(promise) { MatrixCryptoRust.backupDisable() } }

    // --- mídia cifrada -----------------------------------------------------
    // Os anexos são lidos/gravados em arquivo aqui do lado Kotlin; pela ponte só
    // passam os caminhos e o JSON de resultado.

    /** Cifra o arquivo de `srcPath` -> grava ciphertext em `destPath`, devolve `{info}`. */
    @ReactMethod
    fun encryptAttachmentFile(srcPath: String, destPath: String, promise: Promise) {
        run(promise) {
            // The whole file is read into memory and then turned into base64. This takes about 4/3
            // of its size extra, so a 30 MB file becomes about 40 MB of string.
            val data = File(srcPath).readBytes()
            val req = JSONObject().put("data", encodeForRust(data)).toString()
            val res = JSONObject(MatrixCryptoRust.encryptAttachment(req))
            // Here the error is thrown instead of being left to run's check. The object that
            // reaches run is only "info", which no longer holds the "error" key.
            if (res.has("error")) throw Exception(res.getString("error"))
            // The ciphertext comes back without padding, so it goes through decodeUnpadded. It is
            // written before "info" is read, so if "info" is missing, destPath is already written
            // even though the call rejects.
            File(destPath).writeBytes(decodeUnpadded(res.getString("ciphertext")))
            res.getJSONObject("info").toString()
        }
    }

    /** Decifra o ciphertext de `srcPath` com `info` -> grava o claro em `destPath`. */
    @ReactMethod
    fun decryptAttachmentFile(srcPath: String, infoJson: String, destPath: String, promise: Promise) {
        run(promise) {
            val ciphertext = File(srcPath).readBytes()
            // infoJson goes in as a string, not as an object. The native side gets a JSON text
            // inside the "info" field.
            val req = JSONObject().put("data", encodeForRust(ciphertext)).put("info", infoJson).toString()
            val res = JSONObject(MatrixCryptoRust.decryptAttachment(req))
            if (res.has("error")) throw Exception(res.getString("error"))
            // On error the throw above keeps destPath from being created or overwritten.
            File(destPath).writeBytes(decodeUnpadded(res.getString("data")))
            """{"ok":true}"""
        }
    }

    // --- decripta evento de sala -------------------------------------------

    @ReactMethod
    fun decryptRoomEvent(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.decryptRoomEvent(args) }
    }

    // --- chaves de sala e backup -------------------------------------------

    @ReactMethod
    fun requestRoomKey(args: String, promise: Promise) {
        run(promise) { MatrixCryptoRust.requestRoomKey(args) }
    }

    @ReactMethod
    fun backupRequest(promise: Promise) {
        run(promise) { MatrixCryptoRust.backupRequest() }
    }

    @ReactMethod
    fun backupNewKey(promise: Promise) {
        run(promise) { MatrixCryptoRust.backupNewKey() }
    }

    @ReactMethod
    fun backupExportKey(promise: Promise) {
        run(promise) { MatrixCryptoRust.backupExportKey() }
    }
}
