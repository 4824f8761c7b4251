package com.galvetro.media

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Transferência de mídia: envio cru de um arquivo ao servidor de mídia e o cache de mídia
 * (cacheDir/media). Cada chamada corre numa thread própria.
 */
class MediaTransferModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "MediaTransfer"

  private fun mediaDir() = File(reactApplicationContext.cacheDir, "media")

  /**
   * Envia o arquivo [source] como está (já cifrado) para [dest], a URL de upload do servidor de
   * mídia que o JS tira da configuração, com o token de acesso [accessToken] e o nome [fileName].
   * Resolve o content URI (mxc://) ou reject("UPLOAD").
   */
  @ReactMethod
  fun uploadRaw(accessToken: String, source: String, dest: String, fileName: String, promise: Promise) {
    Thread(MediaTaskRunnable(accessToken, promise, source, dest, fileName)).start()
  }

  /** Apaga o cache de mídia; resolve true. */
  @ReactMethod
  fun clearMediaCache(promise: Promise) {
    Thread(MediaTransferRunnable(this, promise, 0)).start()
  }

  /** Tamanho do cache de mídia em bytes. */
  @ReactMethod
  fun cacheSize(promise: Promise) {
    Thread(MediaTransferRunnable(this, promise, 1)).start()
  }

  companion object {
    @JvmStatic
    fun runUploadRaw(accessToken: String, promise: Promise, source: String, dest: String, fileName: String) {
      try {
        val file = File(source)
        // The file name is URL-encoded as UTF-8, so "a b.jpg" becomes "a+b.jpg". dest must not
        // already carry a query string.
        val conn = URL(dest + "?filename=" + URLEncoder.encode(fileName, "UTF-8")).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.setRequestProperty("Authorization", "Bearer $accessToken")
        conn.setRequestProperty("Content-Type", "application/octet-stream")
        // Fixed-length mode sends Content-Length and streams the body without buffering it, so the
        // file must not change size during the upload.
        conn.setFixedLengthStreamingMode(file.length())
        file.inputStream().use { input -> conn.outputStream.use { input.copyTo(it) } }
        // Only 200 counts as success. Any other status rejects with the code in the message,
        // without reading the error body.
        if (conn.responseCode != HttpURLConnection.HTTP_OK) {
          promise.reject("UPLOAD", "servidor de mídia respondeu ${conn.responseCode}")
          return
        }
        val body = conn.inputStream.bufferedReader().use { it.readText() }
        // A 200 response without content_uri throws JSONException, which rejects with UPLOAD
        // below.
        promise.resolve(JSONObject(body).getString("content_uri"))
      } catch (error: Throwable) {
        // Throwable is caught so that any failure rejects the promise instead of leaving it
        // pending.
        promise.reject("UPLOAD", error.message ?: "falha no envio", error)
      }
    }

    @JvmStatic
    fun runClearMediaCache(module: MediaTransferModule, promise: Promise) {
      // This resolves false if any file could not be deleted. A missing directory resolves true.
      promise.resolve(module.mediaDir().deleteRecursively())
    }

    @JvmStatic
    fun runCacheSize(module: MediaTransferModule, promise: Promise) {
      // Converted to Double because the bridge has no long; values are exact up to 2^53 bytes. A
      // missing or empty directory gives 0.
      promise.resolve(module.mediaDir().walk().filter { it.isFile }.sumOf { it.length() }.toDouble())
    }
  }
}
