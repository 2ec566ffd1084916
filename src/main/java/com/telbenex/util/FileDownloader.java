/*
 * Downloads a URL to a local file, optionally reporting progress through a DownloadListener, and
 * fetches a URL's body as a string. Each download method opens an HttpURLConnection and hands its
 * stream to the matching save method. The save method recreates the target file through
 * createNewFile and copies in 4096-byte chunks. The download methods close the network stream, and
 * the save methods close the file stream. Results are signalled by value instead of exceptions: 0
 * or -1 from the download methods, a File or null from the save methods, and a String or null from
 * fetchString.
 */
package com.telbenex.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FileDownloader {

    /**
     * Returns 0 when the save succeeded and -1 on any exception or failed save; the input stream
     * is closed in finally either way.
     */
    public static int downloadFile(String urlStr, String filePath) {
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            File file = saveStreamToFile(filePath, is);
            if (file == null) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int downloadFileWithProgress(String urlStr, String filePath,
            DownloadListener listener) {
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Asks for an unencoded body so the content length passed on as the progress total
            // matches the bytes counted from the stream; getContentLength gives -1 when the server
            // sends no length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            is = conn.getInputStream();
            File file = saveStreamToFileWithProgress(filePath, is,
                    listener, conn.getContentLength());
            // A null file covers both a failed copy and a cancellation, so onComplete runs only
            // after a full copy and a cancelled download returns -1.
            if (file == null) {
                return -1;
            }

            if (listener != null) {
                listener.onComplete();
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Failures while creating, writing or closing set success to false, which deletes the partly
     * written file in finally and turns the result into null.
     */
    public static File saveStreamToFile(String filePath, InputStream is) {
        File file = null;
        OutputStream os = null;
        boolean success = true;
        try {
            file = createNewFile(filePath);
            os = new FileOutputStream(file);

            // Copy
            byte[] buf = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buf)) > 0) {
                os.write(buf, 0, bytesRead);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            if (!success && file != null && file.exists()) {
                file.delete();
            }
        }
        return success ? file : null;
    }

    public static File saveStreamToFileWithProgress(String filePath,
            InputStream is, DownloadListener listener, int totalLength) {
        File file = null;
        OutputStream os = null;
        boolean success = true;
        boolean cancelled = false;
        try {
            file = createNewFile(filePath);
            os = new FileOutputStream(file);

            // Copy
            byte[] buf = new byte[4096];
            int bytesRead;
            int downloadedLength = 0;
            // Copies until read returns -1; only positive reads are counted, e.g. reads of 4096
            // and 1000 report 4096 and then 5096.
            while ((bytesRead = is.read(buf)) > -1) {
                os.write(buf, 0, bytesRead);

                if (listener != null && bytesRead > 0) {
                    downloadedLength += bytesRead;
                    listener.onProgress(downloadedLength, totalLength);
                }

                // A cancelled download keeps the partial file and yields null
                if(listener != null && listener.isCancelled()) {
                    // The flag is read by the delete check in finally, which still runs after this
                    // return and also closes the file stream.
                    cancelled = true;
                    return null;
                }
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }

            if (!success && !cancelled && file != null && file.exists()) {
                file.delete();
            }
        }
        return success ? file : null;
    }

    /**
     * Performs a GET with a new client and returns the entity decoded with the charset the
     * response declares, falling back to UTF-8; any exception gives null.
     */
    public static String fetchString(String urlstr) {
        String retval = null;
        try {
            HttpGet get = new HttpGet(urlstr);
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            retval = EntityUtils.toString(entity, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            retval = null;
        }
        return retval;
    }

    /**
     * Removes any existing file at the path first, so the copy starts from an empty file rather
     * than over old content.
     */
    public static File createNewFile(String filePath) throws IOException {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        return file;
    }
}
