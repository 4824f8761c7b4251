// Stand-in of Firebase's component factory (Firebase's client SDK).
package components;

public interface ComponentFactory {
  Object create(ComponentContainer container);
}
