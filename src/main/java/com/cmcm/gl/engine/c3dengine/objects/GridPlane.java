/*
 * Builds a flat rectangle in the XY plane, centred on the origin and split into segsW by segsH
 * cells. It stores (segsW+1)*(segsH+1) vertices row by row from the bottom, each with a UV, the
 * normal (0,0,1) and the default colour, and joins each cell's four corners with addQuad. The
 * width and height setters rewrite the X or Y of the existing points in place. When the object
 * uses a VBO, they also raise a flag, and the next draw() uploads the points once before drawing.
 * A change made from another thread therefore shows only at the next draw.
 */
package com.cmcm.gl.engine.c3dengine.objects;

import com.cmcm.gl.engine.c3dengine.util.BitmapResourceLoader;
import com.cmcm.gl.engine.math.Color2;

public class GridPlane extends SceneObject {

    protected float mWidth;
    protected float mHeight;
    private boolean needUpdatePointVBO = false;
    private int segsW;
    private int segsH;

    public GridPlane(float width, float height) {
        this(width, height, 1, 1, new Color2(255, 50, 0, 100), false, true, false);
    }

    public GridPlane(float width, float height, int triangleRow, int triangleCol) {
        this(width, height, triangleRow, triangleCol, new Color2(255, 50, 0, 100), false, true, false);
    }

    /**
     * segsW:横向分段数
     * segsH:纵向分段数
     */
    public GridPlane(float width, float height, int segsW, int segsH, Color2 defaultColor,
            boolean doShaderCopy, boolean mipmap, boolean useVBO) {
        this(width, height, segsW, segsH, defaultColor, doShaderCopy, mipmap, useVBO, false);
    }

    /**
     * segsW:横向分段数
     * segsH:纵向分段数
     */
    public GridPlane(float width, float height, int segsW, int segsH, Color2 defaultColor,
            boolean doShaderCopy, boolean mipmap, boolean useVBO, boolean textureCenter) {
        // The first two arguments scale with the cell count, four and two per cell; a 1x1 grid
        // passes 4 and 2, matching its 4 corners and 2 triangles.
        super(4 * segsW * segsH, 2 * segsW * segsH, true, true, useVBO, textureCenter);

        this.segsW = segsW;
        this.segsH = segsH;
        mWidth = width;
        mHeight = height;
        float segmentWidth = width / segsW;
        float segmentHeight = height / segsH;
        float halfWidth = width / 2;
        float halfHeight = height / 2;
        // 产生顶点数据和颜色
        if (doShaderCopy) {
            // Vertex (cx, cy) goes at index cy*(segsW+1)+cx, with x rising from -halfWidth to
            // +halfWidth and u rising 0 to 1; v is 1 on the bottom row and 0 on the top. With
            // width 4 and segsW 2, x is -2, 0, 2.
            for (int cy = 0; cy <= segsH; ++cy) {
                for (int cx = 0; cx <= segsW; ++cx) {
                    vertices().addVertex(cx * segmentWidth - halfWidth,
                            cy * segmentHeight - halfHeight,
                            0,
                            ((float) cx) / segsW,
                            1.0f - ((float) cy) / segsH,
                            0,
                            0,
                            1,
                            defaultColor.red,
                            defaultColor.green,
                            defaultColor.blue,
                            defaultColor.alpha);
                }
            }
        } else {
            // Mirrored layout: x now falls from +halfWidth to -halfWidth while u falls from 1 to
            // 0. With width 4 and segsW 2, the row is x = 2, 0, -2 with u = 1, 0.5, 0. Each
            // position keeps the same UV as in the other branch; only the index order flips, which
            // reverses the winding of every quad built below.
            for (int cy = 0; cy <= segsH; ++cy) {
                for (int cx = 0; cx <= segsW; ++cx) {
                    vertices().addVertex(0 - (cx * segmentWidth - halfWidth), cy * segmentHeight - halfHeight,
                            0,
                            1 - ((float) cx) / segsW,
                            1.0f - ((float) cy) / segsH,
                            0, 0, 1, defaultColor.red, defaultColor.green, defaultColor.blue,
                            defaultColor.alpha);
                }
            }
        }

        // 产生三角形的顶点索引
        int stride = segsW + 1;
        // The loops start at 1 so that vidx is a cell's top-right corner and vidx0 is the vertex
        // one row below it. For example, segsW 2 gives stride 3, and y=1, x=1 gives vidx 4, vidx0
        // 1 and quad (0, 1, 4, 3).
        for (int y = 1; y <= segsH; ++y) {
            for (int x = 1; x <= segsW; ++x) {
                int vidx = y * stride + x;
                int vidx0 = vidx - stride;
                BitmapResourceLoader.addQuad(this, vidx0 - 1, vidx0, vidx, vidx - 1);
            }
        }
    }

    public GridPlane(float width, float height, int trianglRow, int trianglCol, boolean useVBO) {
        this(width, height, trianglRow, trianglCol, new Color2(255, 50, 0, 100), false, useVBO, false);
    }

