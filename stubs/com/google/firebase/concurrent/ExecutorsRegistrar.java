// Stand-in of Firebase's executors registrar (Firebase's client SDK): its shared lazy executors.
package com.google.firebase.concurrent;

import components.Lazy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorsRegistrar {
  public static final Lazy<ScheduledExecutorService> a = new Lazy<>(() -> Executors.newScheduledThreadPool(1));
  public static final Lazy<ExecutorService> c = new Lazy<>(Executors::newCachedThreadPool);
}
