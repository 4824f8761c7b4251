// Stand-in of Firebase Messaging's topics subscriber (L_2; Firebase's servers): topic operations wait for
// the next sync, which applies them and completes their tasks.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import tasks.PendingTask;

public class L_2 {
  public final Map<I_2, PendingTask> pending = new LinkedHashMap<>();
  public final Set<String> topics = new LinkedHashSet<>();

  public synchronized PendingTask d(I_2 operation) {
    return pending.computeIfAbsent(operation, op -> new PendingTask());
  }

  public synchronized void f() {
    pending.forEach((op, task) -> {
      if (op.a().equals("S")) topics.add(op.b()); else topics.remove(op.b());
      task.setResult(null);
    });
    pending.clear();
  }
}
