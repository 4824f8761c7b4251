package com.galvetro.media

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule

/** Repassa ao JS o GIF escolhido no teclado (evento "onGifCommit"). */
class GifInputModule(private val reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext) {

  /** Emite ao JS o caminho do GIF escolhido. */
  fun emitGif(path: String) {
    android.util.Log.d("GifInput", "emitGif path=$path")
    // The event name must match the name the JS side listens for.
    reactContext.emitDeviceEvent("onGifCommit", path)
  }

  override fun getName(): String = "GifInput"
}
