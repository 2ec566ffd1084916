/*
 * Exercises ImageCacheManager, its Volley image loaders, CacheImageView and LruBitmapCache against
 * a local HTTP server. setUp encodes a 6x4 PNG and serves it for any path ending in .png; any
 * other path gets a 404. Every request is counted in hits, so tests can tell network fetches from
 * cache hits. Robolectric holds main-looper work until the looper is advanced, so await drives the
 * looper while it polls a condition. The manager is a singleton, initialised with the application
 * before each test.
 */
package com.telbenex.image.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheManagerTest {
    private HttpServer server;
    /**
     * Counts every request the server receives; an answer served from memory leaves it unchanged.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private String base;

    /** Records what a Volley image listener is told. */
    static class Recorder implements ImageLoader.ImageListener {
        Bitmap bitmap;
        /**
         * Boxed, so null means no image has been delivered yet.
         */
        Boolean immediate;
        VolleyError error;

        /**
         * Volley's ImageLoader can call onResponse with a null bitmap while the request is still
         * pending. Those calls are ignored, so bitmap and immediate describe only the delivered
         * image.
         */
        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            if (response.getBitmap() != null) {
                bitmap = response.getBitmap();
                immediate = isImmediate;
            }
        }

        @Override
        public void onErrorResponse(VolleyError e) {
            error = e;
        }
    }

    @Before
    public void setUp() throws Exception {
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port; base is then built from the port it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            if (exchange.getRequestURI().getPath().endsWith(".png")) {
                exchange.getResponseHeaders().add("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream os = exchange.getResponseBody()) {
                    os.write(body);
                }
            } else {
                // A length of -1 sends the 404 with no body, and the exchange is closed by hand
                // because no body stream is written.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        ImageCacheManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances 50 ms of looper time to deliver posted responses, then sleeps
            // briefly so the network threads get real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // After 10 s without the condition, the test fails with the message "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void loadImageFetchesDecodesAndServesTheRepeatFromCache() throws Exception {
        ImageCacheManager manager = ImageCacheManager.getInstance();
        String url = base + "a.png";
        final Recorder first = new Recorder();
        manager.loadImage(url, first);
        await(() -> first.bitmap != null);
        assertEquals(6, first.bitmap.getWidth());
        assertEquals(4, first.bitmap.getHeight());
        // false: the first answer came from the network, not from the memory cache.
        assertFalse(first.immediate);
        assertTrue(manager.getImageLoader().isCached(url, 0, 0));

        final Recorder second = new Recorder();
        manager.loadImage(url, second);
        await(() -> second.bitmap != null);
        // The repeat is answered at once from memory with the same Bitmap object, and the server
        // saw only one request.
        assertTrue(second.immediate);
        assertSame(first.bitmap, second.bitmap);
        assertEquals(1, hits.get());
    }

    @Test
    public void loadImageIntoAViewShowsTheFetchedBitmap() throws Exception {
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageCacheManager.getInstance().loadImage(base + "shown.png", view);
        await(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != null);
        assertEquals(6, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void missingImageReachesTheErrorListenerAndIsNotCached() throws Exception {
        ImageCacheManager manager = ImageCacheManager.getInstance();
        String url = base + "missing";
        final Recorder recorder = new Recorder();
        manager.loadImage(url, recorder);
        await(() -> recorder.error != null);
        assertNull(recorder.bitmap);
        // A failed load must leave no cache entry, so a later attempt goes back to the network.
        assertFalse(manager.getImageLoader().isCached(url, 0, 0));
    }

    @Test
    public void uncachedLoadDoesNotKeepTheBitmapOnceThenTheKeyIsKept() throws Exception {
        final ImageCacheManager manager = ImageCacheManager.getInstance();
        String url = base + "skip.png";
        // no listener: the default one takes the answer
        manager.loadImageUncached(url, null);
        // Waits until the server has answered once and skipKeys is empty again. skipKeysLoader
        // must then hold no cached copy of the bitmap.
        await(() -> hits.get() == 1 && manager.skipKeysCache.skipKeys.isEmpty());
        assertFalse(manager.skipKeysLoader.isCached(url, 0, 0));

        // A second get through the same loader goes back to the network, so hits reaches 2. This
        // time skipKeysLoader keeps the bitmap, and the main loader still does not.
        final Recorder again = new Recorder();
        manager.skipKeysLoader.get(url, again);
        await(() -> again.bitmap != null);
        assertEquals(2, hits.get());
        assertTrue(manager.skipKeysLoader.isCached(url, 0, 0));
        assertFalse(manager.getImageLoader().isCached(url, 0, 0));

        final Recorder put = new Recorder();
        // Run directly on the test thread; the load it starts must leave the URL in the main
        // loader's cache.
        new PutRequestTask(manager, url, put).run();
        await(() -> put.bitmap != null);
        assertTrue(manager.getImageLoader().isCached(url, 0, 0));
    }

    @Test
    public void cacheImageViewShowsTheImageAndALocalBitmapUntilTheNextUrl() throws Exception {
        String url = base + "view.png";
        Bitmap local = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        final CacheImageView view = new CacheImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The local bitmap is shown at once, and layout gives the view a size before a URL is
        // loaded.
        view.setLocalImageBitmap(local);
        view.layout(0, 0, 10, 10);
        assertSame(local, ((BitmapDrawable) view.getDrawable()).getBitmap());

        view.loadImage(url, 0, false);
        // Done once the drawable no longer holds the local bitmap, which means the fetched image
        // replaced it.
        await(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() != local);
        view.layout(0, 0, 10, 10);
        Bitmap fetched = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(6, fetched.getWidth());

        CacheImageView other = new CacheImageView(RuntimeEnvironment.getApplication());
        other.setLayoutParams(view.getLayoutParams());
        // A second view for the same URL gets the same cached Bitmap at once, without waiting, and
        // the server still shows a single hit.
        other.loadWithBitmap(url, false, null);
        assertSame(fetched, ((BitmapDrawable) other.getDrawable()).getBitmap());
        assertEquals(1, hits.get());
    }

    @Test
    public void lruBitmapCacheCountsBytesAndEvictsTheOldest() {
        Bitmap a = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // Room for exactly one 10x10 ARGB_8888 bitmap (10 * 10 * 4 = 400 bytes), so putting b must
        // evict a.
        LruBitmapCache cache = new LruBitmapCache(10 * 10 * 4);
        cache.putBitmap("a", a);
        assertEquals(400, cache.size());
        cache.putBitmap("b", b);
        assertNull(cache.getBitmap("a"));
        assertSame(b, cache.getBitmap("b"));
    }
}
