/*
 * Ribbon mesh of nine left/right vertex pairs that trails a moving point. follow() places the head
 * pair at the point, rotated by the Z angle, then eases every later pair toward the pair in front
 * of it. uploadVertices then copies the pairs' x and y into the plane's vertex buffer, which is
 * rewritten from the CPU each frame with VBO use turned off.
 */
package com.engine.parser.widget;

import com.cmcm.gl.engine.c3dengine.objects.GridPlane;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.math.Vector3;

import java.util.ArrayList;

public class TrailShape extends GridPlane {
    private static final int SEGMENT_COUNT = 8;
    private ArrayList<Vector3> segments;
    private float segmentGap;
    private float segmentHeight;
    private float segmentWidth;
    private final float smoothing = 0.12f;
    private Vector3 tmpVector = new Vector3();
    private float halfWidth;
    private float[] vertexData;
    private int pointCount;

    public TrailShape() {
        // The loops below use 18 points and vertexData holds 54 = 18 × 3 floats, so this grid's
        // point count must be 18.
        super(200.0f, 200.0f, 1, 8);
        useVBO(false);
        this.vertexData = new float[54];
        this.segments = new ArrayList<>();
        this.segmentWidth = ScreenMetrics.dpToPx(40.0f);
        this.segmentHeight = ScreenMetrics.dpToPx(40.0f);
        this.halfWidth = this.segmentWidth / 2.0f;
        // Eight gaps over the segment height: with 40 dp, rows sit every 5 dp from 0 down to -40
        // dp.
        this.segmentGap = this.segmentHeight / 8.0f;
        flipVerticalUV();
        // One Vector3 per mesh point, in the plane's point order.
        this.pointCount = points().size();
        for (int i = 0; i < this.pointCount; i++) {
            this.segments.add(new Vector3());
        }
        initSegments();
    }

    private void initSegments() {
        float y = 0.0f;
        // Pair i uses entry 2i as its left point and entry 2i+1 as its right point.
        for (int i = 0; i < 9; i++) {
            Vector3 left = (Vector3) this.segments.get(i * 2);
            left.x = -this.halfWidth;
            left.y = y;
            Vector3 right = (Vector3) this.segments.get((i * 2) + 1);
            right.x = this.halfWidth;
            right.y = y;
            y -= this.segmentGap;
        }
        uploadVertices();
    }

    private void uploadVertices() {
        for (int i = 0; i < this.segments.size(); i++) {
            Vector3 segment = (Vector3) this.segments.get(i);
            this.vertexData[i * 3] = segment.x;
            // Only x and y are written; each point's z slot is left as it is.
            this.vertexData[(i * 3) + 1] = segment.y;
        }
        // Rewinding to 0 makes put overwrite the buffer from its start every time.
        points().getBuffer().position(0);
        points().getBuffer().put(this.vertexData);
    }

    public void follow(Vector3 position, double offsetX, double offsetZ) {
        Vector3 head = (Vector3) this.segments.get(0);
        // Zeroing first matters because the vector is reused. The left head is (-halfWidth, 0, 0)
        // rotated by offsetZ, then moved by the point.
        this.tmpVector.zero();
        this.tmpVector.x = -this.halfWidth;
        this.tmpVector.rotateZ((float) offsetZ);
        head.x = this.tmpVector.x + position.x;
        head.y = this.tmpVector.y + position.y;
        head.z = this.tmpVector.z + position.z;
        Vector3 head2 = (Vector3) this.segments.get(1);
        this.tmpVector.zero();
        this.tmpVector.x = this.halfWidth;
        this.tmpVector.rotateZ((float) offsetZ);
        head2.x = this.tmpVector.x + position.x;
        head2.y = this.tmpVector.y + position.y;
        head2.z = this.tmpVector.z + position.z;
        // each following pair eases toward the pair in front of it
        for (int i = 1; i < 9; i++) {
            Vector3 left = (Vector3) this.segments.get(i * 2);
            Vector3 right = (Vector3) this.segments.get((i * 2) + 1);
            Vector3 prevLeft = (Vector3) this.segments.get((i - 1) * 2);
            Vector3 prevRight = (Vector3) this.segments.get(((i - 1) * 2) + 1);
            // Pairs update from front to back, so pair i follows the pair in front as it was
            // already moved this frame. Each pair moves 12% of its gap, so a gap of 10 shrinks to
            // 8.8.
            left.x += (prevLeft.x - left.x) * 0.12f;
            left.y += (prevLeft.y - left.y) * 0.12f;
            left.z += (prevLeft.z - left.z) * 0.12f;
            right.x += (prevRight.x - right.x) * 0.12f;
            right.y += (prevRight.y - right.y) * 0.12f;
            right.z += (prevRight.z - right.z) * 0.12f;
        }
        uploadVertices();
    }
}
