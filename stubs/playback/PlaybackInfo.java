// Stand-in of media3's playback info (a decoder engine): timeline, period and positions.
package playback;

public final class PlaybackInfo {
  public final Timeline timeline;
  public final MediaPeriodId periodId;
  public final long requestedPositionUs, positionUs;

  public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, long requestedPositionUs, long positionUs) {
    this.timeline = timeline;
    this.periodId = periodId;
    this.requestedPositionUs = requestedPositionUs;
    this.positionUs = positionUs;
  }
}
