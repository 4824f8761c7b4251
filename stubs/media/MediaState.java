// Stand-in of media3's video size (a renderer library).
package media;

public class MediaState {}
