package com.galvetro

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import com.galvetro.media.ForegroundPlatformHelper
import com.galvetro.media.NotificationAudioHelper
import com.galvetro.media.PipModule
import com.galvetro.media.ShareIntentModule
import java.io.File
import java.util.WeakHashMap

class MainActivity : ReactActivity() {

    /**
     * Weak keys let detached EditTexts be collected; the map only records which views already have
     * a listener so repeated scans skip them.
     */
    private val hooked = WeakHashMap<View, Boolean>()

    /**
     * Depth-first walk that appends every EditText under the given view, including the view
     * itself.
     */
    private fun collectEditTexts(view: View, out: MutableList<View>) {
        if (view is EditText) out.add(view)
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collectEditTexts(view.getChildAt(i), out)
        }
    }

    private val imageMimeTypes = arrayOf(
        "image/gif", "image/png", "image/jpeg", "image/webp",
    )

    /** Copies image content committed by the keyboard into the cache directory and
     * sends the file path to JS. Returns null when consumed so the keyboard does NOT
     * commit it into the EditText. */
    private fun handleContent(view: View, content: ContentInfoCompat): ContentInfoCompat? {
        Log.d("GifInput", "receiveContent clip=${content.clip.itemCount}")
        // Only the first clip item is handled; an empty clip is passed back unchanged for default
        // handling.
        val first = content.getClip().let { clip ->
            if (clip.itemCount == 0) return content
            clip.getItemAt(0)
        }
        val uri = first.uri ?: return content
        val mime = contentResolver.getType(uri)
        Log.d("GifInput", "uri=$uri mime=$mime")
        // Non-image or unknown content is returned so the EditText receives it as normal.
        if (mime == null || !mime.startsWith("image/")) return content

        try {
            val ext = when (mime) {
                "image/gif" -> "gif"
                "image/png" -> "png"
                "image/jpeg" -> "jpg"
                "image/webp" -> "webp"
                else -> "gif"
            }
            val dir = File(cacheDir, "gboard").apply { mkdirs() }
            // The millisecond timestamp keeps names distinct between commits, e.g.
            // gif-1700000000000.png.
            val outFile = File(dir, "gif-${System.currentTimeMillis()}.$ext")
            contentResolver.openInputStream(uri)?.use { input ->
                outFile.outputStream().use { output -> input.copyTo(output) }
            } ?: return content
            val app = application as? MainApplication
            val reactContext = app?.reactHost?.currentReactContext
            Log.d(
                "GifInput",
                "copied=${outFile.absolutePath} reactContext=${reactContext != null}",
            )
            // With no live React context the file is still written but no event reaches JS, and
            // the content stays consumed.
            reactContext?.emitDeviceEvent("onGifCommit", outFile.absolutePath)
        } catch (_: Throwable) {
            return content
        }
        return null
    }

    private fun hookEditTexts(root: View) {
        val found = mutableListOf<View>()
        collectEditTexts(root, found)
        for (et in found) {
            // Focus changes rescan the whole tree, so without this check each pass would set the
            // listener again on the same field.
            if (hooked.containsKey(et)) continue
            hooked[et] = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ViewCompat.setOnReceiveContentListener(et, imageMimeTypes) { v, content ->
                    handleContent(v, content)
                }
            } else {
                // Below API 31 the compat API keeps the listener and MIME types in view tags.
                ViewCompat.setOnReceiveContentListener(et, imageMimeTypes) { v, content ->
                    handleContent(v, content)
                }
            }
        }
    }


  /**
   * Returns the component name of the main component registered from JavaScript.
   * This is used to schedule rendering of the component.
   */
  override fun getMainComponentName(): String = "galvetro"

  /**
   * Returns the instance of the [ReactActivityDelegate]. We use [DefaultReactActivityDelegate]
   * which allows you to enable New Architecture with a single boolean flag [fabricEnabled]
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)

  override fun onCreate(savedInstanceState: Bundle?) {
      // Passing null instead of the saved state means the activity never restores view state from
      // a previous instance.
      super.onCreate(null)

      // Capture a share intent that launched the activity.
      ShareIntentModule.capture(this, intent)

      // On API 35+, pad the bottom of the content view by the IME inset.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
          // The IME bottom inset replaces the bottom padding while the other sides are kept.
          val content = findViewById<android.view.View>(android.R.id.content)
          ViewCompat.setOnApplyWindowInsetsListener(content) { v, insets ->
              val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
              v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, imeInsets.bottom)
              // Returning the insets unconsumed lets child views still see them.
              insets
          }
          ViewCompat.requestApplyInsets(content)
      }

      // Route keyboard image content through the receive-content handler on every
      // EditText, checking again for new ones whenever focus changes.
      val content = findViewById<View>(android.R.id.content) ?: return
      hookEditTexts(content)
      // EditTexts created after launch are picked up when focus moves, since onCreate sees only
      // the initial tree.
      content.viewTreeObserver.addOnGlobalFocusChangeListener { _, _ ->
          hookEditTexts(content)
      }
  }

  override fun onNewIntent(intent: Intent) {
      super.onNewIntent(intent)
      // Replacing the stored intent means later reads of getIntent see this share rather than the
      // launching one.
      setIntent(intent)
      if (ShareIntentModule.capture(this, intent)) {
          // Tell JS that new shared content is waiting.
          val reactContext = (application as? MainApplication)
              ?.reactHost
              ?.currentReactContext
          // The event has an empty payload; JS is only told to fetch the captured data.
          reactContext?.emitDeviceEvent("onShareIntent", "")
      }
  }

  /**
   * On API 26-30, enters Picture-in-Picture when the user leaves the app and
   * auto-enter is on in [PipModule].
   */
  override fun onUserLeaveHint() {
      super.onUserLeaveHint()
      // Only API 26 through 30 enter here; other versions never start picture-in-picture from this
      // path.
      if (PipModule.autoEnter && Build.VERSION.SDK_INT in Build.VERSION_CODES.O..Build.VERSION_CODES.R) {
          try {
              ForegroundPlatformHelper.preparePictureInPicture()
              val params = NotificationAudioHelper.newPictureInPictureBuilder()
                  .setAspectRatio(Rational(9, 16))
                  .build()
              ForegroundPlatformHelper.enterPictureInPicture(this, params)
          } catch (_: Exception) {
          }
      }
  }
}
