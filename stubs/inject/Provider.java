// Stand-in of Firebase's provider (Firebase's client SDK).
package inject;

public interface Provider {
  Object get();
}
