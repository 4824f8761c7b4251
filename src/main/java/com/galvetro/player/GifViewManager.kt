package com.galvetro.player

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.GifViewManagerDelegate
import com.facebook.react.viewmanagers.GifViewManagerInterface

// `GifViewManager` é o gerenciador do componente nativo `GifView`.
// Ele faz a ponte entre o mundo JavaScript e o componente Android.
class GifViewManager : SimpleViewManager<GifView>(), GifViewManagerInterface<GifView> {
    // Define o delegate que lida com a comunicação entre JS e Android.
    private val delegate = GifViewManagerDelegate(this)

    /**
     * Generated delegate that routes props from JS to the setters below.
     */
    public override fun getDelegate() = delegate

    // Nome usado para referenciar este componente no JavaScript.
    public override fun getName() = "GifView"

    /**
     * Each JS instance gets its own view with no shared state.
     */
    public override fun createViewInstance(reactContext: ThemedReactContext) = GifView(reactContext)

    /**
     * A null src clears the image, and a repeated src is ignored by the view.
     */
    override fun setSrc(view: GifView, src: String?) = view.setSrc(src)
}
