/*
 * Writer that buffers characters and sends each completed line to the verbose Android log under a
 * fixed tag. flush and close emit any partial line, and an empty buffer logs nothing.
 */
package com.cmcm.gl.engine.render2;

import android.util.Log;

import java.io.Writer;

class LogWriter extends Writer {
    private StringBuilder builder = new StringBuilder();

    private void flushBuilder() {
        if (builder.length() > 0) {
            Log.v("GLEngineSurfaceView", builder.toString());
            builder.delete(0, builder.length());
        }
    }

    @Override
    public void close() {
        flushBuilder();
    }

    @Override
    public void flush() {
        flushBuilder();
    }

    @Override
    public void write(char[] cbuf, int off, int len) {
        int i = 0;
        while (i < len) {
            char c = cbuf[off + i];
            // A newline ends the line and is not logged itself. For example, "a\n\nb" logs "a"
            // once, skips the empty line because the buffer is empty, and holds "b" until the next
            // flush, close or newline.
            if (c == '\n') {
                flushBuilder();
            } else {
                builder.append(c);
            }
            i++;
        }
    }
}
