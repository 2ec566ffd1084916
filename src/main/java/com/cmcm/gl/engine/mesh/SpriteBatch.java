/*
 * Packs a fixed number of sprites into one mesh, one quad per sprite, so all of them draw from the
 * same buffers. The constructor lays out two vertex rows of 2 x count points and indexes only
 * every other cell, and each Sprite records which four vertices it owns. Public setters look up a
 * sprite by index and update its fields. They then rewrite that quad's positions, texture
 * coordinates or colors in place and mark the mesh dirty, so the next upload resends it.
 */
package com.cmcm.gl.engine.mesh;

import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.MeshData;
import com.cmcm.gl.engine.math.buffer.ShortIndexBuffer;

import java.util.ArrayList;

public class SpriteBatch extends MeshBuffer {
  private ArrayList<Sprite> sprites;
  private int gridCols;
  private int gridRows;

  public SpriteBatch(int paramInt) {
    super();
    this.sprites = new ArrayList();
    // A width and height of zero put every vertex at (1, 0, 0) until a sprite is refreshed; the
    // layout is 2 x count - 1 cells across in one row.
    buildGrid(paramInt, 0.0F, 0.0F, paramInt * 2 - 1, 1, new Color2(1, 1, 1, 1));
    setVisible(true);
  }

  /**
   * Scans every vertex for the largest x and the largest negated y and stores them in pivot;
   * starting at the int minimum lets any real value win, and an empty mesh leaves pivot unchanged.
   */
  private void updateSize() {
    MeshData _vertices = getVertexData();
    float dx = -2147483648.0F;
    float dy = -2147483648.0F;
    int i = 0;
    while (i < _vertices.getPositions().size()) {
    		float x = _vertices.getPositions().getX(i);
    		float y = -_vertices.getPositions().getY(i);
      if (x > dx) {
          pivot[0] = x;
        dx = x;
      }
      if (y > dy) {
          pivot[1] = y;
        dy = y;
      }
      i += 1;
    }
  }

  private void buildGrid(int paramInt1, float paramFloat1, float paramFloat2, int paramInt2, int paramInt3, Color2 paramColor) {
      MeshData localMeshData = new MeshData((paramInt1 * 2 - 1) * 4, true, false, true);
      ShortIndexBuffer localShortIndexBuffer = new ShortIndexBuffer((paramInt1 * 2 - 1) * 2);
      float f1 = paramFloat1 / paramInt2;
      float f2 = paramFloat2 / paramInt3;
      float f3 = paramFloat1 / 2.0F;
      float f4 = paramFloat2 / 2.0F;
      int i = 0;
    while (i <= paramInt3)
    {
      int j = 0;
      while (j <= paramInt2)
      {
    	  localMeshData.addVertex(-(j * f1 - f3) + 1.0F, i * f2 - f4, 0.0F, 1.0F - (float) j / paramInt2, 1.0F - (float) i / paramInt3, 0.0F, 0.0F, -1.0F, 
    	  paramColor.red, paramColor.green, paramColor.blue, paramColor.alpha);
        j += 1;
      }
      i += 1;
    }
    // With count 2 there are 3 cells and 4 points per row; odd columns 1 and 3 give the quads (0,
    // 1, 5, 4) and (2, 3, 7, 6), and cell 2 gets no triangles.
    int stride = paramInt2 + 1;
    i = 1;
    int m;
    int n;
    // only every other column of cells gets a quad, one quad per sprite
    while (i <= paramInt3)
    {
    	int j = 1;
    	while (j <= paramInt2)
	    {
    	  if (j % 2 != 0)
	      {
    		  m = i * stride + j;
    		  n = m - stride;
    		  addQuadIndices(localShortIndexBuffer, n - 1, n, m, m - 1);
	      }
    	  j += 1;
	    }
    	i += 1;
    }
    // Points per row again: sprite j owns vertices 2j and 2j + 1 in the first row and the two
    // directly above them, which matches the quad indexed for odd column 2j + 1.
    i = paramInt1 * 2;
    int j = 0;
    while (j < paramInt1) {
      Sprite localSprite = new Sprite(this);
      localSprite.index = j;
      localSprite.index0 = (j * 2);
      localSprite.index1 = (localSprite.index0 + 1);
      localSprite.index2 = (localSprite.index0 + i);
      localSprite.index3 = (localSprite.index1 + i);
      this.sprites.add(localSprite);
      j+=1;
    }
    setData(localMeshData, localShortIndexBuffer);
  }

