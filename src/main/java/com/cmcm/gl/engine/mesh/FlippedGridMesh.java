/*
 * Builds the same grid as its parent, then replaces each vertex's u coordinate with 1 - u, so the
 * texture is drawn left-right reversed.
 */
package com.cmcm.gl.engine.mesh;

public class FlippedGridMesh extends GridMesh
{
  public FlippedGridMesh(int paramInt1, int paramInt2)
  {
    super(paramInt1, paramInt2);
    // mirror the u texture coordinate of every vertex
    paramInt2 = getVertexData().getPositions().size();
    paramInt1 = 0;
    while (paramInt1 < paramInt2)
    {
      getVertexData().getUvs().setU(paramInt1, 1.0F - getVertexData().getUvs().getU(paramInt1));
      paramInt1 += 1;
    }
  }
}
