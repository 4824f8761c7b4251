// Stand-in of media3's load event info (a decoder engine).
package source;

public class LoadEventInfo {}
