/*
 * Checks that an image load started through GlideApp reaches the network over the shared OkHttp
 * client in HttpClientHolder. A local HttpServer serves a generated PNG and records the User-Agent
 * of each request. The test loads the url into a laid-out ImageView, then sleeps and idles the
 * main looper until a BitmapDrawable arrives. It then asserts a single request, an okhttp
 * User-Agent and at least one pooled connection in the shared client.
 */
package com.raltelin.shahe.base.glide;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.raltelin.shahe.net.HttpClientHolder;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** GlideApp loads an image url into an ImageView through the app's OkHttp client. */
@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void loadsUrlIntoImageViewThroughAppClient() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x3 RGB image encoded as PNG is small but still decodes to a real bitmap.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // The server's handler runs on a server thread, so the list it fills must be thread-safe.
        List<String> agents = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/icon.png", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            ImageView view = new ImageView(context);
            // A 40x30 size lets Glide resolve its target size without waiting for a layout pass.
            view.layout(0, 0, 40, 30);
            GlideApp.with(context).load("http://127.0.0.1:" + server.getAddress().getPort() + "/icon.png")
                    .error(android.R.drawable.ic_delete).into(view);
            // Polls up to 500 rounds of 20 ms, about 10 s. The drawable is set through the main
            // looper, which Robolectric runs only when the looper is idled.
            for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
                Thread.sleep(20);
                shadowOf(getMainLooper()).idle();
            }
            assertTrue(view.getDrawable() instanceof BitmapDrawable);
            // Exactly one request shows the image was not fetched twice.
            assertEquals(1, agents.size());
            assertTrue(agents.get(0).startsWith("okhttp/"));
            // A pooled connection shows the request went through HttpClientHolder.client and not
            // through some other client.
            assertTrue(HttpClientHolder.client.connectionPool().connectionCount() > 0);
        } finally {
            server.stop(0);
        }
    }
}
