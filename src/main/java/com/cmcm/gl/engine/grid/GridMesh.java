/*
 * Builds a flat grid of columns by rows cells, each drawn as two triangles of six unshared
 * vertices. The constructor fills texture coordinates spanning 0..1 once, and setSize must run
 * before drawing to fill positions scaled to the given width and height.
 */
package com.cmcm.gl.engine.grid;

import com.cmcm.gl.engine.pool.buffer.VertexBuffer;

public class GridMesh extends VertexBuffer {
	private int columns;
	private int rows;
	private int triangleCount;
	private int cellCount;
	private int rowStride;
	private float width;
	private float height;

	/**
	 * Vertices are laid out row by row, and cell (i, j) starts at vertex j*columns*6 + i*6. That
	 * is why texture offsets use two floats per vertex and positions use three. With columns=2 and
	 * rows=1, dx=0.5 and cell 1's texture floats start at index 12.
	 */
	public GridMesh(int columns, int rows) {
		super(columns * rows * 2 * 3, true);
		this.columns = columns;
		this.rows = rows;
		this.cellCount = columns * rows;
		this.triangleCount = this.cellCount * 2;
		float dx = 1.0f / columns;
		float dy = 1.0f / rows;
		this.rowStride = columns * 6;
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				int idx0 = i * 6 + 0;
				int idx1 = i * 6 + 1;
				int idx2 = i * 6 + 2;
				int idx3 = i * 6 + 3;
				int idx4 = i * 6 + 4;
				int idx5 = i * 6 + 5;

				this.texCoordBuffer.position(
						(i * 6 * 2) + j * this.rowStride * 2);
				this.texCoordBuffer.put(i * dx);
				this.texCoordBuffer.put(j * dy);

				this.texCoordBuffer.put(i * dx + dx);
				this.texCoordBuffer.put(j * dy);

				this.texCoordBuffer.put(i * dx);
				this.texCoordBuffer.put(j * dy + dy);

				this.texCoordBuffer.put(i * dx + dx);
				this.texCoordBuffer.put(j * dy + dy);

				this.texCoordBuffer.put(i * dx);
				this.texCoordBuffer.put(j * dy + dy);

				this.texCoordBuffer.put(i * dx + dx);
				this.texCoordBuffer.put(j * dy);
			}
		}
	}

	public void setSize(float w, float h) {
		width = w;
		height = h;

		float tw = w / columns;
		float th = h / rows;

		// Each cell is tw by th with z always 0, written in the same corner order as the texture
		// coordinates; for w=100 and columns=4, tw=25, so cell 3 spans x 75..100.
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < columns; i++) {
				vertexBuffer.position((i * 6 * 3) + j * this.rowStride * 3);
				vertexBuffer.put(i * tw);
				vertexBuffer.put(j * th);
				vertexBuffer.put(0f);

				vertexBuffer.put(i * tw + tw);
				vertexBuffer.put(j * th);
				vertexBuffer.put(0f);

				vertexBuffer.put(i * tw);
				vertexBuffer.put(j * th + th);
				vertexBuffer.put(0f);

				vertexBuffer.put(i * tw + tw);
				vertexBuffer.put(j * th + th);
				vertexBuffer.put(0f);

				vertexBuffer.put(i * tw);
				vertexBuffer.put(j * th + th);
				vertexBuffer.put(0f);

				vertexBuffer.put(i * tw + tw);
				vertexBuffer.put(j * th);
				vertexBuffer.put(0f);

			}
		}

	}
}
