/*
 * Configures the React Native host for the app and, when the process starts, runs one-time setup:
 * the audio and WebRTC libraries, custom fonts, the native library loader, the New Architecture,
 * and three notification channels. MainActivity reaches the running React context through
 * reactHost to send events to JS.
 */
package com.galvetro

import android.app.Application
import android.app.NotificationChannel
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.facebook.react.soloader.OpenSourceMergedSoMapping
import com.facebook.soloader.SoLoader
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.oney.WebRTCModule.WebRTCModuleOptions
import com.oney.WebRTCModule.g_2
import com.galvetro.matrixcrypto.MatrixCryptoPackage
import com.galvetro.media.ForegroundPlatformHelper
import com.galvetro.media.MediaPackage
import com.galvetro.media.NotificationAudioHelper
import com.galvetro.media.ScreenAudioMixer
import com.galvetro.picker.ThemePickerPackage

class MainApplication : Application(), ReactApplication {

  /**
   * Packages are the autolinked PackageList with three app packages appended. The JS entry module
   * is "index", and developer support is turned off.
   */
  override val reactNativeHost: ReactNativeHost =
      object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> =
            PackageList(this).packages.apply {
              add(MatrixCryptoPackage())
              add(MediaPackage())
              add(ThemePickerPackage())
            }

        override fun getJSMainModuleName(): String = "index"

        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true
        override val isHermesEnabled: Boolean = true
      }

  /** Creates the app's notification channels. */
  private fun createNotificationChannels() {
    // Notification channels exist only from API 26, so older devices skip all channel setup, and
    // so does a device where the NotificationManager lookup returns null.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val nm = getSystemService(android.app.NotificationManager::class.java) ?: return

    // One AudioAttributes instance is shared by the sounds of all three channels.
    val attr = AudioAttributes.Builder()
      .setUsage(AudioAttributes.USAGE_NOTIFICATION)
      .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
      .build()

    g_2.a()
    val defaultChannel = NotificationAudioHelper.createDefaultChannel()
    ForegroundPlatformHelper.setGeneralChannelDescription(defaultChannel)
    defaultChannel.setSound(soundUri(this, "notify_default"), attr)
    // Vibration patterns alternate off and on durations in milliseconds. Here that means no delay,
    // a 180 ms buzz, a 120 ms pause, then another 180 ms buzz.
    defaultChannel.setVibrationPattern(longArrayOf(0, 180, 120, 180))
    ForegroundPlatformHelper.enableChannelVibration(defaultChannel)

    g_2.a()
    val urgentChannel = ForegroundPlatformHelper.createBipChannel()
    NotificationAudioHelper.setBipAlarmDescription(urgentChannel)
    urgentChannel.setSound(soundUri(this, "bip_alarm"), attr)
    // This is a longer pattern of three buzzes (300, 300 and 450 ms) separated by 150 ms pauses,
    // 1350 ms in all.
    urgentChannel.setVibrationPattern(longArrayOf(0, 300, 150, 300, 150, 450))
    ForegroundPlatformHelper.enableChannelVibration(urgentChannel)

    g_2.a()
    val chatChannel = NotificationAudioHelper.createQuietChannel()
    ForegroundPlatformHelper.setChatChannelDescription(chatChannel)
    chatChannel.setSound(soundUri(this, "notify_default"), attr)
    chatChannel.setVibrationPattern(longArrayOf(0, 180, 120, 180))
    ForegroundPlatformHelper.enableChannelVibration(chatChannel)

    nm.createNotificationChannels(listOf(defaultChannel, urgentChannel, chatChannel))
  }

  private fun soundUri(app: MainApplication, name: String): Uri {
    return Uri.parse("android.resource://${app.packageName}/raw/$name")
  }

  /**
   * Each read calls getDefaultReactHost with the application context and reactNativeHost.
   */
  override val reactHost: ReactHost
    get() = DefaultReactHost.getDefaultReactHost(applicationContext, reactNativeHost)

  override fun onCreate() {
    super.onCreate()
    LiveKitReactNative.setup(this, AudioType.CommunicationAudioType())
    ScreenAudioMixer.install(this)
    // Let react-native-webrtc run its own media projection service.
    WebRTCModuleOptions.getInstance().enableMediaProjectionService = true
    com.facebook.react.common.assets.ReactFontManager.getInstance().addCustomFont(this, "PlusJakartaSans", com.galvetro.R.font.plus_jakarta_sans)
    com.facebook.react.common.assets.ReactFontManager.getInstance().addCustomFont(this, "SpaceGrotesk", com.galvetro.R.font.space_grotesk)
    // SoLoader is initialized before DefaultNewArchitectureEntryPoint.load(), which loads native
    // libraries through it.
    SoLoader.init(this, OpenSourceMergedSoMapping)
    DefaultNewArchitectureEntryPoint.load()
    // Create notification channels
    createNotificationChannels()
  }
}
