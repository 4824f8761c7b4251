// Stand-in of media3's horizontal-text-in-vertical-context span (a renderer library): it has no data.
package captions;

public final class EmptySpan {}
