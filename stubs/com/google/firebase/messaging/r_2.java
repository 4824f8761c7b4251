// Stand-in of Firebase Messaging's server client (r_2; Firebase's servers), played by the caller.
package com.google.firebase.messaging;

import java.io.IOException;

public interface r_2 {
  void deleteToken() throws IOException;
}
