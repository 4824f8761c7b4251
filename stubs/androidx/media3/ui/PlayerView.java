// Stand-in of media3's PlayerView (a renderer): shows a player; there are no frames to draw and no
// buffering to show. Its controller is reduced to the fullscreen button, which calls the listener
// with the fullscreen state it switches to.
package androidx.media3.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
  public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;

  public interface FullscreenButtonClickListener {
    void onFullscreenButtonClick(boolean isFullScreen);
  }

  private final ImageButton fullscreenButton;
  private Player player;
  private boolean useController = true;
  private boolean fullScreen;
  private FullscreenButtonClickListener fullscreenListener;

  public PlayerView(Context context) {
    super(context);
    fullscreenButton = new ImageButton(context);
    fullscreenButton.setContentDescription("Fullscreen");
    fullscreenButton.setOnClickListener(v -> {
      fullScreen = !fullScreen;
      fullscreenListener.onFullscreenButtonClick(fullScreen);
    });
    addView(fullscreenButton);
    updateButton();
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlayer(Player player) {
    this.player = player;
  }

  public boolean getUseController() {
    return useController;
  }

  public void setUseController(boolean useController) {
    this.useController = useController;
    updateButton();
  }

  public void setShowBuffering(int showBuffering) {}

  /**
   * Does nothing here; in media3 it sets whether the controls show by themselves.
   */
  public void setControllerAutoShow(boolean controllerAutoShow) {}

  public void setFullscreenButtonClickListener(FullscreenButtonClickListener listener) {
    fullscreenListener = listener;
    updateButton();
  }

  private void updateButton() {
    fullscreenButton.setVisibility(useController && fullscreenListener != null ? VISIBLE : GONE);
  }
}
