// Stand-in of Firebase's provider (Firebase's client SDK): a value given on request.
package providers;

public interface DeferredValue {
  Object get();
}
