/*
 * Packs many quads into one SceneObject mesh so they draw as a single batch. The grid has 2 rows
 * of 2*count vertices, and only odd segments receive faces, so no two quads share a vertex. Each
 * ParticleBase owns four vertex indices. draw first walks all particles, rebuilding colors, UVs
 * and positions only where the matching dirty flag is set. It then calls the overridable
 * updateParticle for active ones and pushes each dirty buffer to its VBO when VBOs are in use.
 */
package com.cmcm.gl.engine.c3dengine.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.cmcm.gl.engine.c3dengine.objects.SceneObject;
import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.math.buffer.ColorBuffer;
import com.cmcm.gl.engine.math.buffer.Vector2Buffer;
import com.cmcm.gl.engine.math.buffer.Vector3Buffer;
import com.cmcm.gl.engine.texture.AsyncBitmapTexture;
import com.cmcm.gl.engine.texture.TextureSource;

import java.util.ArrayList;

/**
 * A specialized group for holding a large number of separate simple tiles.
 * 
 */
public class ParticleBatch extends SceneObject {
	/**
	 * Converts particle rotation from degrees before the rotateX/Y/Z calls.
	 */
	protected static double DEG_TO_RAD = Math.PI / 180;
	private int count;

	private ArrayList particles;
	private String particleName = "Particle";

	/**
	 * Create a particle batch with given number of objects.
	 * 
	 * @param particleCount
	 */
	public ParticleBatch(int particleCount) {
		this(particleCount, true);
	}

	/**
	 * Create a particle batch with given number of objects and VBO disable/enable
	 * setting.
	 * 
	 * @param particleCount
	 * @param vbosEnabled
	 */
	public ParticleBatch(int particleCount, boolean vbosEnabled) {
		// Capacity is sized for 2n-1 segments. With n=3, the grid uses 12 vertices against a
		// capacity of 20.
		super(1 * (4 * (particleCount * 2 - 1)),
				1 * (2 * (particleCount * 2 - 1)), true, true, vbosEnabled, true);
		count = particleCount;
		particles = new ArrayList();
		// Width and height of 0 make every segment width 0, so all vertices start at (1, 0, 0)
		// until updatePoints writes real corners.
		buildGrid(0, 0, particleCount * 2 - 1, 1);
	}

	private void buildGrid(float width, float height, int widthSegments,
			int heightSegments) {

		float halfWidth = width / 2;
		float halfHeight = height / 2;

		float segment_width = width / widthSegments;
		float segment_height = height / heightSegments;

		// generate vertices, normals and uvs

		for (int iy = 0; iy <= heightSegments; iy++) {

			for (int ix = 0; ix <= widthSegments; ix++) {

				float x = ix * segment_width - halfWidth;
				float y = iy * segment_height - halfHeight;

				vertices().addVertex(1.0f - x, y, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, -1.0f,
						0.0f, 0.0f, 0.0f, 0.0f);
			}

		}

		// indices

		int offset = widthSegments + 1;

		// Each face joins columns ix-1 and ix of both rows: with n=3, offset is 6, and ix=1 gives
		// c=0, b=1, a=7, d=6.
		for (int iy = 1; iy <= heightSegments; iy++) {

			for (int ix = 1; ix <= widthSegments; ix++) {
				// only every other segment becomes a particle quad
				long odd = ix % 2;
				// Skipping even ix keeps a gap segment between neighbouring quads so they share no
				// vertices.
				if (odd == 0) {
					continue;
				}

				// Vertex index is row times offset plus column.
				int a = iy * offset + ix;
				int b = (iy - 1) * offset + ix;
				int c = (iy - 1) * offset + (ix - 1);
				int d = iy * offset + (ix - 1);

				// faces
				BitmapResourceLoader.addQuad(this, c, b, a, d);

			}

		}
		for (int i = 0; i < count; i++) {
			ParticleBase p = new ParticleBase();
			p.index = i;
			// Particle i maps to 2i and 2i+1 in the bottom row and the same columns in the top
			// row. For n=3, particle 1 gets 2, 3, 8 and 9, exactly the vertices of the face built
			// for ix=3, since odd ix corresponds to particle (ix-1)/2.
			p.indexA = i * 2;
			p.indexB = p.indexA + 1;
			p.indexC = p.indexA + count * 2;
			p.indexD = p.indexB + count * 2;
			particles.add(p);

			updateUvs(p);
		}

	}

