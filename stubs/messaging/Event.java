// Stand-in of a renamed messaging library's event.
package messaging;

public class Event {}
