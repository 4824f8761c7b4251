// Stand-in of androidx.fragment's Fragment (named as a type only).
package androidx.fragment.app;

public class Fragment {}
