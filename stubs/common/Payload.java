// Stand-in of a renamed library's tracking payload.
package common;

public class Payload {}
