/*
 * Contract for mesh builders: a run step, plus iterators and counts for points and elements.
 */
import java.util.Iterator;

public interface GridGenerator
{
 public void run();
 public Iterator getGridPointIterator();
 public Iterator getGridElementIterator();
 public int getGridPointCollectionSize();
 public int getGridElementCollectionSize();
}
