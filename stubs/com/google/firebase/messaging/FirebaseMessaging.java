// Stand-in of Firebase Messaging (Firebase's servers): the app context, the server client, auto-init and
// the token store.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public class FirebaseMessaging {
  /** The token store, opened by u_2.b. */
  public static SharedPreferences m;
  public final Context a;
  public final r_2 b;
  public final AutoInit f = new AutoInit();

  public FirebaseMessaging(Context a, r_2 b) {
    this.a = a;
    this.b = b;
  }

  public static final class AutoInit {
    public boolean enabled = true;

    public boolean b() {
      return enabled;
    }
  }
}