	private void updateUvs(ParticleBase p) {
		float topLeftU, topRightU, bottomLeftU, bottomRightU;
		float topLeftV, topRightV, bottomLeftV, bottomRightV;
		// isSelected swaps U left with right, mirroring the texture horizontally; isLocked swaps
		// top and bottom V, flipping it vertically.
		if (p.isSelected()) {
			topLeftU = p.uvTopRight.x;
			topRightU = p.uvTopLeft.x;
			bottomLeftU = p.uvBottomRight.x;
			bottomRightU = p.uvBottomLeft.x;
		} else {
			topLeftU = p.uvTopLeft.x;
			topRightU = p.uvTopRight.x;
			bottomLeftU = p.uvBottomLeft.x;
			bottomRightU = p.uvBottomRight.x;
		}
		if (p.isLocked()) {
			topLeftV = p.uvBottomLeft.y;
			topRightV = p.uvBottomRight.y;
			bottomLeftV = p.uvTopLeft.y;
			bottomRightV = p.uvTopRight.y;
		} else {
			topLeftV = p.uvTopLeft.y;
			topRightV = p.uvTopRight.y;
			bottomLeftV = p.uvBottomLeft.y;
			bottomRightV = p.uvBottomRight.y;
		}
		// indexA and indexB are the bottom grid row and indexC and indexD the top row, so the
		// quad's top-left UV goes to the bottom-row vertex.
		vertices().getUvs().set(p.indexA, topLeftU, topLeftV);
		vertices().getUvs().set(p.indexB, topRightU, topRightV);
		vertices().getUvs().set(p.indexC, bottomLeftU, bottomLeftV);
		vertices().getUvs().set(p.indexD, bottomRightU, bottomRightV);

		p.clearGeometryDirty();
	}

