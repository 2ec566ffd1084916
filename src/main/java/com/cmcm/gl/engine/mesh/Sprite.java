/*
 * Holds one sprite's state for a SpriteBatch: its four vertex slots in the batch mesh, corner
 * extents, scale, rotation in degrees, offset and flags. SpriteBatch reads these fields to rebuild
 * the four corners.
 */
package com.cmcm.gl.engine.mesh;

import com.cmcm.gl.engine.math.Color2;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.math.Vector3;

class Sprite {
  public int index;
  /**
   * Vertex slots of the four corners in the batch mesh, assigned by SpriteBatch.buildGrid.
   */
  public int index0;
  public int index1;
  public int index2;
  public int index3;
  public float opacity;
  public Color2 tint;
  public Vector3 corner0;
  public Vector3 corner1;
  public Vector3 corner2;
  public Vector3 corner3;
  public Vector3 scale;
  public Vector3 rotation;
  public Vector3 position;
  public float x;
  public float y;
  public boolean visible;
  public boolean flipX;
  public boolean flipY;
  final SpriteBatch batch;

  public Sprite(SpriteBatch paramSpriteBatch) {
    this.batch = paramSpriteBatch;
    this.visible = true;
    this.flipX = false;
    this.flipY = false;
    this.position = new Vector3();
    this.rotation = new Vector3();
    this.scale = new Vector3(1.0F, 1.0F, 1.0F);
    this.corner0 = new Vector3();
    this.corner1 = new Vector3();
    this.corner2 = new Vector3();
    this.corner3 = new Vector3();
    this.tint = new Color2(255, 255, 255, 255);
    this.opacity = 255.0F;
  }

  public float getOpacity() {
    return this.opacity;
  }

  public void setOpacity(float paramFloat) {
    this.opacity = paramFloat;
  }

  /**
   * Sets the x and y extents that computeSpriteVertices uses for the far corner; it does not touch
   * the position vector that getPosition returns.
   */
  public void setPosition(float paramFloat1, float paramFloat2) {
    this.x = paramFloat1;
    this.y = paramFloat2;
  }

  public Vector3 getPosition() {
    return this.position;
  }

  public Vector3 getRotation() {
    return this.rotation;
  }

  public Vector3 getScale() {
    return this.scale;
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * Unboxing a null argument throws NullPointerException, and the batch mesh is not rebuilt here.
   */
  public void setVisible(Boolean paramBoolean) {
    if (paramBoolean.booleanValue() != this.visible) {
      this.visible = paramBoolean;
    }
  }
}
