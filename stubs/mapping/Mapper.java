// Stand-in of a renamed library's mapper.
package mapping;

public interface Mapper {
  Object map(Object o);
}
