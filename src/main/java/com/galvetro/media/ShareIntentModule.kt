/*
 * Turns a share intent from another app into one pending JSON string for JavaScript. The capture
 * method keeps up to 4000 characters of text, copies at most ten streams into cache/shared, and
 * stores the result in a static AtomicReference. Then getPending hands that string over once and
 * clears it. As a result, each share is read at most once, and a newer capture replaces one that
 * was never read. Since this state lives in the companion object, capture needs only a Context and
 * no module instance.
 */
package com.galvetro.media

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONArray
import org.json.JSONObject

// Recebe o que outros apps compartilham, em texto ou arquivo. Os
// arquivos são copiados para a pasta de cache e o resultado fica
// guardado como JSON até o JS buscar com getPending.
class ShareIntentModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  override fun getName() = "ShareIntent"

  @ReactMethod
  fun getPending(promise: Promise) {
    // Using getAndSet makes reading and clearing a single atomic step, so two calls cannot receive
    // the same share. The promise resolves null when nothing is pending.
    promise.resolve(pending.getAndSet(null))
  }

  // Interface mínima do NativeEventEmitter.
  @ReactMethod
  fun addListener(eventName: String) {}

  @ReactMethod
  fun removeListeners(count: Int) {}

  companion object {
    private val pending = AtomicReference<String?>(null)

    /**
     * The limit is 100 MiB (104,857,600 bytes) per file. It is checked while copying, because the
     * size is only known once the stream has been read.
     */
    private const val MAX_BYTES = 100L * 1024 * 1024
    private const val MAX_ITEMS = 10
    /**
     * This is one day, 86,400,000 ms, compared against each cached file's lastModified.
     */
    private const val STALE_MS = 24L * 60 * 60 * 1000

    // Lê o intent e guarda o compartilhamento para o JS.
    // Só aceita ACTION_SEND e ACTION_SEND_MULTIPLE.
    fun capture(context: Context, intent: Intent?): Boolean {
      if (intent == null) return false
      val action = intent.action
      // For a null intent or any other action, the method returns false without touching pending.
      if (action != Intent.ACTION_SEND && action != Intent.ACTION_SEND_MULTIPLE) return false

      val parts = JSONObject()

      intent.getStringExtra(Intent.EXTRA_TEXT)
        ?.takeIf { it.isNotBlank() }
        ?.let { parts.put("text", it.take(4000)) }

      val streams: List<Uri> =
        if (action == Intent.ACTION_SEND_MULTIPLE) {
          intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM) ?: emptyList()
        } else {
          @Suppress("DEPRECATION")
          intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)?.let { listOf(it) } ?: emptyList()
        }
      val shared = File(context.cacheDir, "shared")
      shared.mkdirs()
      // Apaga cópias com mais de um dia.
      val now = System.currentTimeMillis()
      // The sweep runs on every accepted action, even when the capture later finds nothing and
      // returns false.
      shared.listFiles()?.forEach { if (now - it.lastModified() > STALE_MS) it.delete() }

      val items = JSONArray()
      // Streams beyond the first ten are dropped without notice.
      for (uri in streams.take(MAX_ITEMS)) {
        try {
          if (pointsIntoOwnData(context, uri)) continue
          val mime = context.contentResolver.getType(uri) ?: intent.type ?: "application/octet-stream"
          val name = displayName(context, uri) ?: "arquivo"
          // For example, "relatório 2.pdf" becomes "relat_rio_2.pdf". takeLast keeps the end of a
          // long name, so the extension survives.
          val safe = name.replace(Regex("[^A-Za-z0-9._-]"), "_").takeLast(80)
          // The prefix combines the capture timestamp with the number of items already added,
          // which keeps names apart within one share.
          val target = File(shared, "$now-${items.length()}-$safe")
          val copied =
            context.contentResolver.openInputStream(uri)?.use { input ->
              target.outputStream().use { output ->
                val buffer = ByteArray(65536)
                var total = 0L
                while (true) {
                  val read = input.read(buffer)
                  if (read < 0) break
                  total += read
                  // The exception is caught below, so the item is skipped. Its partial copy stays
                  // in the folder until a later sweep finds it older than a day.
                  if (total > MAX_BYTES) throw IllegalStateException("arquivo grande demais")
                  output.write(buffer, 0, read)
                }
                total
              }
            } ?: continue
          items.put(
            JSONObject()
              .put("path", target.absolutePath)
              .put("mime", mime)
              .put("name", name)
              .put("size", copied)
          )
        } catch (error: Throwable) {
        }
      }
      if (items.length() > 0) parts.put("items", items)

      // If there is neither text nor a copied item, the method returns false and any earlier
      // pending share stays in place.
      if (!parts.has("text") && !parts.has("items")) return false
      pending.set(parts.toString())
      return true
    }

    // Arquivos da própria pasta de dados do app ou de providers do próprio
    // app não entram como compartilhamento vindo de fora.
    private fun pointsIntoOwnData(context: Context, uri: Uri): Boolean =
      when (uri.scheme?.lowercase()) {
        ContentResolver.SCHEME_FILE -> {
          val path = uri.path
          // A file URI without a path is treated as internal and skipped.
          if (path == null) {
            true
          } else {
            // Canonical paths resolve ".." and symlinks before comparing. The separator check
            // stops a sibling folder such as "/data/data/pkgX" from matching "/data/data/pkg".
            val target = File(path).canonicalPath
            val dataDir = File(context.applicationInfo.dataDir).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
          }
        }
        ContentResolver.SCHEME_CONTENT -> {
          val authority = uri.authority
          // A missing authority counts as internal. Otherwise, the provider behind the authority
          // is looked up and its owning package is compared with this app's package.
          authority == null ||
            context.packageManager.resolveContentProvider(authority, 0)?.packageName == context.packageName
        }
        else -> false
      }

    private fun displayName(context: Context, uri: Uri): String? =
      try {
        // If the cursor is empty, lacks DISPLAY_NAME, or the query fails, the last path segment is
        // used instead, and capture falls back to "arquivo" when that is null too.
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
          val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
          if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        } ?: uri.lastPathSegment
      } catch (error: Throwable) {
        uri.lastPathSegment
      }
  }
}
