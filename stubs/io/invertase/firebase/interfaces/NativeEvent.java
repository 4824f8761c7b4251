// Stand-in of React Native Firebase's native event.
package io.invertase.firebase.interfaces;

public interface NativeEvent {
  String getEventName();

  Object getEventBody();
}
