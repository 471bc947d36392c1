/*
 * Starts the app just as the main screen tests do, through StartChainTest.start, then prints every
 * request the server received on the chain's endpoints, the selected game, each game page's last
 * loaded URL and every visible text, and saves a PNG of the window. The server is stopped in
 * finally, so a failing step does not leave it running. Native graphics mode lets root.draw
 * produce real pixels for the screenshot.
 */
package com.raltelin.shahe.ui.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import app.game.GameView;
import boxserver.BoxServer;

/**
 * Starts the app (README: mvn -B -q test -Dtest=StartApp): the stand-in server, MainActivity
 * through its start chain, then prints what the server got and what the screen shows, and
 * writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void run() throws Exception {
        BoxServer server = BoxServer.start();
        server.pointAppHere();
        try {
            MainActivity activity = StartChainTest.start(server, null);
            System.out.println("== the server received");
            for (String endpoint : StartChainTest.CHAIN) {
                for (BoxServer.Received request : server.received(endpoint)) {
                    System.out.println(endpoint + " " + request.params);
                }
            }
            // The JS file is not one of the CHAIN endpoints, so only its request count is printed.
            System.out.println("files/codeforapp.js x" + server.received("files/codeforapp.js").size());
            System.out.println("== the screen");
            System.out.println("selected game: " + activity.getComModel().selectedGame.getValue().getGameName());
            for (Object page : activity.gameViews) {
                WebView webView = ((GameView) page).getWebView();
                System.out.println("game page: " + Shadows.shadowOf(webView).getLastLoadedUrl());
            }
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/main-screen.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and returns at any view that is not shown. isShown is also
     * false when an ancestor is hidden, so a hidden subtree is skipped whole.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
