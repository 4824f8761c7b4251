package com.galvetro.media

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.galvetro.R

/** The Bip alarm: a notification on the Bip channel (made by MainApplication) and its sound. */
object BipAlarm {
  private const val CHANNEL_ID = "galvetro_bip_v2"
  private const val NOTIFICATION_ID = 4102

  private var player: MediaPlayer? = null

  /** Set from show until clear: while the native alarm is up, it handles the bips JS sees. */
  @Volatile private var raised = false

  /** Posts the alarm and plays raw/bip_alarm once prepared; false when notifications are off. */
  @Synchronized
  fun show(ctx: Context, title: String, body: String): Boolean {
    val nm = NotificationManagerCompat.from(ctx)
    // When notifications are disabled, nothing is posted or played and raised keeps its old value.
    if (!nm.areNotificationsEnabled()) return false
    val notification = NotificationCompat.Builder(ctx, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(title)
        .setContentText(body)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setCategory(NotificationCompat.CATEGORY_ALARM)
        .build()
    nm.notify(NOTIFICATION_ID, notification)
    // The previous player is released first, so a repeated show never plays two sounds at once.
    stopSound()
    player = MediaPlayer().apply {
      // The alarm stream sounds even when notifications are muted.
      setAudioAttributes(
          AudioAttributes.Builder()
              .setUsage(AudioAttributes.USAGE_ALARM)
              .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
              .build())
      setDataSource(ctx, Uri.parse("android.resource://${ctx.packageName}/raw/bip_alarm"))
      setOnPreparedListener(BipAlarmPlayerListener())
      // prepareAsync returns before the sound is ready, and playback waits for the prepared
      // callback.
      prepareAsync()
    }
    raised = true
    return true
  }

  @JvmStatic
  fun onPlayerPrepared(player: MediaPlayer) {
    player.start()
  }

  /**
   * This does not stop the sound, so stopSound must also be called. It is not synchronized, and
   * raised is volatile.
   */
  fun clear(ctx: Context) {
    NotificationManagerCompat.from(ctx).cancel(NOTIFICATION_ID)
    raised = false
  }

  /** Releasing also stops a player that is still preparing. */
  @Synchronized
  fun stopSound() {
    player?.release()
    player = null
  }

  /**
   * bipId is ignored: every bip counts as handled while the alarm is raised.
   */
  fun wasHandled(bipId: String): Boolean = raised
}