  private void refreshSprite(Sprite sprite) {
    // The corners are rebuilt from the sprite's fields and written into its four slots; the dirty
    // mark means they reach the GPU on the next upload.
    computeSpriteVertices(sprite);
    MeshData localMeshData = getVertexData();
    localMeshData.getPositions().setVertex(sprite.index0, sprite.corner0);
    localMeshData.getPositions().setVertex(sprite.index1, sprite.corner1);
    localMeshData.getPositions().setVertex(sprite.index2, sprite.corner2);
    localMeshData.getPositions().setVertex(sprite.index3, sprite.corner3);
    markDirty();
  }

  private void setSpriteUvs(Sprite sprite, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
      // Arguments are in grid cells and become texture fractions by dividing by gridCols and
      // gridRows, so setGridSize must set nonzero counts first; with 4 columns, cells 1 to 2 map
      // to u 0.25 to 0.5.
      float u2 = paramFloat3 / this.gridCols;
      float u1 = paramFloat1 / this.gridCols;
      float v2 = paramFloat4 / this.gridRows;
      float v1 = paramFloat2 / this.gridRows;
      // u of corners 0 and 2, u of corners 1 and 3
      float uA;
      float uB;
      // Unflipped, corners 0 and 2 sit at the sprite's x extent and take the right edge u2, while
      // corners 1 and 3 sit at x 0 in computeSpriteVertices.
      if (sprite.flipX)
      {
    	  uA = u1;
    	  uB = u2;
      }
      else
      {
    	  uA = u2;
    	  uB = u1;
      }
      // v of corners 0 and 1, v of corners 2 and 3
      float vTop;
      float vBottom;
      // Unflipped, corners 0 and 1 sit at the negated y extent and take v2.
      if (sprite.flipY)
      {
    	  vTop = v1;
    	  vBottom = v2;
      }
      else
      {
    	  vTop = v2;
    	  vBottom = v1;
      }
      MeshData localMeshData = getVertexData();
      localMeshData.getUvs().set(sprite.index0, uA, vTop);
      localMeshData.getUvs().set(sprite.index1, uB, vTop);
      localMeshData.getUvs().set(sprite.index2, uA, vBottom);
      localMeshData.getUvs().set(sprite.index3, uB, vBottom);
      markDirty();
  }

  private void setSpriteTint(Sprite sprite, Color2 color) {
    MeshData localMeshData = getVertexData();
    localMeshData.getColors().set(sprite.index0, color);
    localMeshData.getColors().set(sprite.index1, color);
    localMeshData.getColors().set(sprite.index2, color);
    localMeshData.getColors().set(sprite.index3, color);
    markDirty();
  }

