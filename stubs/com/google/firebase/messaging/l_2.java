// Stand-in of Firebase Messaging's intent handler (l_2; Firebase's client SDK).
package com.google.firebase.messaging;

import android.content.Intent;

public interface l_2 {
  void a(Intent intent);
}
