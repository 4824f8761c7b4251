package com.galvetro.media

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.galvetro.R

/** Foreground service that keeps the app receiving Bips and messages while it is closed. */
class KeepAliveService : Service() {

  override fun onBind(intent: Intent?): IBinder? = null

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    // Channels exist from API 26. Creating an existing channel again only updates its name and
    // description.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationAudioHelper.createKeepAliveChannel()
      NotificationAudioHelper.setKeepAliveDescription(channel)
      getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
    }
    // Rebuilt on every start command, so startForeground is called after every start, as a
    // foreground start requires.
    val notification = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setContentTitle(getString(R.string.app_name))
        .setOngoing(true)
        .build()
    // Without a type argument the manifest's type (dataSync) applies.
    startForeground(NOTIFICATION_ID, notification)
    // Restarted by the system if it is killed.
    return START_STICKY
  }

  companion object {
    private const val CHANNEL_ID = "galvetro_keepalive"
    private const val NOTIFICATION_ID = 4101

    fun start(ctx: Context) {
      val intent = Intent(ctx, KeepAliveService::class.java)
      // From API 26 a plain startService from the background can throw IllegalStateException.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        ForegroundPlatformHelper.startKeepAliveService(ctx, intent)
      } else {
        ctx.startService(intent)
      }
    }

    /**
     * stopService ends the service however many times it was started.
     */
    fun stop(ctx: Context) {
      ctx.stopService(Intent(ctx, KeepAliveService::class.java))
    }
  }
}
