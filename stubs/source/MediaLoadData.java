// Stand-in of media3's media load data (a decoder engine).
package source;

public class MediaLoadData {}
