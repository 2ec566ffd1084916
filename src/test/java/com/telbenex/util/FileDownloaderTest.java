/*
 * Tests FileDownloader against a JDK HttpServer on a free local port. The server serves a
 * 10000-byte patterned body at /file.bin and a UTF-8 string at /text, and answers 404 for anything
 * else. Recorder collects the progress reports and completion the downloader sends, and can ask it
 * to cancel after a set number of reports. The tests cover a full download with progress plus a
 * string fetch, a missing file and a stopped server, and a cancelled download.
 */
package com.telbenex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private String base;
    /**
     * Filled in setUp with (byte)(i * 31) so the bytes vary, and a shifted or dropped chunk
     * changes the content compared below.
     */
    private final byte[] body = new byte[10000];

    /** Records what the downloader tells its listener; cancels after {@code cancelAfter} reports. */
    static class Recorder implements DownloadListener {
        final List<int[]> progress = new ArrayList<>();
        /**
         * MAX_VALUE means never cancel; with 1, isCancelled turns true right after the first
         * onProgress, because the list then holds one entry.
         */
        int cancelAfter = Integer.MAX_VALUE;
        boolean completed;

        @Override
        public void onProgress(int current, int total) {
            progress.add(new int[] {current, total});
        }

        @Override
        public boolean isCancelled() {
            return progress.size() >= cancelAfter;
        }

        @Override
        public void onComplete() {
            completed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which is read back into base after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] answer = path.equals("/file.bin") ? body
                    : path.equals("/text") ? "héllo".getBytes(StandardCharsets.UTF_8) : null;
            if (answer == null) {
                // A length of -1 sends the 404 with no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsAFileAndAStringTellingProgressAndSuccess() throws Exception {
        File target = new File(folder.getRoot(), "file.bin");
        Recorder listener = new Recorder();
        // 0 signals success; every failure below returns -1.
        assertEquals(0, FileDownloader.downloadFileWithProgress(base + "file.bin", target.getPath(), listener));
        assertArrayEquals(body, Files.readAllBytes(target.toPath()));
        assertTrue(listener.completed);
        // The last report must be (10000, 10000): everything read, out of the declared total.
        int[] last = listener.progress.get(listener.progress.size() - 1);
        assertEquals(body.length, last[0]);
        assertEquals(body.length, last[1]);

        assertEquals("héllo", FileDownloader.fetchString(base + "text"));
    }

    @Test
    public void missingFileFailsWithoutTellingTheListenerOrLeavingAFile() throws Exception {
        File target = new File(folder.getRoot(), "missing.bin");
        Recorder listener = new Recorder();
        assertEquals(-1, FileDownloader.downloadFileWithProgress(base + "missing.bin", target.getPath(), listener));
        // downloadFile, which takes no listener, fails the same way.
        assertEquals(-1, FileDownloader.downloadFile(base + "missing.bin", target.getPath()));
        assertFalse(listener.completed);
        assertTrue(listener.progress.isEmpty());
        assertFalse(target.exists());

        // With the server down the connection fails, and fetchString yields null instead of
        // throwing.
        server.stop(0);
        assertNull(FileDownloader.fetchString(base + "text"));
    }

    @Test
    public void cancelledDownloadFailsAndKeepsThePartialFile() throws Exception {
        File target = new File(folder.getRoot(), "file.bin");
        Recorder listener = new Recorder();
        listener.cancelAfter = 1;
        assertEquals(-1, FileDownloader.downloadFileWithProgress(base + "file.bin", target.getPath(), listener));
        assertFalse(listener.completed);
        assertEquals(1, listener.progress.size());
        // The partial file holds exactly the bytes counted in the single report, so the downloader
        // stopped after writing them and left the file in place.
        assertEquals(listener.progress.get(0)[0], target.length());
        assertTrue(target.length() < body.length);
    }
}
