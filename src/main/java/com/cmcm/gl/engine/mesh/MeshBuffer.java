/*
 * Keeps a mesh's vertex data and triangle indices and mirrors them into three GL buffer objects:
 * positions, texture coordinates and indices. Subclasses build the data and hand it to setData.
 * The first upload call creates and fills all three buffers. Later upload calls resend positions
 * and UVs only after markDirty.
 */
package com.cmcm.gl.engine.mesh;

import android.opengl.GLES20;

import com.cmcm.gl.engine.math.MeshData;
import com.cmcm.gl.engine.math.Vector3;
import com.cmcm.gl.engine.math.buffer.ShortIndexBuffer;
import com.cmcm.gl.engine.pooled.Recyclable;

public class MeshBuffer {
	private MeshData vertexData;
	private ShortIndexBuffer indexData;
	private int vertexVbo;
	private int texVbo;
	private int indexVbo;
	private int indexCount;
	private int indexLimit;
	private boolean visible;
	private boolean dirty;
	/**
	 * A two-float point left at zero here; SpriteBatch writes its largest x and largest negated y
	 * into it.
	 */
	protected float[] pivot;

	public MeshBuffer() {
		this.visible = false;
		this.pivot = new float[2];
		this.dirty = false;
	}

	// two triangles per quad
	public static void addQuadIndices(ShortIndexBuffer indexBuffer, int v0, int v1, int v2, int v3) {
		  // For the quad (v0, v1, v2, v3) this emits (v0, v2, v1) then (v0, v3, v2), so both
		  // triangles share the v0 to v2 diagonal.
		  indexBuffer.addTriangle((short) v0, (short) v2, (short) v1);
		  indexBuffer.addTriangle((short) v0, (short) v3, (short) v2);
	}

	/**
	 * Moves every stored position on the CPU side only and marks nothing dirty, so it belongs
	 * before the first upload unless markDirty follows.
	 */
	public void translateVertices(float dx, float dy, float dz) {
		int count = this.vertexData.getPositions().size();
		Vector3 dV = new Vector3(dx, dy, dz);
		for (int i = 0; i < count; i++) {
			Vector3 vertex = this.vertexData.getPositions().getVertex(i);
			vertex.add(dV);
			this.vertexData.getPositions().setVertex(i, vertex);
		}
	}

	 public void bind(Recyclable layer) {}

	public void setData(MeshData data, ShortIndexBuffer index) {
		this.vertexData = data;
		this.indexData = index;
		this.indexLimit = index.getBuffer().limit();
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public float[] getPivot() {
		return this.pivot;
	}

	public MeshData getVertexData() {
		return this.vertexData;
	}

	public ShortIndexBuffer getIndexData() {
		return this.indexData;
	}

	public int getVertexVbo() {
		return this.vertexVbo;
	}

	public int getIndexVbo() {
		return this.indexVbo;
	}

	public int getTexVbo() {
	    return this.texVbo;
	}

	public int getIndexLimit() {
	    return this.indexLimit;
	}

	public boolean isVisible() {
	    return this.visible;
	}

	// creates the GL buffers on first use and re-uploads vertex and texture data when marked dirty
	public final void upload() {
		// GL never returns zero from glGenBuffers, so a zero name means no buffers exist yet;
		// every call here needs a current GL context on this thread.
		if (vertexVbo == 0) {
			int[] buffers = new int[1];
			GLES20.glGenBuffers(1, buffers, 0);
			vertexVbo = buffers[0];
			uploadVertices();

			GLES20.glGenBuffers(1, buffers, 0);
			texVbo = buffers[0];
			uploadTexCoords();

			GLES20.glGenBuffers(1, buffers, 0);
			indexVbo = buffers[0];
			uploadIndices();
		}

		// Indices are not resent here, so index changes after the first upload never reach the GPU
		// copy.
		if (this.dirty) {
		    uploadVertices();
		    uploadTexCoords();
		    this.dirty = false;
		}
	}

	public void markDirty() {
		this.dirty = true;
	}

	public void uploadVertices() {
		this.vertexData.getPositions().getBuffer().position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexVbo);
		// The size counts four bytes per float over the buffer's whole capacity, not its limit;
		// position is rewound first so GL reads from the start.
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
		  4 * this.vertexData.getPositions().getBuffer().capacity(), this.vertexData
		    .getPositions().getBuffer(), GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public void uploadTexCoords() {
		this.vertexData.getUvs().getBuffer().position(0);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texVbo);
		GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
		  4 * this.vertexData.getUvs().getBuffer().capacity(),
		  this.vertexData.getUvs().getBuffer(), GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
	}

	public void uploadIndices() {
		this.indexCount = this.indexData.getBuffer().limit();
		this.indexData.getBuffer().position(0);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, this.indexVbo);
		GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, 
		  2 * this.indexData.getBuffer().capacity(),
		  this.indexData.getBuffer(), GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
	}
}