  private void computeSpriteVertices(Sprite paramSprite) {
    // The local corners form a rectangle from (0, 0) to (x, -y); corner0 is the far corner and
    // corner3 the origin.
    paramSprite.corner0.x = paramSprite.x;
    paramSprite.corner0.y = -paramSprite.y;
    paramSprite.corner0.z = 0.0F;
    paramSprite.corner1.x = 0.0F;
    paramSprite.corner1.y = -paramSprite.y;
    paramSprite.corner1.z = 0.0F;
    paramSprite.corner2.x = paramSprite.x;
    paramSprite.corner2.y = 0.0F;
    paramSprite.corner2.z = 0.0F;
    paramSprite.corner3.x = 0.0F;
    paramSprite.corner3.y = 0.0F;
    paramSprite.corner3.z = 0.0F;
    // A hidden sprite collapses all four corners to the origin, so after rotation and offset they
    // meet at the position and the quad covers no area.
    if (paramSprite.isVisible()) {
      paramSprite.corner0.x *= paramSprite.scale.x;
      paramSprite.corner1.x *= paramSprite.scale.x;
      paramSprite.corner2.x *= paramSprite.scale.x;
      paramSprite.corner3.x *= paramSprite.scale.x;
      paramSprite.corner0.y *= paramSprite.scale.y;
      paramSprite.corner1.y *= paramSprite.scale.y;
      paramSprite.corner2.y *= paramSprite.scale.y;
      paramSprite.corner3.y *= paramSprite.scale.y;
    } else {
      paramSprite.corner0.x = 0.0F;
      paramSprite.corner1.x = 0.0F;
      paramSprite.corner2.x = 0.0F;
      paramSprite.corner3.x = 0.0F;
      paramSprite.corner0.y = 0.0F;
      paramSprite.corner1.y = 0.0F;
      paramSprite.corner2.y = 0.0F;
      paramSprite.corner3.y = 0.0F;
      paramSprite.corner0.z = 0.0F;
      paramSprite.corner1.z = 0.0F;
      paramSprite.corner2.z = 0.0F;
      paramSprite.corner3.z = 0.0F;
    }
    // Rotation is stored in degrees and applied about X, then Y, then Z, before the offset is
    // added; changing this order changes the result when several rotations are combined.
    float f1 = (float)(paramSprite.rotation.x * 3.141592653589793D / 180.0D);
    float f2 = (float)(paramSprite.rotation.y * 3.141592653589793D / 180.0D);
    float f3 = (float)(3.141592653589793D * paramSprite.rotation.z / 180.0D);
    paramSprite.corner0.rotateX(f1);
    paramSprite.corner1.rotateX(f1);
    paramSprite.corner2.rotateX(f1);
    paramSprite.corner3.rotateX(f1);
    paramSprite.corner0.rotateY(f2);
    paramSprite.corner1.rotateY(f2);
    paramSprite.corner2.rotateY(f2);
    paramSprite.corner3.rotateY(f2);
    paramSprite.corner0.rotateZ(f3);
    paramSprite.corner1.rotateZ(f3);
    paramSprite.corner2.rotateZ(f3);
    paramSprite.corner3.rotateZ(f3);
    paramSprite.corner0.add(paramSprite.position);
    paramSprite.corner1.add(paramSprite.position);
    paramSprite.corner2.add(paramSprite.position);
    paramSprite.corner3.add(paramSprite.position);
  }

  public float getSpriteX(int paramInt) {
    return this.sprites.get(paramInt).x;
  }

  public void setSpritePosition(int index, float x, float y) {
    Sprite sprite = this.sprites.get(index);
    // Writes y into the offset as given, while setSpriteOffset and setSpriteTransform negate it;
    // updateSize is not called here.
    sprite.getPosition().x = x;
    sprite.getPosition().y = y;
    refreshSprite(sprite);
  }

  public void setSpriteOffset(int index, float x, float y, float z) {
     Sprite sprite = this.sprites.get(index);
    sprite.getPosition().set(x, -y, z);
    refreshSprite(sprite);
  }


  public void setSpriteUvsAt(int index, float paramFloat1, float paramFloat2, float paramFloat3, float paramFloat4) {
    setSpriteUvs(this.sprites.get(index), paramFloat1, paramFloat2, paramFloat3, paramFloat4);
  }

  /**
   * Order matters: refreshSprite reads the extents and offset set just before it, the UVs follow,
   * and updateSize runs last so pivot sees the new positions.
   */
  public void setSpriteTransform(int index, float x, float y, float ox, float oy, float oz, float uv1x, float uv1y, float uv2x, float uv2y) {
    Sprite localSprite = this.sprites.get(index);
    localSprite.setPosition(x, y);
    localSprite.getPosition().set(ox, -oy, oz);
    refreshSprite(localSprite);
    setSpriteUvs(localSprite, uv1x, uv1y, uv2x, uv2y);
    updateSize();
  }

  public void setGridSize(int cols, int rows) {
    this.gridCols = cols;
    this.gridRows = rows;
  }

  public void setSpriteTintAt(int index, Color2 color) {
    setSpriteTint(this.sprites.get(index), color);
  }

  public void setSpriteVisible(int index, boolean visible) {
    Sprite localSprite = this.sprites.get(index);
    if (localSprite.isVisible() != visible) {
      localSprite.setVisible(Boolean.valueOf(visible));
      refreshSprite(localSprite);
    }
  }

  public float getSpriteY(int paramInt) {
    return this.sprites.get(paramInt).y;
  }

  /**
   * Scale applies to the local corners before rotation, so it stretches the sprite along its own
   * axes.
   */
  public void setSpriteScale(int index, float sx, float sy) {
    Sprite localSprite = this.sprites.get(index);
    localSprite.scale.x = sx;
    localSprite.scale.y = sy;
    refreshSprite(localSprite);
    updateSize();
  }
}
