/*
 * Runs every BitmapDownloader operation against a local HttpServer that serves a real 3×2 PNG,
 * either plain or gzipped. The server counts hits per path, and each test scripts failures, delays
 * and gzip bodies through the path it asks for. The checks cover what each operation returns
 * (status, bitmap, bytes), which operations retry and how often, and how size limits, time limits,
 * gzip bodies and a null URL are reported.
 */
package notification.bitmap;

import static notification.bitmap.BitmapDownloader.BitmapOperation.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;
import notification.bitmap.BitmapDownloader.BitmapOperation;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import result.BitmapResult;
import result.BitmapResult.DownloadStatus;

/**
 * Native graphics gives real PNG encoding and decoding, so the bytes are a genuine image and the
 * decoded width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDownloaderTest {
    private HttpServer server;
    private byte[] png;
    private byte[] gzipped;
    /**
     * Requests are handled on pool threads, so the per-path counts need a concurrent map.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();

    @Before
    public void startServer() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();
        out.reset();
        // Closing the gzip stream writes its trailer before the bytes are taken.
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(png);
        }
        gzipped = out.toByteArray();
        // The server binds to loopback on a port the OS chooses.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::serve);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** *.gz: gzip body; /flaky*: 503 twice, then the image; /missing: 503; /slow: the image after 1.5 s. */
    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // merge returns this request's number for the path, starting at 1.
        int hit = hits.merge(path, 1, Integer::sum);
        byte[] body = path.endsWith(".gz") ? gzipped : png;
        if (path.endsWith(".gz")) exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        if (path.startsWith("/slow")) try { Thread.sleep(1500); } catch (InterruptedException ignored) { }
        // && binds tighter than ||, so /flaky fails on hits 1 and 2 and serves the image on hit 3,
        // while /missing always fails.
        if (path.startsWith("/flaky") && hit < 3 || path.equals("/missing")) {
            // A length of -1 sends the headers with no body.
            exchange.sendResponseHeaders(503, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private BitmapResult download(BitmapOperation operation, String path, int maxSize, long timeLimit) {
        // A null path becomes a null URL, to test the no-URL case.
        String url = path == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + path;
        return BitmapDownloader.download(operation, new BitmapDownloadRequest(url, maxSize, timeLimit));
    }

    @Test
    public void eachOperationDownloadsFromThisMachine() {
        for (BitmapOperation op : BitmapOperation.values()) {
            // These three read the plain PNG and the rest get the gzip body. DOWNLOAD_BYTES must
            // return only bytes, DOWNLOAD_INAPP_BITMAP bytes and a bitmap, and the others only a
            // bitmap.
            boolean plain = op == DOWNLOAD_NOTIFICATION_BITMAP || op == DOWNLOAD_INAPP_BITMAP || op == DOWNLOAD_BYTES;
            BitmapResult result = download(op, plain ? "/img.png" : "/img.gz", 10_000, 5_000);
            assertEquals(op.name(), DownloadStatus.SUCCESS, result.getStatus());
            assertEquals(op.name(), op == DOWNLOAD_BYTES ? null : (Integer) 3,
                    result.getBitmap() == null ? null : result.getBitmap().getWidth());
            assertArrayEquals(op.name(), op == DOWNLOAD_BYTES || op == DOWNLOAD_INAPP_BITMAP ? png : null, result.getBytes());
        }
    }

    @Test
    public void onlyTheNotificationDownloadsRetryFailures() {
        // /flaky1 succeeds only on its third hit, so this operation must try at least three times.
        assertEquals(DownloadStatus.SUCCESS, download(DOWNLOAD_NOTIFICATION_BITMAP, "/flaky1", 0, 0).getStatus());
        assertEquals(DownloadStatus.DOWNLOAD_FAILED, download(DOWNLOAD_ANY_BITMAP, "/flaky2", 0, 0).getStatus());
        assertEquals(DownloadStatus.DOWNLOAD_FAILED,
                download(DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP, "/missing", 10_000, 0).getStatus());
        // The exact counts show that the notification downloads stop after three attempts and
        // DOWNLOAD_ANY_BITMAP makes one.
        assertEquals(Map.of("/flaky1", 3, "/flaky2", 1, "/missing", 3), hits);
    }

    @Test
    public void limitsAndUndecodableBodies() {
        assertEquals(DownloadStatus.SIZE_LIMIT_EXCEEDED,
                download(DOWNLOAD_SIZE_CONSTRAINED_GZIP_NOTIFICATION_BITMAP, "/img.gz", gzipped.length - 1, 0).getStatus());
        // The 300 ms limit runs out long before the server's 1.5 s delay ends.
        assertEquals(DownloadStatus.TIMED_OUT, download(DOWNLOAD_GZIP_NOTIFICATION_BITMAP_WITH_TIME_LIMIT, "/slow", 0, 300).getStatus());
        // the plain decoder does not inflate a gzip body, so it holds no image
        assertEquals(DownloadStatus.NO_IMAGE, download(DOWNLOAD_NOTIFICATION_BITMAP, "/img.gz", 0, 0).getStatus());
        // A null URL is reported as NO_IMAGE, not as DOWNLOAD_FAILED.
        assertEquals(DownloadStatus.NO_IMAGE, download(DOWNLOAD_NOTIFICATION_BITMAP, null, 0, 0).getStatus());
    }
}