    public GridPlane(float width, float height, int trianglRow, int trianglCol, boolean doShaderCopy, boolean useVBO) {
        this(width, height, trianglRow, trianglCol, new Color2(255, 50, 0, 100), doShaderCopy, useVBO, false);
    }

    public GridPlane(float width, float height, boolean mipmap) {
        this(width, height, 1, 1, new Color2(255, 50, 0, 100), false, mipmap, false);
    }

    @Override
    public void draw() {
        // The flag is cleared before the upload, so each batch of size changes causes one
        // re-upload, done on the drawing thread before super.draw() uses the buffer.
        if (needUpdatePointVBO) {
            needUpdatePointVBO = false;
            updatePointsVBO();
        }
        super.draw();
    }

    public void flipVerticalUV() {
        // Maps every vertex's v to 1-v, so calling it twice restores the original UVs.
        int c = points().size();
        for (int i = 0; i < c; i++) {
            float uv = vertices().getUvs().getV(i);
            vertices().getUvs().setV(i, 1 - uv);
        }
    }

    public float height() {
        return mHeight;
    }

    /**
     * Uses exact float comparison, so setting the same height does nothing and leaves the VBO flag
     * alone.
     */
    public void height(float height) {
        if (mHeight != height) {
            mHeight = height;
            float halfHeight = mHeight / 2;
            // More than 4 points means a subdivided grid, so every row's Y is rebuilt with the
            // constructor's formula. A 1x1 grid has indices 0 and 1 on the bottom edge and 2 and 3
            // on the top.
            if (points().size() > 4) {

                float segmentHeight = mHeight / segsH;
                for (int cy = 0; cy <= segsH; ++cy) {
                    for (int cx = 0; cx <= segsW; ++cx) {
                        int vertexIndex = cy * (segsW + 1) + cx;
                        points().setY(vertexIndex, -halfHeight + segmentHeight * cy);
                    }
                }
            } else {
                points().setY(0, -halfHeight);
                points().setY(1, -halfHeight);
                points().setY(2, halfHeight);
                points().setY(3, halfHeight);
            }

            // Only VBO-backed meshes need the re-upload; otherwise the changed points are used as
            // they are.
            if (useVBO()) {
                needUpdatePointVBO = true;
            }
        }
    }

    public void resetZ() {
        int c = points().size();
        for (int i = 0; i < c; i++) {
            points().setZ(i, 0.0f);
        }
    }

    /**
     * Applies each dimension on its own and returns true if either one changed, for example when
     * only the width differs.
     */
    public boolean resize(float newWidth, float newHeight) {
        boolean result = false;
        if (mWidth != newWidth) {
            width(newWidth);
            result = true;
        }
        if (mHeight != newHeight) {
            height(newHeight);
            result = true;
        }
        return result;
    }

    /**
     * side: size of one cell, textureSize: size of the texture,
     * row/col: cell position, width/height: size in cells
     */
    public void setTexturePosition(int side, int textureSize, int row, int col, int width,
            int height) {
        // Writes UVs for vertices 0 to 3 only, so it targets the 1x1 grid. Row and width drive u,
        // while col and height drive v. With side 64, textureSize 256, row 1, col 2 and width =
        // height = 1, the vertices get (0.5,0.75), (0.25,0.75), (0.5,0.5) and (0.25,0.5). Vertex 0
        // takes the largest u because it sits at +halfWidth in the mirrored layout.
        vertices().getUvs().set(0, (float) (row * side + width * side) / textureSize,
                (float) (col * side + height * side) / textureSize);
        vertices().getUvs().set(1, (float) (row * side) / textureSize,
                (float) (col * side + height * side) / textureSize);
        vertices().getUvs().set(2, (float) (row * side + width * side) / textureSize,
                (float) (col * side) / textureSize);
        vertices().getUvs().set(3, (float) (row * side) / textureSize, (float) (col * side)
                / textureSize);
    }

    public float width() {
        return mWidth;
    }

    public void width(float width) {
        if (mWidth != width) {
            mWidth = width;
            float halfWidth = mWidth / 2;
            // X is rebuilt as halfWidth - cx*segmentWidth, the mirrored order of the constructor's
            // non-doShaderCopy branch, whatever branch built the grid.
            if (points().size() > 4) {
                float segmentWidth = mWidth / segsW;
                for (int cy = 0; cy <= segsH; ++cy) {
                    for (int cx = 0; cx <= segsW; ++cx) {
                        int vertexIndex = cy * (segsW + 1) + cx;
                        points().setX(vertexIndex, halfWidth - cx * segmentWidth);
                    }
                }

            } else {
                points().setX(0, halfWidth);
                points().setX(1, -halfWidth);
                points().setX(2, halfWidth);
                points().setX(3, -halfWidth);
            }
            if (useVBO()) {
                needUpdatePointVBO = true;
            }
        }
    }
}
