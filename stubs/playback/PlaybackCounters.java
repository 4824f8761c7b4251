// Stand-in of media3's decoder counters (a decoder engine).
package playback;

public class PlaybackCounters {}
