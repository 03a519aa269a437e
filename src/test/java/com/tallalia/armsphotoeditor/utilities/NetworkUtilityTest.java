/*
 * Checks that the shared NetworkUtility instance opens each queued URL, using a local HTTP server
 * that records request paths and counts down a latch per request. The handler runs on the server's
 * threads, hence the thread-safe list and the latch the test waits on.
 */
package com.tallalia.armsphotoeditor.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NetworkUtilityTest {

    @Test
    public void everyQueuedUrlIsOpened() throws Exception {
        List<String> paths = new CopyOnWriteArrayList<>();
        CountDownLatch opened = new CountDownLatch(2);
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            opened.countDown();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NetworkUtility.Companion.getInstance().addToQueue(base + "/first");
            NetworkUtility.Companion.getInstance().addToQueue(base + "/second");
            // await gives false after 10 seconds, failing instead of hanging; contains checks both
            // paths in either order.
            assertTrue(opened.await(10, TimeUnit.SECONDS));
            assertEquals(2, paths.size());
            assertTrue(paths.contains("/first") && paths.contains("/second"));
        } finally {
            server.stop(0);
        }
    }
}
