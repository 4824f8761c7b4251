// Stand-in of a renamed library's listener type.
package handlers;

public interface Listener {}
