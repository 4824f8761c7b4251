package com.galvetro.media

import android.annotation.SuppressLint
import android.app.Application
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Build
import android.util.Log
import com.livekit.reactnative.LiveKitReactNative
import com.livekit.reactnative.audio.AudioType
import com.oney.WebRTCModule.WebRTCModuleOptions
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.Executors
import livekit.org.webrtc.audio.JavaAudioDeviceModule

// Coloca o som do celular dentro da transmissão da tela, no dispositivo
// mesmo. Aqui nós abrimos um AudioRecord de áudio de dentro de outros
// aplicativos (AudioPlaybackCapture), lemos do lado do WebRTC e somamos
// com o que o microfone já tem.
object ScreenAudioMixer : JavaAudioDeviceModule.AudioBufferCallback {
  /**
   * Only set after a successful install, so ScreenAudioModule can tell whether the current WebRTC
   * module is this one.
   */
  @Volatile var installed: JavaAudioDeviceModule? = null
    private set

  @Volatile private var projection: MediaProjection? = null
  @Volatile private var record: AudioRecord? = null
  @Volatile var micOpen = true
  @Volatile var gain = 0.9f

  /**
   * Format key of the live AudioRecord, as "channels/sampleRate". A buffer with any other key is
   * not mixed until a matching record exists.
   */
  @Volatile private var recordKey = ""
  @Volatile private var pendingKey = ""
  private val worker = Executors.newSingleThreadExecutor()
  private var scratch = ByteArray(0)

  // Troca o ADM do LiveKit (campo privado "adm") por um que entrega cada
  // buffer do microfone para onBuffer.
  fun install(app: Application) {
    try {
      val sdk = Build.VERSION.SDK_INT
      val module = JavaAudioDeviceModule.builder(app)
        .setUseHardwareAcousticEchoCanceler(sdk >= Build.VERSION_CODES.Q)
        .setUseHardwareNoiseSuppressor(sdk >= Build.VERSION_CODES.Q)
        .setAudioAttributes(AudioType.CommunicationAudioType().audioAttributes)
        .setSamplesReadyCallback(LiveKitReactNative.audioRecordSamplesDispatcher)
        .setAudioBufferCallback(this)
        .createAudioDeviceModule()
      // LiveKitReactNative keeps its module in a private field. The old one is released before
      // being replaced. Any failure here is only logged, and installed stays unchanged.
      val admField = LiveKitReactNative::class.java.getDeclaredField("adm")
      admField.isAccessible = true
      (admField.get(LiveKitReactNative) as? JavaAudioDeviceModule)?.release()
      admField.set(LiveKitReactNative, module)
      WebRTCModuleOptions.getInstance().audioDeviceModule = module
      installed = module
    } catch (error: Throwable) {
      Log.w(TAG, "Mixer de áudio da tela indisponível", error)
    }
  }

  // Pede ao worker para criar o AudioRecord. A chave é o formato
  // (canais e taxa): só fica um pedido pendente por formato.
  @SuppressLint("MissingPermission")
  private fun requestRecord(channels: Int, sampleRate: Int, key: String) {
    // Keeps more than one creation request per format from queueing while buffers keep arriving.
    // The finally below clears it, so a failed attempt is retried on the next buffer.
    if (pendingKey == key) return
    pendingKey = key
    worker.execute(ScreenRenderRunnable(channels, sampleRate, key))
  }

