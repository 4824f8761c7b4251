// Stand-in of a renamed library's record.
package record;

public class Record {}
