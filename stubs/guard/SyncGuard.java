// Stand-in of datatransport's synchronization guard (Google's event transport): work run in one transaction.
package guard;

public interface SyncGuard {
  interface CriticalSection {
    Object execute();
  }
}