  // Body of the worker task (ScreenRenderRunnable mode 0) that creates the AudioRecord.
  @SuppressLint("MissingPermission")
  @JvmStatic
  fun createRecord(channels: Int, sampleRate: Int, key: String) {
      try {
        val p = projection ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          try {
            val config = AudioPlaybackCaptureConfiguration.Builder(p)
              .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
              .addMatchingUsage(AudioAttributes.USAGE_GAME)
              .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
              .build()
            val mask =
              if (channels == 2) AudioFormat.CHANNEL_IN_STEREO
              else AudioFormat.CHANNEL_IN_MONO
            val minimum = AudioRecord.getMinBufferSize(sampleRate, mask, AudioFormat.ENCODING_PCM_16BIT)
            val record = AudioRecord.Builder()
              .setAudioFormat(
                AudioFormat.Builder()
                  .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                  .setSampleRate(sampleRate)
                  .setChannelMask(mask)
                  .build()
              )
              .setBufferSizeInBytes(
                maxOf(minimum * 2, sampleRate * channels * 2 / 5)
              )
              .setAudioPlaybackCaptureConfig(config)
              .build()
            record.startRecording()
            // Se o projection mudou durante a construção, esta instância
            // não vale mais e é descartada. The lock keeps start and stop from running between
            // the check and the swap.
            synchronized(this) {
              if (projection === p) {
                swapRecord(record, key)
              } else {
                record.release()
              }
            }
          } catch (error: Throwable) {
            Log.w(TAG, "Não foi possível capturar o som do celular", error)
          }
        }
      } finally {
        pendingKey = ""
      }
  }

  // Troca o AudioRecord; o anterior é parado e liberado no worker,
  // fora da thread de áudio do WebRTC.
  private fun swapRecord(next: AudioRecord?, key: String) {
    val previous = record
    record = next
    recordKey = key
    if (previous != null && previous !== next) {
      worker.execute {
        try {
          // onBuffer reads from its own local reference, so a read on the WebRTC thread may still
          // be using the previous record. The delay lets that read finish before stop and release.
          Thread.sleep(40)
          previous.stop()
        } catch (error: Throwable) {
        }
        previous.release()
      }
    }
  }

  override fun onBuffer(
    buffer: ByteBuffer,
    audioFormat: Int,
    channelCount: Int,
    sampleRate: Int,
    bytesRead: Int,
    timestampNs: Long,
  ): Long {
    if (audioFormat != AudioFormat.ENCODING_PCM_16BIT) return timestampNs
    // duplicate leaves the caller's position and limit untouched. All access below uses absolute
    // indexes in little-endian 16-bit PCM.
    val local = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)
    val samples = bytesRead / 2
    // Muting zeroes only the microphone samples. App audio is still added afterwards, so the
    // stream keeps the phone's sound.
    if (!micOpen) {
      var index = 0
      while (index < samples) {
        local.putShort(index * 2, 0)
        index += 1
      }
    }
    if (projection == null) return timestampNs

    val key = "$channelCount/$sampleRate"
    val record = record
    // While the record is missing or was built for another format, the buffer passes through
    // without app audio.
    if (record == null || recordKey != key) {
      requestRecord(channelCount, sampleRate, key)
      return timestampNs
    }

    // Only ever grows and is reused. It is touched only from onBuffer.
    if (scratch.size < bytesRead) scratch = ByteArray(bytesRead)
    val read =
      try {
        // Não bloqueia a thread de áudio do WebRTC: se o AudioRecord não
        // leu nada agora, melhor entregar áudio sem som de apps do que
        // pendurar a captura do microfone.
        record.read(scratch, 0, bytesRead, AudioRecord.READ_NON_BLOCKING)
      } catch (error: Throwable) {
        0
      }
    if (read <= 0) return timestampNs
    // The record may return fewer bytes than the mic buffer holds. Only that many samples are
    // mixed, and the rest stay mic-only.
    val count = read / 2
    var index = 0
    while (index < count) {
      val external =
        ((scratch[index * 2].toInt() and 0xff) or (scratch[index * 2 + 1].toInt() shl 8)).toShort()
      // With gain 0.9, a sample of 20000 adds 18000.
      val scaled = (external * gain).toInt()
      val mixed = local.getShort(index * 2) + scaled
      // Sums clip instead of wrapping. For example, 30000 + 18000 = 48000 becomes 32767.
      local.putShort(index * 2, mixed.coerceIn(-32768, 32767).toShort())
      index += 1
    }
    return timestampNs
  }

  @Synchronized
  fun start(projection: MediaProjection) {
    this.projection = projection
    // Esquece o AudioRecord atual; o próximo buffer pede um novo.
    swapRecord(null, "")
  }

  @Synchronized
  fun stop() {
    projection = null
    swapRecord(null, "")
    // Reset so the next session does not start muted.
    micOpen = true
  }

  private const val TAG = "ScreenAudio"
}