	private Bitmap createCircleBitmap() {
		Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG));
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(0xFFFFFFFF);
		c.drawCircle(16, 16, 16, p);
		return bitmap;
	}

	private void updateColors(ParticleBase p) {
		// Without a color buffer, nothing is written and the color dirty flag stays set.
		if (vertices().hasColors()) {
			// Colors are premultiplied: alpha 127.5 halves color.alpha, and red, green and blue
			// are then scaled by that result.
			float a = p.color.alpha * p.alpha / 255f;
			float r = a * p.color.red;
			float g = a * p.color.green;
			float b = a * p.color.blue;

			vertices().getColors().set(p.indexA, r, g, b, a);
			vertices().getColors().set(p.indexB, r, g, b, a);
			vertices().getColors().set(p.indexC, r, g, b, a);
			vertices().getColors().set(p.indexD, r, g, b, a);

			p.clearColorDirty();
		}
	}

	/**
	 * Supplies a lazily generated circle texture only if none was assigned, so an existing texture
	 * is kept.
	 */
	public void apply() {
		if (texture() == null) {
			texture(new AsyncBitmapTexture(new TextureSource() {

				@Override
				public Bitmap getBitmap() {
					Bitmap b = createCircleBitmap();
					return b;
				}
			}));
		}
	}

	protected void updateParticle(ParticleBase p) {
		p.deactivate();
	}

	protected void updateParticles() {
		// Per particle, the dirty buffers are rewritten before updateParticle runs, and the
		// attached effect, if any, is updated last.
		for (int i = 0; i < count; i++) {
			ParticleBase p = (ParticleBase) particles.get(i);
			if (p.getColorDirty()) {
				updateColors(p);
			}
			if (p.getGeometryDirty()) {
				updateUvs(p);
			}
			if (p.getTransformDirty()) {
				updatePoints(p);
			}

			if (p.getActive()) {
				updateParticle(p);
			}

			if (p.getEffect() != null) {
				p.getEffect().update();
			}
		}

		// Buffers are re-uploaded only when dirty and VBO use is on; otherwise the dirty data is
		// left in the client-side buffers.
		if (((Vector3Buffer) vertices().getPositions()).isDirty() && useVBO()) {
			updatePointsVBO();
		}
		if (((Vector3Buffer) vertices().getNormals()).isDirty() && useVBO()) {
			updateNormalVBO();
		}
		if (((Vector2Buffer) vertices().getUvs()).isDirty() && useVBO()) {
			updateUvsVBO();
		}
		ColorBuffer colorsBuffer = (ColorBuffer) vertices().getColors();
		if (colorsBuffer != null) {
			if (colorsBuffer.isDirty() && useVBO()) {
				updateColorVBO();
			}
		}
	}

	protected void updatePoints(ParticleBase p) {

		if (p.getVisible()) {
			// velocity is added to the corners before scaling and rotation, so it shifts the quad
			// in its own frame: width 10, height 4 and velocity (1,0) put corner A at (6,-2).
			Vector3 h = p.velocity;

			float w = p.getWidth() / 2;
			float wn = -w;
			float hh = p.getHeight() / 2;
			float hn = -hh;

			p.pointA.x = w + h.x;
			p.pointA.y = hn + h.y;
			p.pointA.z = 0f;

			p.pointB.x = wn + h.x;
			p.pointB.y = hn + h.y;
			p.pointB.z = 0f;

			p.pointC.x = w + h.x;
			p.pointC.y = hh + h.y;
			p.pointC.z = 0f;

			p.offset.x = wn + h.x;
			p.offset.y = hh + h.y;
			p.offset.z = 0f;

			if (p.getScaleX() != 1 || p.getScaleY() != 1) {
				p.pointA.x *= p.scale.x;
				p.pointB.x *= p.scale.x;
				p.pointC.x *= p.scale.x;
				p.offset.x *= p.scale.x;

				p.pointA.y *= p.scale.y;
				p.pointB.y *= p.scale.y;
				p.pointC.y *= p.scale.y;
				p.offset.y *= p.scale.y;
			}

			// Rotation is applied about X, then Y, then Z, each skipped when zero, and the result
			// is then translated by position.
			float x = (float) (p.rotation.x * DEG_TO_RAD);
			float y = (float) (p.rotation.y * DEG_TO_RAD);
			float z = (float) (p.rotation.z * DEG_TO_RAD);

			if (x != 0) {
				p.pointA.rotateX(x);
				p.pointB.rotateX(x);
				p.pointC.rotateX(x);
				p.offset.rotateX(x);
			}

			if (y != 0) {
				p.pointA.rotateY(y);
				p.pointB.rotateY(y);
				p.pointC.rotateY(y);
				p.offset.rotateY(y);
			}

			if (z != 0) {
				p.pointA.rotateZ(z);
				p.pointB.rotateZ(z);
				p.pointC.rotateZ(z);
				p.offset.rotateZ(z);
			}

			p.pointA.add(p.position);
			p.pointB.add(p.position);
			p.pointC.add(p.position);
			p.offset.add(p.position);
		} else {
			// A hidden particle collapses to the origin, leaving a zero-area quad.
			p.pointA.x = 0;
			p.pointB.x = 0;
			p.pointC.x = 0;
			p.offset.x = 0;

			p.pointA.y = 0;
			p.pointB.y = 0;
			p.pointC.y = 0;
			p.offset.y = 0;

			p.pointA.z = 0;
			p.pointB.z = 0;
			p.pointC.z = 0;
			p.offset.z = 0;

		}

		points().set(p.indexA, p.pointA);
		points().set(p.indexB, p.pointB);
		points().set(p.indexC, p.pointC);
		points().set(p.indexD, p.offset);

		p.clearTransformDirty();
	}

	public int getCount() {
		return count;
	}

	public ParticleBase getParticle(int index) {
		return (ParticleBase) particles.get(index);
	}

	@Override
	public void draw() {
		// Buffers are refreshed first so the frame renders the current particle state.
		updateParticles();
		super.draw();
	}

}
