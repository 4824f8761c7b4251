// Stand-in of React Native (react-android cannot run on the JVM): a future set once.
package com.facebook.react.common.futures;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

public class SimpleSettableFuture {
  private final CountDownLatch done = new CountDownLatch(1);
  private Object result;
  private Exception exception;

  /**
   * A second set overwrites; React Native's throws IllegalStateException.
   */
  public void set(Object result) {
    this.result = result;
    done.countDown();
  }

  public void setException(Exception exception) {
    this.exception = exception;
    done.countDown();
  }

  public Object get() throws InterruptedException, ExecutionException {
    done.await();
    if (exception != null) throw new ExecutionException(exception);
    return result;
  }
}
