// Stand-in of Firebase Messaging's request (s_2; Firebase's servers), played by the caller.
package com.google.firebase.messaging;

public interface s_2 {
  Object a() throws Exception;
}
