// Stand-in of a renamed media library's player state.
package media;

public class PlayerState {}
