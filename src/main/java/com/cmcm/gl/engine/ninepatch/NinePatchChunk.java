/*
 * Decodes a serialized nine-patch chunk, read in the device's native byte order, into padding, x
 * and y division arrays and a colors array; the layout is fixed, so the reads must stay in this
 * order.
 */
package com.cmcm.gl.engine.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
  public static final int FLAG_FALSE = 0;
  public static final int FLAG_TRUE = 1;
  public Rect padding;
  public int[] xDivs;
  public int[] yDivs;
  public int[] colors;

  public NinePatchChunk() {
    this.padding = new Rect();
  }

  public static NinePatchChunk decode(byte[] paramArrayOfByte) {
    ByteBuffer buffer = ByteBuffer.wrap(paramArrayOfByte).order(ByteOrder.nativeOrder());
    // A zero first byte yields null instead of a chunk.
    if (buffer.get() == 0) {
      return null;
    }
    NinePatchChunk localNinePatchChunk = new NinePatchChunk();
    // The counts are signed bytes, so values above 127 come out negative and array creation
    // throws.
    localNinePatchChunk.xDivs = new int[buffer.get()];
    localNinePatchChunk.yDivs = new int[buffer.get()];
    localNinePatchChunk.colors = new int[buffer.get()];
    // Each division count must be even and nonzero, otherwise decoding stops with a
    // RuntimeException; the color count is not checked.
    checkDivision(localNinePatchChunk.xDivs.length);
    checkDivision(localNinePatchChunk.yDivs.length);
    // skip unused header fields
    buffer.getInt();
    buffer.getInt();
    localNinePatchChunk.padding.left = buffer.getInt();
    localNinePatchChunk.padding.right = buffer.getInt();
    localNinePatchChunk.padding.top = buffer.getInt();
    localNinePatchChunk.padding.bottom = buffer.getInt();
    buffer.getInt();
    readInts(localNinePatchChunk.xDivs, buffer);
    readInts(localNinePatchChunk.yDivs, buffer);
    readInts(localNinePatchChunk.colors, buffer);
    return localNinePatchChunk;
  }

  private static void checkDivision(int paramInt) {
    if ((paramInt == 0) || ((paramInt & 0x1) != 0)) {
      throw new RuntimeException("invalid nine-patch: " + paramInt);
    }
  }

  /**
   * Reads one int per slot, in order; a buffer that is too short throws BufferUnderflowException.
   */
  private static void readInts(int[] paramArrayOfInt, ByteBuffer paramByteBuffer) {
    int i = 0;
    int j = paramArrayOfInt.length;
    while (i < j) {
      paramArrayOfInt[i] = paramByteBuffer.getInt();
      i += 1;
    }
  }
}
