/*
 * Stream helpers: one closes a resource and ignores any IOException, the other copies every byte
 * from one stream to another.
 */
package com.cmcm.net;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if(closeable != null)
            try {
                closeable.close();
            }
            catch(IOException e) { }
    }

    public static void copy(InputStream inputstream, OutputStream outputstream)
            throws IOException {
        if(inputstream == null || outputstream == null)
            throw new IOException("Unable to copy from or to a null stream.");
        // Copies in 16 KB chunks until read returns -1, then flushes; neither stream is closed
        // here, so the caller keeps ownership of both.
        byte buffer[] = new byte[16384];
        int i;
        while((i = inputstream.read(buffer)) != -1)
           outputstream.write(buffer, 0, i);
        outputstream.flush();
    }
    
}
