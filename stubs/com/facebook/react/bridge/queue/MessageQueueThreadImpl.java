// Stand-in of React Native (react-android cannot run on the JVM): a call run on a queue thread.
package com.facebook.react.bridge.queue;

import com.facebook.react.common.futures.SimpleSettableFuture;
import java.util.concurrent.Callable;

public class MessageQueueThreadImpl {
  public static void c(SimpleSettableFuture future, Callable callable) {
    try {
      future.set(callable.call());
    } catch (Exception e) {
      future.setException(e);
    }
  }
}
