// Stand-in of media3's bandwidth meter (a network engine).
package bandwidth;

public interface BandwidthMeter {
  void onNetworkTypeChanged(int networkType);
}
