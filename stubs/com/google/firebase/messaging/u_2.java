// Stand-in of Firebase Messaging's token store (u_2; Firebase's client SDK): tokens in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;

public final class u_2 {
  /** Opens the token store once and drops the app's token. */
  public static void b(Context context) {
    if (FirebaseMessaging.m == null) {
      FirebaseMessaging.m = context.getSharedPreferences("com.google.android.gms.appid", 0);
    }
    FirebaseMessaging.m.edit().remove("token").apply();
  }
}
