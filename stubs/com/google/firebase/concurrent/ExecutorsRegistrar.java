// Stand-in of Firebase's executors registrar (Firebase's client SDK): its shared lazy executor.
package com.google.firebase.concurrent;

import components.Lazy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorsRegistrar {
  public static final Lazy<ExecutorService> c = new Lazy<>(Executors::newCachedThreadPool);
}
