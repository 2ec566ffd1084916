/*
 * Holds shared grid meshes created by initShared; each field stays null until that call, and
 * MatrixUtil reads unitQuad directly.
 */
package com.cmcm.gl.engine.mesh;

public class SharedMeshes {
  public static GridMesh unitQuad;
  public static GridMesh flipQuad;
  public static GridMesh grid3x3;
  public static GridMesh strip2x1;
  public static GridMesh strip1x2;

  public static void initShared() {
    unitQuad = new GridMesh(1, 1, true);
    strip2x1 = new GridMesh(2, 1, true);
    strip1x2 = new GridMesh(1, 2, true);
    flipQuad = new FlippedGridMesh(1, 1);
    grid3x3 = new GridMesh(3, 3);
  }
}
