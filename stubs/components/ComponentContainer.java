// Stand-in of Firebase's component container (Firebase's client SDK): gives a component's dependencies.
package components;

public interface ComponentContainer {
  Object get(Class<?> type);
}
