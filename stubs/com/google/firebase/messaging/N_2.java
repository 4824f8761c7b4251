// Stand-in of Firebase Messaging's wake lock holder (N_2; a device's wake lock): intents whose handling
// holds the wake lock.
package com.google.firebase.messaging;

import android.content.Intent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class N_2 {
  public static final Set<Intent> held = ConcurrentHashMap.newKeySet();

  /** The intent's handling is done: its wake lock is let go. */
  public static void b(Intent intent) {
    held.remove(intent);
  }
}
