/*
 * Registers the native hue bar with React Native. The generated delegate routes incoming props to
 * setColor. The exported constants let the view's onUpdate and onCommit events reach the
 * same-named JS props.
 */
package com.galvetro.picker

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.ThemePickerManagerDelegate
import com.facebook.react.viewmanagers.ThemePickerManagerInterface

/**
 * Gerenciador da view nativa da barra de hue ([ThemePickerView]).
 */
class ThemePickerManager :
    SimpleViewManager<ThemePickerView>(),
    ThemePickerManagerInterface<ThemePickerView> {

  private val delegate = ThemePickerManagerDelegate<ThemePickerView, ThemePickerManager>(this)

  override fun getDelegate(): ThemePickerManagerDelegate<ThemePickerView, ThemePickerManager> =
      delegate

  override fun getName(): String = "ThemePicker"

  public override fun createViewInstance(reactContext: ThemedReactContext): ThemePickerView {
    return ThemePickerView(reactContext)
  }

  /**
   * A null color is ignored and the bar keeps its current hue.
   */
  override fun setColor(view: ThemePickerView, color: String?) {
    if (color != null) view.setColorValue(color)
  }

  /**
   * Names must match the event names ThemePickerView passes to receiveEvent, or the events never
   * reach JS.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
      mutableMapOf(
          "onUpdate" to mapOf("registrationName" to "onUpdate"),
          "onCommit" to mapOf("registrationName" to "onCommit"))
}
