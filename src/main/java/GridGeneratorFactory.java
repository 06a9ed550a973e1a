/**
 * Maps a generator name to a GridGenerator: the two triangle names give Delaunay generators
 * directly, the two quad names wrap the matching triangle generator, built at twice the grid
 * level, in a TriangleToQuadConverter, and any other name, null included, yields null.
 */
public abstract class GridGeneratorFactory
{
 public GridGeneratorFactory()
 {
 }
 public static GridGenerator createGridGenerator(String s,BodyModel bodyModel,int gridLevel)
 {
  GridGenerator gridGenerator=null;
  if ("Dreiecke1".equals(s))
   gridGenerator=new DelaunayGridGenerator(bodyModel,gridLevel);
  else if ("Dreiecke2".equals(s))
   gridGenerator=new DelaunayCentroidGridGenerator(bodyModel,gridLevel);
  else if ("Vierecke1".equals(s))
   gridGenerator=new TriangleToQuadConverter(new DelaunayGridGenerator(bodyModel,2*gridLevel),bodyModel);
  else if ("Vierecke2".equals(s))
   gridGenerator=new TriangleToQuadConverter(new DelaunayCentroidGridGenerator(bodyModel,2*gridLevel),bodyModel);
  return(gridGenerator);
 }
}
