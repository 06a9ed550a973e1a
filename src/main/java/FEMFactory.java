/**
 * Maps three selection strings and the material values to one of eight calculator classes. The
 * simulation name picks linear or non-linear, the mesh type picks triangles or quads, and the form
 * function picks linear or quadratic shape functions. Only the non-linear calculators receive the
 * steps count.
 */
public abstract class FEMFactory
{
 public FEMFactory()
 {
 }
 /**
  * Picks the calculator for the combo box texts of drawingapp. Unknown names, including null,
  * return null.
  */
 public static FiniteElementsCalculator createFiniteElementsCalculator(String simulation,String meshType,String formFunction,BodyModel bodyModel,GridGenerator generator,double poisson,double eModul,int steps)
 {
  FiniteElementsCalculator finiteElementsCalculator=null;
  // Both numbered variants of a mesh name set the same flag, so "Dreiecke1" with "Quadratisch"
  // still yields a quadratic triangle calculator.
  boolean bTriangles="Dreiecke1".equals(meshType)||"Dreiecke2".equals(meshType);
  boolean bQuads="Vierecke1".equals(meshType)||"Vierecke2".equals(meshType);
  boolean bLinear="Linear".equals(formFunction);
  boolean bQuadratic="Quadratisch".equals(formFunction);
  // A mesh or form name outside these sets leaves its flags false, so no branch matches and the
  // initial null is returned even when the simulation name is known.
  if ("Linear".equals(simulation))
   {
    if (bTriangles&&bLinear)
     finiteElementsCalculator=new LinearFiniteElementsCalculator(bodyModel,generator,poisson,eModul);
    else if (bTriangles&&bQuadratic)
     finiteElementsCalculator=new LinearSimTriangularQuadraticFEMCalculator(bodyModel,generator,poisson,eModul);
    else if (bQuads&&bLinear)
     finiteElementsCalculator=new LinearSimQuadLinearFEMCalculator(bodyModel,generator,poisson,eModul);
    else if (bQuads&&bQuadratic)
     finiteElementsCalculator=new LinearSimQuadQuadraticFEMCalculator(bodyModel,generator,poisson,eModul);
   }
  else if ("Nichtlinear".equals(simulation))
   {
    // Only this branch passes steps on; the linear branch ignores it.
    if (bTriangles&&bLinear)
     finiteElementsCalculator=new NLSimTriangularLinearFEMCalculator(bodyModel,generator,poisson,eModul,steps);
    else if (bTriangles&&bQuadratic)
     finiteElementsCalculator=new NLSimTriangularQuadraticFEMCalculator(bodyModel,generator,poisson,eModul,steps);
    else if (bQuads&&bLinear)
     finiteElementsCalculator=new NLSimQuadLinearFEMCalculator(bodyModel,generator,poisson,eModul,steps);
    else if (bQuads&&bQuadratic)
     finiteElementsCalculator=new NLSimQuadQuadraticFEMCalculator(bodyModel,generator,poisson,eModul,steps);
   }
  // The result is null unless exactly one simulation name and one valid mesh and form pairing
  // matched.
  return(finiteElementsCalculator);
 }
}
