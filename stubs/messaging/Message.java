// Stand-in of a renamed messaging library's message.
package messaging;

public class Message {}
