// Stand-in of datatransport's event priority (Google's event transport).
package scheduling;

public enum Priority { DEFAULT, VERY_LOW, HIGHEST }
