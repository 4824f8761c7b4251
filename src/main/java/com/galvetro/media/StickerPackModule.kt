/*
 * Serves two sticker collections to React Native as local file paths, each entry a map with id,
 * label, path, width and height. The fixed pack is decoded from bundled assets, shrunk to at most
 * 256 pixels, background-cut by cutout and cached as PNG in the cache directory, so list redoes
 * that work whenever the cache file is missing. Imported art goes through the same
 * shrink-and-cutout path with a 512 limit, is stored as WebP under filesDir, and is read back by
 * listCustom, described by stickerEntry and removed by deleteSticker. Every bridge method reports
 * any exception by rejecting its promise.
 */
package com.galvetro.media

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

import java.io.File
import java.io.FileOutputStream

/**
 * Acervo de stickers no próprio app, sem rede: artes do pack (assets) e artes importadas,
 * gravadas em arquivo e entregues como caminho.
 */
class StickerPackModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * The module is reached from JavaScript under this name.
     */
    override fun getName() = "StickerPack"

    companion object {
        /** The rule of [StickerFileFilter]: only files that importSticker writes. */
        @JvmStatic
        fun isCustomFile(file: File) = file.name.startsWith("custom-") && file.name.endsWith(".webp")
    }

    /** Sticker do pack: id do asset e rótulo exibido. */
    data class Sticker(val id: String, val label: String)

    /**
     * Each id names both the asset stickers/<id>.png and the cache file <id>-v2.png.
     */
    private val pack = listOf(
        Sticker("gg", "GG"),
        Sticker("bora", "Bora"),
        Sticker("wp", "WP"),
        Sticker("nice", "Nice"),
        Sticker("ez", "EZ"),
        Sticker("afk", "AFK"),
        Sticker("rage", "Rage"),
        Sticker("vamo", "Vamo"),
    )

    /** Garante o acervo no cache e devolve { id, label, path, width, height }. */
    @ReactMethod
    fun list(promise: Promise) {
        try {
            // The cache directory can be cleared by the system, which is why each missing file is
            // rebuilt below instead of assumed present.
            val dir = File(reactApplicationContext.cacheDir, "stickers").apply { mkdirs() }
            val out = Arguments.createArray()
            for (sticker in pack) {
                // The "-v2" suffix is part of the cache key, so files cached under any other name
                // are never read here.
                val file = File(dir, "${sticker.id}-v2.png")
                val w: Int
                val h: Int
                // An existing cache file is taken as already processed, so only its header is
                // decoded for the dimensions.
                if (file.exists()) {
                    // Lê só as dimensões do cache já gravado.
                    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                    BitmapFactory.decodeFile(file.absolutePath, bounds)
                    w = bounds.outWidth
                    h = bounds.outHeight
                } else {
                    // An asset that cannot be opened or decoded throws, which rejects the whole
                    // list rather than skipping that one sticker.
                    reactApplicationContext.assets.open("stickers/${sticker.id}.png").use { input ->
                        val raw = BitmapFactory.decodeStream(input)
                            ?: throw IllegalStateException("asset inválido: ${sticker.id}")
                        val target = 256
                        // Only shrinks, never enlarges: a 1024x768 asset gives 256/1024 = 0.25 and
                        // becomes 256x192, while a 200x100 asset gives min(1, 1.28) = 1 and is
                        // kept as is.
                        val scale = minOf(1f, target.toFloat() / maxOf(raw.width, raw.height))
                        val scaled = if (scale < 1f) {
                            // Truncation can reach 0 for very thin images, so each side is held to
                            // at least 1 pixel.
                            val sw = (raw.width * scale).toInt().coerceAtLeast(1)
                            val sh = (raw.height * scale).toInt().coerceAtLeast(1)
                            Bitmap.createScaledBitmap(raw, sw, sh, true)
                        } else {
                            raw
                        }
                        // Todo sticker é recortado (fundo vira alfa) antes do cache.
                        val bitmap = cutout(scaled)
                        w = bitmap.width
                        h = bitmap.height
                        FileOutputStream(file).use { output ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)
                        }
                        // Bitmaps are recycled only after the PNG is written, and the identity
                        // checks keep a bitmap shared by two steps from being recycled twice.
                        if (bitmap !== scaled) bitmap.recycle()
                        if (scaled !== raw) scaled.recycle()
                        raw.recycle()
                    }
                }
                out.pushMap(
                    Arguments.createMap().apply {
                        putString("id", sticker.id)
                        putString("label", sticker.label)
                        putString("path", file.absolutePath)
                        putInt("width", w)
                        putInt("height", h)
                    },
                )
            }
            // Resolves with the entries in pack order.
            promise.resolve(out)
        } catch (e: Exception) {
            promise.reject("STICKER_PACK", e.message, e)
        }
    }

    @ReactMethod
    fun listCustom(promise: Promise) {
        try {
            val out = Arguments.createArray()
            // If the directory cannot be listed, listFiles gives null and the promise resolves
            // with an empty array.
            customDir().listFiles(StickerFileFilter())
                ?.sortedBy { it.name }
                ?.forEach { file -> out.pushMap(stickerEntry(file.nameWithoutExtension, file)) }
            promise.resolve(out)
        } catch (e: Exception) {
            promise.reject("STICKER_PACK", e.message, e)
        }
    }

    /** Remove um sticker do PRÓPRIO acervo; recusa caminhos fora do diretório custom. */
    @ReactMethod
    fun deleteSticker(path: String, promise: Promise) {
        try {
            val file = File(path)
            // File equality compares path strings, so the path must have exactly the same parent
            // path as customDir(); a relative path or one with ".." segments is refused even if it
            // points into that directory.
            val inCustom = file.parentFile == customDir() && file.name.startsWith("custom-")
            if (!inCustom) {
                promise.reject("STICKER_DELETE", "caminho fora do acervo próprio")
                return
            }
            // Resolves false instead of rejecting when the file is already gone or cannot be
            // deleted.
            promise.resolve(file.delete())
        } catch (e: Exception) {
            promise.reject("STICKER_DELETE", e.message, e)
        }
    }

    /**
     * Imports live under filesDir, so unlike the cached pack they persist, and mkdirs runs on
     * every call so callers never find the directory missing.
     */
    private fun customDir() = File(reactApplicationContext.filesDir, "stickers").apply { mkdirs() }

    /** Adiciona arte própria ao acervo. Aceita URI (picker) ou caminho de arquivo;
     * a arte é decodificada, reduzida (≤512), recortada e regravada no acervo como .webp. */
    @ReactMethod
    fun importSticker(source: String, promise: Promise) {
        try {
            // Picker results arrive as content URIs and need the content resolver; any other
            // string is treated as a file path.
            val bitmap: Bitmap? = if (source.startsWith("content://")) {
                reactApplicationContext.contentResolver.openInputStream(Uri.parse(source))
                    .use { input ->
                        checkNotNull(input) { "sem stream" }
                        BitmapFactory.decodeStream(input)
                    }
            } else {
                BitmapFactory.decodeFile(source)
            }
            // Covers both failures: a null stream is caught in the content branch, and a failed
            // decode in either branch yields null here.
            checkNotNull(bitmap) { "imagem inválida" }
            val target = 512
            // The same downscaling rule as list but capped at 512: a 2000x1000 image scales by
            // 0.256 to 512x256.
            val scale = minOf(1f, target.toFloat() / maxOf(bitmap.width, bitmap.height))
            val scaled = if (scale < 1f) {
                Bitmap.createScaledBitmap(
                    bitmap,
                    (bitmap.width * scale).toInt().coerceAtLeast(1),
                    (bitmap.height * scale).toInt().coerceAtLeast(1),
                    true,
                )
            } else {
                bitmap
            }
            // The millisecond timestamp makes the file name, and stickerEntry later shows it
            // without the prefix as the label.
            val id = "custom-" + System.currentTimeMillis()
            val file = File(customDir(), "$id.webp")
            // WEBP_LOSSLESS pede API 30; abaixo, WEBP.
            val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Bitmap.CompressFormat.WEBP_LOSSLESS
            } else {
                @Suppress("DEPRECATION")
                Bitmap.CompressFormat.WEBP
            }
            // Recorte por cor-chave: amostra as 4 quinas e torna transparente tudo o que fica
            // perto dessa cor e é contíguo à borda (flood-fill).
            val cutout = cutout(scaled)
            // Quality 100 with lossless WebP keeps the cut-out alpha edges exact.
            FileOutputStream(file).use { cutout.compress(format, 100, it) }
            if (cutout !== scaled) cutout.recycle()
            if (scaled !== bitmap) scaled.recycle()
            bitmap.recycle()
            promise.resolve(stickerEntry(id, file))
        } catch (e: Exception) {
            promise.reject("STICKER_IMPORT", e.message, e)
        }
    }

    /**
     * Color-key por flood-fill a partir da borda: pixels contíguos à borda, próximos da cor média
     * dos 4 cantos (ou quase transparentes), viram totalmente transparentes.
     */
    private fun cutout(src: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        // An empty bitmap has no corners to sample, so it is returned unchanged; otherwise a new
        // ARGB_8888 bitmap is always returned, which the callers' identity checks depend on.
        if (w == 0 || h == 0) return src
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        // Amostra os 4 cantos; a cor de fundo é a média deles.
        val corners = intArrayOf(px[0], px[w - 1], px[(h - 1) * w], px[w * h - 1])
        val bgR = corners.sumOf { (it shr 16) and 0xFF } / 4
        val bgG = corners.sumOf { (it shr 8) and 0xFF } / 4
        val bgB = corners.sumOf { it and 0xFF } / 4
        // The squared distance limit is 6912, so a pixel 48 away in every channel (3 × 2304) is
        // still background, and so is one 80 away in a single channel (6400).
        val tolerance = 48 * 48 * 3
        val visited = BooleanArray(w * h)
        val queue = IntArray(w * h)
        var qh = 0
        var qt = 0
        // Marking visited before testing means each pixel is tested once and queued at most once,
        // so a queue of w*h always suffices; only matching pixels are queued, so the fill stops at
        // the subject's edge.
        fun push(i: Int) {
            if (visited[i]) return
            visited[i] = true
            if (distSq(px[i], bgR, bgG, bgB) <= tolerance) {
                // Zero is fully transparent black.
                px[i] = 0
                queue[qt++] = i
            }
        }
        // Seeds every border pixel; corner pixels are pushed twice but the visited check ignores
        // the repeat.
        for (x in 0 until w) { push(x); push((h - 1) * w + x) }
        for (y in 0 until h) { push(y * w); push(y * w + w - 1) }
        // Breadth-first spread to the four direct neighbours, so background enclosed by the
        // subject and not touching the border is kept.
        while (qh < qt) {
            val i = queue[qh++]
            val x = i % w
            val y = i / w
            if (x > 0) push(i - 1)
            if (x < w - 1) push(i + 1)
            if (y > 0) push(i - w)
            if (y < h - 1) push(i + w)
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(px, 0, w, 0, 0, w, h)
        return out
    }

    private fun distSq(p: Int, r: Int, g: Int, b: Int): Int {
        // Alpha below 64 of 255 returns distance 0, so nearly transparent pixels always join the
        // fill whatever their color.
        if ((p ushr 24) < 64) return 0 // já transparente conta como "fundo"
        val dr = ((p shr 16) and 0xFF) - r
        val dg = ((p shr 8) and 0xFF) - g
        val db = (p and 0xFF) - b
        return dr * dr + dg * dg + db * db
    }

    /**
     * Decodes only the header; if the file cannot be read, BitmapFactory leaves width and height
     * at -1.
     */
    private fun stickerEntry(id: String, file: File): WritableMap {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        return Arguments.createMap().apply {
            putString("id", id)
            putString("label", id.removePrefix("custom-"))
            putString("path", file.absolutePath)
            putInt("width", bounds.outWidth)
            putInt("height", bounds.outHeight)
        }
    }
}
