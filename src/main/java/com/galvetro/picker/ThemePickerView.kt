/*
 * Draws a horizontal hue gradient bar with a round thumb and lets the user drag it to pick a hue.
 * Touches update the hue, redraw the bar and send throttled onUpdate events, with a final onCommit
 * on release. Colors sent out always use a fixed saturation and value, so only the hue is really
 * chosen. setColorValue sets the hue from JS without emitting any event.
 */
package com.galvetro.picker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.view.MotionEvent
import android.view.View
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.galvetro.media.NotificationAudioHelper

/**
 * Custom view para a barra de hue com o thumb. Captura o touch direto aqui.
 */
class ThemePickerView(context: Context) : View(context) {

  /**
   * Converts dp to pixels; at density 3, dp(11f) is 33 px.
   */
  private fun dp(value: Float): Float = value * resources.displayMetrics.density

  private val track = RectF()
  private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val thumbFill = Paint(Paint.ANTI_ALIAS_FLAG)
  private val thumbRing = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    strokeWidth = dp(2.5f)
    color = Color.WHITE
  }
  private val path = Path()

  /**
   * Hue in degrees, 0 to 360, the only color state the view keeps.
   */
  private var hue: Float = 30f
  /**
   * Time of the last onUpdate, used for the 16 ms throttle.
   */
  private var lastEmitAt = 0L
  /**
   * True only between a down and its up or cancel, so moves after a cancel are ignored.
   */
  private var tracking = false

  /** Envia a cor atual como string hex para o JS. */
  private fun emit(commit: Boolean) {
    // Nothing is sent when the view is not hosted in a ReactContext.
    val reactContext = context as? ReactContext ?: return
    val payload = Arguments.createMap().apply { putString("color", hex()) }
    reactContext.getJSModule(RCTEventEmitter::class.java)
        .receiveEvent(
            id,
            if (commit) "onCommit" else "onUpdate",
            payload)
  }

  private fun hex(): String {
    // The mask drops the alpha byte, so 0xFF996633 becomes #996633.
    return String.format("#%06X", 0xFFFFFF and hueColor())
  }

  private fun hueColor(): Int =
      Color.HSVToColor(floatArrayOf(hue, 0.95f, 0.6f))

  private fun updateFrom(x: Float) {
    // x is clamped to the track, so on a 400 px track x = 100 gives t = 0.25 and hue 90; dragging
    // past either end pins the hue at 0 or 360.
    val t = ((x - track.left) / track.width()).coerceIn(0f, 1f)
    hue = t * 360f
    invalidate()
    val now = System.currentTimeMillis()
    // At most one onUpdate per 16 ms; skipped positions still redraw, and the commit on release
    // carries the final hue.
    if (now - lastEmitAt >= 16) {
      lastEmitAt = now
      emit(commit = false)
    }
  }

  private fun vibrateLight() {
    val vibrator =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
          (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
              ?.defaultVibrator
        } else {
          @Suppress("DEPRECATION")
          context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    // Devices without a vibrator get no feedback.
    if (vibrator == null || !vibrator.hasVibrator()) return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(NotificationAudioHelper.oneShotVibration())
    } else {
      @Suppress("DEPRECATION")
      vibrator.vibrate(12L)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // Height is fixed at 32 dp whatever the parent asks for.
    setMeasuredDimension(
        View.resolveSize(suggestedMinimumWidth, widthMeasureSpec), dp(32f).toInt())
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    // The track fills the whole view and the gradient spans its width, clamped at the ends.
    track.set(0f, 0f, w.toFloat(), h.toFloat())
    trackPaint.shader = LinearGradient(
        0f, 0f, w.toFloat(), 0f,
        intArrayOf(
            0xFFFF0000.toInt(), 0xFFFF8800.toInt(), 0xFFFFFF00.toInt(),
            0xFF00FF00.toInt(), 0xFF00FFFF.toInt(), 0xFF0000FF.toInt(),
            0xFFFF00FF.toInt(), 0xFFFF0000.toInt()),
        null, Shader.TileMode.CLAMP)
  }

  override fun onDraw(canvas: Canvas) {
    path.reset()
    // A corner radius of half the height turns the track into a pill.
    path.addRoundRect(track, track.height() / 2f, track.height() / 2f, Path.Direction.CW)
    canvas.save()
    canvas.clipPath(path)
    canvas.drawRect(track, trackPaint)
    canvas.restore()

    // Thumb x follows the hue linearly, so hue 180 puts it at the middle of the track.
    val cx = track.left + (hue / 360f) * track.width()
    val cy = track.centerY()
    thumbFill.color = hueColor()
    canvas.drawCircle(cx, cy, dp(11f), thumbFill)
    canvas.drawCircle(cx, cy, dp(11f), thumbRing)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Stops scrolling parents from taking over the drag.
        parent?.requestDisallowInterceptTouchEvent(true)
        tracking = true
        vibrateLight()
        updateFrom(event.x)
        return true
      }
      MotionEvent.ACTION_MOVE -> {
        if (tracking) updateFrom(event.x)
        return tracking
      }
      MotionEvent.ACTION_UP -> {
        if (tracking) {
          updateFrom(event.x)
          tracking = false
          emit(commit = true)
          // The commit goes out before performClick; the parent may intercept again only after the
          // gesture ends.
          performClick()
          parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
      }
      MotionEvent.ACTION_CANCEL -> {
        // A cancel sends no commit; the hue keeps the last dragged value.
        tracking = false
        parent?.requestDisallowInterceptTouchEvent(false)
        return true
      }
    }
    return super.onTouchEvent(event)
  }

  override fun performClick(): Boolean {
    super.performClick()
    return true
  }

  fun setColorValue(hex: String) {
    // Unparseable strings are ignored and the hue stays as it was.
    val color = try {
      Color.parseColor(hex)
    } catch (e: IllegalArgumentException) {
      return
    }
    val hsv = FloatArray(3)
    Color.colorToHSV(color, hsv)
    // Only the hue is kept, and the input's saturation and value are dropped, so #FF0000 comes
    // back out as the bar's own darker red.
    hue = hsv[0]
    invalidate()
  }
}
