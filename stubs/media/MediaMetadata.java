// Stand-in of media3's media metadata (a renderer library).
package media;

public class MediaMetadata {}
