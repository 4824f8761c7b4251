// Stand-in of media3's media period id (a decoder engine): a period, and its ad group if an ad.
package playback;

public record MediaPeriodId(Object periodUid, int adGroupIndex) {
  public boolean isAd() {
    return adGroupIndex != -1;
  }
}
