/*
 * Builds a flat grid mesh of fixed 100 by 100 size with one vertex per grid point and two
 * triangles per cell. It then shifts the grid so it spans x 0 to 100 and y -100 to 0.
 */
package com.cmcm.gl.engine.mesh;

import com.cmcm.gl.engine.math.MeshData;
import com.cmcm.gl.engine.math.buffer.ShortIndexBuffer;

public class GridMesh extends MeshBuffer {
  private int cols;
  private int rows;
  private float width = 100.0F;
  private float height = 100.0F;

  public GridMesh(int paramInt1, int paramInt2) {
    this(paramInt1, paramInt2, false);
  }

  public GridMesh(int paramInt1, int paramInt2, boolean dynamic) {
    MeshData localMeshData = new MeshData(paramInt1 * 4 * paramInt2, true, false, dynamic);
    ShortIndexBuffer localShortIndexBuffer = new ShortIndexBuffer(paramInt1 * 2 * paramInt2);
    this.cols = paramInt1;
    this.rows = paramInt2;
    float fx = this.width / paramInt1;
    float fy = this.height / paramInt2;
    float f3 = this.width / 2.0F;
    float f4 = this.height / 2.0F;
    int i = 0;
    int j;
    while (i <= paramInt2)
    {
      j = 0;
      while (j <= paramInt1)
      {
        // For a 1x1 grid the shifted vertices are (100,-100) uv(1,1), (0,-100) uv(0,1), (100,0)
        // uv(1,0) and (0,0) uv(0,0), so u grows with x and v grows downward.
        localMeshData.addVertex( -(j * fx - f3)+ 0.0F, i * fy - f4, 0.0F, 
        1.0F - (float) j / paramInt1, 1.0F - (float) i / paramInt2, 0.0F, 0.0F, -1.0F, 
        1.0F, 1.0F, 1.0F, 1.0F);
        j += 1;
      }
      i += 1;
    }
    paramInt2 = paramInt1 + 1;
    paramInt1 = 1;
    int k;
    int n;
    while (paramInt1 <= this.rows) {
      j = 1;
      i = paramInt1;
      while (j <= this.cols) {
        // Each row has cols + 1 points; for a 1x1 grid, k = 3 and n = 1, which gives the quad (0,
        // 1, 3, 2).
        k = i * paramInt2 + j;
        n = k - paramInt2;
        addQuadIndices(localShortIndexBuffer, n - 1, n, k, k - 1);
        j+=1;
      }
      i = paramInt1 + 1;
      paramInt1 = i;
    }
    setData(localMeshData, localShortIndexBuffer);
    translateVertices(50.0F, -50.0F, 0.0F);
  }

  public float getWidth() {
    return this.width;
  }

  public float getHeight() {
    return this.height;
  }
}
