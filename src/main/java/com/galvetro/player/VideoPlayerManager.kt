package com.galvetro.player

import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.viewmanagers.VideoPlayerManagerDelegate
import com.facebook.react.viewmanagers.VideoPlayerManagerInterface

// `VideoPlayerManager` é o gerenciador do componente nativo `VideoPlayerView`.
// Ele faz a ponte entre o mundo JavaScript e o componente Android.
class VideoPlayerManager() : SimpleViewManager<VideoPlayerView>(),
    VideoPlayerManagerInterface<VideoPlayerView> {
    // Define o delegate que lida com a comunicação entre JS e Android.
    private val delegate = VideoPlayerManagerDelegate(this)

    /**
     * Generated delegate that maps the src, autoplay, loop and paused props to the setters below.
     */
    public override fun getDelegate() = delegate

    // Nome usado para referenciar este componente no JavaScript.
    public override fun getName() = "VideoPlayer"

    /**
     * Each instance owns its own player, created only once a src arrives.
     */
    public override fun createViewInstance(reactContext: ThemedReactContext) = VideoPlayerView(reactContext)

    override fun setSrc(view: VideoPlayerView, src: String?) = view.setSrc(src)

    /**
     * Only affects players created by a later src change.
     */
    override fun setAutoplay(view: VideoPlayerView, value: Boolean) = view.setAutoplay(value)

    override fun setLoop(view: VideoPlayerView, value: Boolean) = view.setLoop(value)

    /**
     * Also kept for a player made later, which follows it before autoplay.
     */
    override fun setPaused(view: VideoPlayerView, value: Boolean) = view.setPaused(value)
}
