package com.galvetro.media

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import java.io.File
import org.json.JSONObject

/**
 * Suporte a documentos do chat: seleção, importação, leitura, abertura e área
 * de transferência.
 */
class DocsModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  companion object {
    /**
     * Request code that marks this module's picker result; the listener sees every activity result
     * of the app and drops all others.
     */
    private const val PICK_DOCUMENT = 47110
    private const val AUTHORITY_SUFFIX = ".fileprovider"

    /** Settles a call on the UI thread: "ok" without an error, else a "DOCS" rejection. */
    @JvmStatic
    fun settle(promise: Promise, error: String?) {
      if (error == null) promise.resolve("ok") else promise.reject("DOCS", error)
    }
  }

  /**
   * Seleção de documento pelo usuário (resultado via Promise).
   *
   * Protocolo (JSON em String, decodificação no JS):
   *  - seleção: { path, name, mimetype, size } — `path` é CÓPIA no cacheDir.
   *  - cancelamento: { cancelled: true } (não é erro).
   *  - falha real: reject com code "DOCS".
   */
  private var pendingPick: Promise? = null

  private val activityListener = object : BaseActivityEventListener() {
    override fun onActivityResult(
      activity: Activity,
      requestCode: Int,
      resultCode: Int,
      intent: Intent?,
    ) {
      // A result with no pending promise is ignored, so it is never resolved twice.
      if (requestCode != PICK_DOCUMENT) return
      val promise = pendingPick ?: return
      // Cleared before resolving so that a new pickDocument call is accepted as soon as this
      // result arrives.
      pendingPick = null
      // A non-OK result and an OK result without a URI are both reported as a cancellation, not as
      // an error.
      val uri: Uri? = if (resultCode == Activity.RESULT_OK) intent?.data else null
      if (uri == null) {
        promise.resolve(JSONObject().put("cancelled", true).toString())
        return
      }
      // A cópia do conteúdo é I/O real: corre fora da thread da UI.
      Thread {
        try {
          promise.resolve(copyToCache(uri).toString())
        } catch (error: Throwable) {
          promise.reject("DOCS", error.message ?: "falha ao ler o documento", error)
        }
      }.start()
    }
  }

  init {
    reactContext.addActivityEventListener(activityListener)
  }

  override fun getName(): String = "Docs"

  private fun authority(): String = reactContext.packageName + AUTHORITY_SUFFIX

  /** Copia o conteúdo do URI para o cacheDir e devolve os metadados da seleção. */
  private fun copyToCache(uri: Uri): JSONObject {
    val resolver = reactContext.contentResolver
    val mimetype = resolver.getType(uri) ?: "application/octet-stream"

    var rawName = ""
    var rawSize = 0L
    // The query may return null or an empty cursor; then the name stays empty and the size stays
    // 0, and both fall back below.
    resolver.query(uri, null, null, null, null)?.use { cursor ->
      if (cursor.moveToFirst()) {
        val nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
        val sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE)
        if (nameColumn >= 0 && !cursor.isNull(nameColumn)) {
          rawName = cursor.getString(nameColumn)
        }
        if (sizeColumn >= 0 && !cursor.isNull(sizeColumn)) {
          rawSize = cursor.getLong(sizeColumn)
        }
      }
    }

    // Nome à prova de traversal e de caractere inválido.
    val name = sanitize(rawName)
    // mkdirs returns false when the directory already exists; the result is not checked on
    // purpose.
    val dir = File(reactContext.cacheDir, "picks").also { it.mkdirs() }
    // The millisecond prefix keeps two picks of the same file name from overwriting each other.
    val file = File(dir, "${System.currentTimeMillis()}-$name")

    val input = resolver.openInputStream(uri)
      ?: throw IllegalStateException("conteúdo inacessível")
    input.use { source ->
      file.outputStream().use { sink -> source.copyTo(sink, DEFAULT_BUFFER_SIZE) }
    }

    return JSONObject()
      .put("path", file.absolutePath)
      .put("name", name)
      .put("mimetype", mimetype)
      .put("size", if (rawSize > 0L) rawSize else file.length())
  }

  private fun sanitize(raw: String): String {
    // Keeps only the last path segment, trimmed and cut to 80 characters; for example "a/b\\c.pdf
    // " becomes "c.pdf".
    val base = raw.substringAfterLast('/').substringAfterLast('\\').trim().take(80)
    // Control characters and <>:"|?* become "_", so "x?.txt" becomes "x_.txt".
    val cleaned = base.replace(Regex("[\\p{Cntrl}<>:\"|?*]"), "_")
    // An empty or blank name becomes "documento", so the file name is never just the timestamp and
    // a dash.
    return if (cleaned.isBlank()) "documento" else cleaned
  }

  /**
   * Importa um arquivo local para o armazenamento INTERNO do app (filesDir/sounds
   * ou filesDir/backgrounds).
   *
   * Devolve { path, name } ou reject("DOCS").
   */
  @ReactMethod
  fun importFile(sourcePath: String, subdir: String, promise: Promise) {
    try {
      // Só "sounds" e "backgrounds" são destinos aceitos; qualquer outro falha.
      val dirName = subdir.substringAfterLast('/').substringAfterLast('\\')
      if (dirName != "sounds" && dirName != "backgrounds") {
        promise.reject("DOCS", "destino não permitido: $subdir")
        return
      }
      val source = File(sourcePath)
      if (!source.isFile) {
        promise.reject("DOCS", "arquivo inexistente: $sourcePath")
        return
      }
      val targetDir = File(reactContext.filesDir, dirName).also { it.mkdirs() }
      // The timestamp prefix keeps repeated imports of the same file from overwriting each other.
      val target = File(targetDir, "${System.currentTimeMillis()}-${source.name}")
      source.inputStream().use { input ->
        target.outputStream().use { output -> input.copyTo(output, DEFAULT_BUFFER_SIZE) }
      }
      promise.resolve(
        JSONObject()
          .put("path", target.absolutePath)
          .put("name", source.name)
          .toString(),
      )
    } catch (error: Throwable) {
      promise.reject("DOCS", error.message ?: "falha ao copiar o arquivo", error)
    }
  }

  /**
   * Apaga um arquivo importado (filesDir/sounds ou filesDir/backgrounds).
   * Fora desses diretórios, ou se não for arquivo, resolve false.
   */
  @ReactMethod
  fun deleteManaged(path: String, promise: Promise) {
    val file = File(path)
    val parent = file.parentFile
    // Only direct children of filesDir/sounds or filesDir/backgrounds qualify; files in deeper
    // subfolders resolve false.
    if (parent != null && parent.parentFile == reactContext.filesDir &&
      (parent.name == "sounds" || parent.name == "backgrounds") && file.isFile
    ) {
      promise.resolve(file.delete())
      return
    }
    promise.resolve(false)
  }

  /**
   * Seletor do SISTEMA (ACTION_OPEN_DOCUMENT): Downloads, nuvem, qualquer app que
   * entregue um document provider. Resolve o JSON do protocolo acima.
   */
  @ReactMethod
  fun pickDocument(promise: Promise) {
    val activity = currentActivity
    if (activity == null) {
      promise.reject("DOCS", "atividade indisponível")
      return
    }
    // There is one pendingPick slot, so a second picker is refused instead of replacing the first
    // promise.
    if (pendingPick != null) {
      promise.reject("DOCS", "seleção já em andamento")
      return
    }
    try {
      val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = "*/*"
      }
      // Set before starting the picker so the result always finds the promise; the catch clears it
      // again if the start fails.
      pendingPick = promise
      activity.startActivityForResult(intent, PICK_DOCUMENT)
    } catch (error: Throwable) {
      pendingPick = null
      promise.reject("DOCS", error.message ?: "seletor de documentos indisponível", error)
    }
  }

  /**
   * Cola o texto da área de transferência. Devolve o texto (string vazia se não
   * houver).
   */
  @ReactMethod
  fun pasteText(promise: Promise) {
    try {
      val clipboard = reactContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      val clip = clipboard.primaryClip
      // Only the first item of the clip is used; coerceToText also turns URI or intent items into
      // text.
      val text = if (clip != null && clip.itemCount > 0) {
        clip.getItemAt(0).coerceToText(reactContext).toString()
      } else {
        ""
      }
      promise.resolve(text)
    } catch (error: Throwable) {
      // Qualquer falha devolve texto vazio.
      promise.resolve("")
    }
  }

  /** Copia texto para a área de transferência. Devolve "ok" (reject "DOCS"). */
  @ReactMethod
  fun copyText(label: String, text: String, promise: Promise) {
    try {
      val clipboard = reactContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
      clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
      promise.resolve("ok")
    } catch (error: Throwable) {
      promise.reject("DOCS", error.message ?: "falha ao copiar", error)
    }
  }

  /** Lê um arquivo local como texto (snippets). Até 256 KiB; maior trunca. */
  @ReactMethod
  fun readText(path: String, promise: Promise) {
    Thread {
      try {
        val file = File(path)
        if (!file.isFile) {
          promise.reject("DOCS", "arquivo inexistente: $path")
          return@Thread
        }
        val limit = 256 * 1024
        // One byte past the limit of 262144 bytes: if it gets filled, the file is larger than the
        // limit and the text is marked truncated.
        val buffer = ByteArray(limit + 1)
        var read = 0
        file.inputStream().use { stream ->
          while (read < buffer.size) {
            val n = stream.read(buffer, read, buffer.size - read)
            if (n < 0) break
            read += n
          }
        }
        val truncated = read > limit
        // The text never holds more than the limit, while size still reports the full file length.
        val text = String(buffer, 0, minOf(read, limit), Charsets.UTF_8)
        promise.resolve(
          JSONObject()
            .put("text", text)
            .put("truncated", truncated)
            .put("size", file.length())
            .toString(),
        )
      } catch (error: Throwable) {
        promise.reject("DOCS", error.message ?: "falha ao ler o texto", error)
      }
    }.start()
  }

  /**
   * Abre um arquivo local (anexo recebido) com o app instalado que o resolver.
   * Sem app instalado para o mimetype, reject("DOCS").
   */
  @ReactMethod
  fun openFile(path: String, mimetype: String, promise: Promise) {
    try {
      val file = File(path)
      if (!file.isFile) {
        promise.reject("DOCS", "arquivo inexistente")
        return
      }
      // The authority must match the FileProvider declared for this package, otherwise
      // getUriForFile throws.
      val uri = FileProvider.getUriForFile(reactContext, authority(), file)
      val intent = Intent(Intent.ACTION_VIEW).apply {
        setDataAndType(uri, mimetype.ifBlank { "*/*" })
        // NEW_TASK is needed because the start comes from a non-activity context; the read grant
        // lets the other app open the content URI.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
      }
      reactContext.startActivity(intent)
      promise.resolve("ok")
    } catch (error: ActivityNotFoundException) {
      promise.reject("DOCS", "nenhum app instalado abre este tipo de arquivo", error)
    } catch (error: Throwable) {
      promise.reject("DOCS", error.message ?: "falha ao abrir o arquivo", error)
    }
  }
}
