package com.galvetro.player

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

// `VideoPlayerView` é um FrameLayout que encapsula o `androidx.media3.ui.PlayerView`.
// Ele gerencia a reprodução de vídeo (ExoPlayer), a sobreposição do botão de play
// e o modo de tela cheia.
@SuppressLint("ViewConstructor")
class VideoPlayerView(context: Context) : FrameLayout(context) {
    // Variáveis de estado para controlar o comportamento do player.
    private var autoplay: Boolean = false
    private var loop: Boolean = false
    /**
     * Last paused value from JS, null until one arrives. A new player follows it before autoplay.
     */
    private var paused: Boolean? = null
    private var src: String? = null
    private var fullscreenDialog: Dialog? = null
    /**
     * At most one player at a time, owned by this view and released on detach or src change.
     */
    private var player: ExoPlayer? = null

    // Componentes de UI que compõem a view.
    private val playerView = PlayerView(context)
    private val playBadge = TextView(context)
    private val fullscreenButton = TextView(context)

    // Bloco de inicialização, onde a view é configurada.
    init {
        // Desabilita os controles padrão do player, já que temos os nossos botões customizados.
        playerView.useController = false
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
        addView(playerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // Configura o ícone de "play" sobreposto ao vídeo.
        playBadge.apply {
            gravity = Gravity.CENTER
            text = "\u25B6"
            setTextColor(Color.WHITE)
            textSize = 20f
            // Black at roughly 60% opacity, so the white glyph stays readable over bright frames.
            background = circle(44f, 0x99000000.toInt())
            contentDescription = "Reproduzir"
            isClickable = false
        }
        addView(playBadge, LayoutParams(dp(44f), dp(44f), Gravity.CENTER))

        // Configura o botão de "tela cheia".
        fullscreenButton.apply {
            gravity = Gravity.CENTER
            text = "\u26F6"
            setTextColor(Color.WHITE)
            textSize = 18f
            background = circle(36f, 0x66000000.toInt())
            contentDescription = "Tela cheia"
            isClickable = true
            setOnClickListener {
                openFullscreen()
            }
        }
        addView(fullscreenButton, LayoutParams(dp(36f), dp(36f), Gravity.END or Gravity.TOP).apply {
            topMargin = dp(8f)
            rightMargin = dp(8f)
        })

        // Configura o clique para pausar/reproduzir o vídeo.
        playerView.setOnClickListener {
            togglePlay()
        }

        playBadge.setOnClickListener {
            togglePlay()
        }
    }

    // Função auxiliar para criar uma forma circular com um fundo de cor sólida.
    private fun circle(radius: Float, color: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        cornerRadius = radius * resources.displayMetrics.density
        // The intrinsic size is in pixels. For example, radius 44 at density 2 gives 88 px.
        setSize(dp(radius), dp(radius))
    }

    // Converte dp (density-independent pixels) para pixels em tempo de execução.
    private fun dp(v: Float) = (v * resources.displayMetrics.density).toInt()

    // Abre o modo de tela cheia.
    private fun openFullscreen() {
        // Without a player there is nothing to show full screen.
        val currentPlayer = player ?: return

        // Stops a second tap from opening a second dialog over the first.
        if (fullscreenDialog?.isShowing == true) {
            return
        }

        val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        val fullscreenView = PlayerView(context).apply {
            setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING)
            setControllerAutoShow(true)
            setFullscreenButtonClickListener { _ ->
                dialog.dismiss()
            }

            // The same player instance is shared, not a copy, so position and state carry over.
            this.player = currentPlayer
        }

        dialog.setContentView(fullscreenView)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Moves the same player back inline, so playback continues where it was instead of
        // restarting.
        dialog.setOnDismissListener { _ ->
            fullscreenView.player = null
            // Only while it is still this view's player: a src change or detach has released it.
            if (player === currentPlayer) playerView.player = currentPlayer
            fullscreenDialog = null
        }

        fullscreenDialog = dialog

        dialog.show()

        // The player is detached from the inline view so that only one surface renders at a time.
        // The dismiss listener reattaches it.
        playerView.player = null
    }

    // Libera o player e as recursos associadas.
    private fun releasePlayer() {
        // The dialog is dismissed before the player is released, so it never keeps showing a
        // released player.
        fullscreenDialog?.dismiss()
        fullscreenDialog = null
        player?.release()
        player = null
        playerView.player = null
    }

    // Inverte o estado de reprodução (play/pause).
    private fun togglePlay() {
        val currentPlayer = player ?: return
        // This is based on isPlaying, not playWhenReady. While buffering with playWhenReady true,
        // isPlaying is false, so a tap sets playWhenReady to true again and does not pause.
        currentPlayer.playWhenReady = !currentPlayer.isPlaying
    }

    // A player released on detach is made again for the same src when the view returns.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (player == null) {
            val current = src
            src = null
            setSrc(current)
        }
    }

    // Garante que o player é liberado quando a view é removida da tela.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }

    // Métodos públicos para serem chamados a partir do ViewManager.
    fun setAutoplay(value: Boolean) {
        autoplay = value
    }

    fun setLoop(value: Boolean) {
        loop = value
        // Also stored, so a player created for the next src gets the same repeat mode.
        player?.repeatMode = if (value) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
    }

    fun setPaused(value: Boolean) {
        // Also stored, so a player created for a later src keeps the requested state.
        paused = value
        player?.let { it.playWhenReady = !value }
    }

    fun setSrc(newSrc: String?) {
        // Se a fonte não mudou, não fazemos nada.
        if (src == newSrc) {
            return
        }

        // Updated before the release, so a null or empty src also tears down the current player.
        src = newSrc

        // Libera o player atual antes de criar um novo.
        releasePlayer()

        // Null or empty src leaves the view with no player, and taps do nothing.
        if (newSrc.isNullOrEmpty()) {
            return
        }

        // Cria e configura uma nova instância do ExoPlayer.
        val nextPlayer = ExoPlayer.Builder(context).build()
        val mediaSource = MediaItem.fromUri(newSrc)

        // Configura o player com a fonte do vídeo.
        nextPlayer.setMediaItem(mediaSource)
        nextPlayer.playWhenReady = paused?.not() ?: autoplay
        nextPlayer.repeatMode = if (loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF

        // Adiciona o listener para atualizar a UI com base no estado do player.
        nextPlayer.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playBadge.visibility = if (isPlaying) GONE else VISIBLE
                playBadge.text = "\u25B6"
                playBadge.contentDescription = if (isPlaying) "Pausar" else "Reproduzir"
            }
        })

        // Prepared after the listener is added, so no isPlaying change is missed.
        nextPlayer.prepare()
        player = nextPlayer
        playerView.player = nextPlayer
        // The listener fires only on changes, so the badge's initial state is set here. When the
        // player is not set to play, the badge stays visible.
        playBadge.visibility = if (nextPlayer.playWhenReady) GONE else VISIBLE
    }
}
