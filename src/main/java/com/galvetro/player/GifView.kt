package com.galvetro.player

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import java.io.File

// `GifView` é um ImageView que reproduz GIFs (animados) usando `ImageDecoder`
// no Android 9+. No Android mais antigo, faz fallback para um Bitmap estático.
class GifView(context: Context) : AppCompatImageView(context) {
    /**
     * Last source handed in, kept so repeating the same string is a no-op.
     */
    private var src: String? = null

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    /**
     * The animation stopped on detach starts again when the view is attached again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (drawable as? AnimatedImageDrawable)?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Para a animação quando a view é removida do hierarquia.
        (drawable as? AnimatedImageDrawable)?.stop()
    }

    fun setSrc(source: String?) {
        // Se a fonte não mudou, não fazemos nada.
        if (src == source) {
            return
        }
        // Stored before decoding, so a source that fails to parse or decode is not retried until a
        // different string arrives.
        src = source

        if (source.isNullOrEmpty()) {
            setImageDrawable(null)
            return
        }

        // Converte a URI string em um caminho de arquivo.
        val file = try {
            // A URI with no path leaves the previous image on screen; only null or empty clears
            // it.
            Uri.parse(source).path?.let { File(it) } ?: return
        } catch (_: Exception) {
            null
        }

        // A missing file also keeps whatever was shown before.
        if (file == null || !file.exists()) {
            return
        }

        // Usa `ImageDecoder` no Android 9+ (Pie).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val imageSource = ImageDecoder.createSource(file)

            val drawable = try {
                // The header listener is empty, so the decoder's default size and allocation
                // settings apply.
                ImageDecoder.decodeDrawable(imageSource) { _, _, _ -> }
            } catch (_: Exception) {
                // Ignora erros de decodificação.
                return
            }

            // Se for uma animação, configura o loop e inicia.
            if (drawable is AnimatedImageDrawable) {
                // Loops forever, whatever loop count the file itself declares.
                drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE

                // Garante que o drawable seja exibido apenas após a decodificação.
                setImageDrawable(drawable)
                // Started only after it is attached, so the first frame drawn belongs to this
                // drawable.
                drawable.start()
                return // Retorna para não executar o fallback.
            }

            // Se não for uma animação, mostra como uma imagem estática.
            setImageDrawable(drawable)
        } else {
            // Em versões antigas, decodifica um Bitmap estático.
            setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        }
    }
}
