// Stand-in of Fresco's priority thread factory: its threads run at the factory's priority.
package com.facebook.imagepipeline.core;

import android.os.Process;

public class PriorityThreadFactory {
  public final int priority;

  public PriorityThreadFactory(int priority) {
    this.priority = priority;
  }

  public static void a(PriorityThreadFactory factory, Runnable runnable) {
    try {
      Process.setThreadPriority(factory.priority);
    } catch (Throwable ignored) {
      // Fresco runs the task at the thread's own priority then.
    }
    runnable.run();
  }
}
