package com.galvetro.media

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.galvetro.player.GifViewManager
import com.galvetro.player.VideoPlayerManager

/** Registers the media, files and system modules, and the GIF and video views. */
class MediaPackage : ReactPackage {
  /**
   * Listing a module here is what exposes it to JS, and each module is created per React context.
   */
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
      listOf(
          CallAudioModule(reactContext),
          DeviceCalendarModule(reactContext),
          DocsModule(reactContext),
          GifInputModule(reactContext),
          HapticsModule(reactContext),
          KeepAliveModule(reactContext),
          MediaTransferModule(reactContext),
          PipModule(reactContext),
          ScreenAudioModule(reactContext),
          ShareIntentModule(reactContext),
          StickerPackModule(reactContext),
          SystemSoundsModule(reactContext),
          VoiceNoteModule(reactContext),
      )

  /**
   * The GIF and video views are registered alongside the modules, so JS can render them.
   */
  override fun createViewManagers(
      reactContext: ReactApplicationContext
  ): List<ViewManager<*, *>> = listOf(GifViewManager(), VideoPlayerManager())
}
