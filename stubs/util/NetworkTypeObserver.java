// Stand-in of media3's network type observer (a device's network state): the current network type.
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeObserver {
  private final Context context;

  public NetworkTypeObserver(Context context) {
    this.context = context;
  }

  /** 1 offline, 2 wifi, 7 ethernet, 0 another network. */
  public int getNetworkType() {
    NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      return 1;
    }
    int type = info.getType();
    // Cellular networks give 0 here; media3 reports their generation as its own type.
    return type == ConnectivityManager.TYPE_WIFI ? 2 : type == ConnectivityManager.TYPE_ETHERNET ? 7 : 0;
  }
}
