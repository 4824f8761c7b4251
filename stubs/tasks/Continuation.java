// Stand-in of Play services' Continuation (a Google service library).
package tasks;

public interface Continuation {
  Object then(Task task) throws Exception;
}
