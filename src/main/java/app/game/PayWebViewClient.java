/*
 * Intercepts a GameView's WebView resource requests and decides where each one is served from. A
 * loaded game that is not the selected one gets the placeholder for atlas and image requests.
 * Otherwise, a query-less URL whose last segment has a dot is mapped to a file under publicResDir
 * or cacheDir. That file is served from disk and recorded in the view's mLruCache, or, for the
 * selected game, downloaded through a stream that saves it. codeforapp.js comes from a shared
 * resource folder. Any other request, and any exception, falls back to the WebView's own loading.
 */
package app.game;

import kotlin.jvm.internal.Intrinsics;

import android.util.LruCache;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;

import app.game2.AppHelper;
import app.game2.TaskExecutors;
import app.telemetry.FileConfig;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;

public final class PayWebViewClient extends WebViewClient {
   public final GameView gameView;

   public PayWebViewClient(GameView gameView) {
      this.gameView = gameView;
   }

   @Override
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // Only the failing URL is logged; the error itself is left to the default handling.
      if(request != null) {
         LogUtils.d("webError:" + request.getUrl());
      }
   }

   @Override
   public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      Intrinsics.checkNotNullParameter(view, "view");
      Intrinsics.checkNotNullParameter(url, "url");
      LogUtils.d("前端开始跳转普通页面2002");
      // Loading the URL in the same view and returning true keeps every navigation inside this
      // WebView.
      view.loadUrl(url);
      return true;
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      try {
         // While the page is loaded but its game is not the selected one, matching .atlas and image
         // requests all get AppHelper.placeholderImage, whatever the URL; while none is set, they
         // load as usual.
         if(!gameView.isCurrentGame && gameView.pageLoaded) {
            // String.valueOf turns a null request into the string "null", so a null request fails
            // these suffix checks instead of throwing.
            if(String.valueOf(request != null ? request.getUrl() : null).endsWith(".atlas")) {
               if(AppHelper.placeholderImage == null) {
                  LogUtils.d("未设置AtlasInputStream，请先设置");
                  return super.shouldInterceptRequest(view, request);
               }

               return new WebResourceResponse("atlas", "utf-8", placeholderStream());
            }

            // Both .png and .jpg requests get the same placeholder bytes, labelled image/png.
            if(String.valueOf(request != null ? request.getUrl() : null).endsWith(".png") || String.valueOf(request != null ? request.getUrl() : null).endsWith(".jpg")) {
               if(AppHelper.placeholderImage == null) {
                  LogUtils.d("未设置AtlasInputStream，请先设置");
                  return super.shouldInterceptRequest(view, request);
               }

               return new WebResourceResponse("image/png", "utf-8", placeholderStream());
            }
         }

         // Any URL with a query string skips the local lookup and loads normally.
         if(request != null && request.getUrl().getQuery() == null) {
            List<String> pathSegments = request.getUrl().getPathSegments();
            if(pathSegments.isEmpty()) {
               // This exception is caught below, so a URL with no path segments loads normally.
               throw new NoSuchElementException("List is empty.");
            }

            String filename = pathSegments.get(pathSegments.size() - 1);
            // A last segment without a dot, such as a bare folder path, is never served from
            // files.
            if(filename.contains(".")) {
               HashSet<String> uncachedFiles = gameView.uncachedFiles;
               // The extension starts at a dot and keeps it, and uncachedFiles entries are
               // compared in that form.
               String extension = filename.substring(filename.lastIndexOf("."));
               // Names or extensions listed in uncachedFiles are never served from files; they
               // go on to the codeforapp.js check.
               if(!uncachedFiles.contains(extension) && !uncachedFiles.contains(filename)) {
                  String requestUrl = request.getUrl().toString();
                  String linkUrl = gameView.getGame().getLinkUrl();
                  Intrinsics.checkNotNullExpressionValue(linkUrl, "game.linkUrl");
                  // For a request of linkUrl + "img/a.png" with filename "a.png", this yields
                  // relativeDir "img/". replace removes every occurrence of the filename,
                  // including any inside the folder part.
                  String relativeDir = requestUrl.replace(linkUrl, "").replace(filename, "");
                  String baseDir = String.valueOf(gameView.publicResDir);
                  File file = FileUtils.getFileByPath(gameView.publicResDir + relativeDir + filename);
                  HashSet pendingSet = gameView.pendingSet;
                  // When pendingSet is empty or lists this folder, both the file and its base
                  // switch to cacheDir, so the check below tests against the root the file was
                  // built from.
                  if(pendingSet.isEmpty() || pendingSet.contains(relativeDir)) {
                     baseDir = String.valueOf(gameView.cacheDir);
                     file = FileUtils.getFileByPath(gameView.cacheDir + relativeDir + filename);
                  }

                  // Canonical paths resolve any ".." in relativeDir. A file that ends up outside
                  // baseDir is not served from disk.
                  if(file == null || !isInsideDir(file, baseDir)) {
                     return super.shouldInterceptRequest(view, request);
                  }

                  String absolutePath = file.getAbsolutePath();
                  LruCache cache = gameView.mLruCache;
                  // A hit only means the path was recorded before. If the file has since been
                  // deleted, FileInputStream throws, and the catch below falls back to normal
                  // loading.
                  if(cache.get(absolutePath) != null) {
                     FileInputStream cachedStream = new FileInputStream(file);
                     LogUtils.d("缓存找到了：" + gameView.fullGameId + "---" + absolutePath);
                     return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", cachedStream);
                  }

                  if(file.exists()) {
                     LogUtils.d("文件找到了：" + gameView.fullGameId + "---" + absolutePath);
                     FileInputStream fileStream = new FileInputStream(file);
                     LruCache fileCache = gameView.mLruCache;
                     // Only files that are actually opened get recorded, keyed by absolute path.
                     fileCache.put(absolutePath, file);
                     return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", fileStream);
                  }

                  // download the resource while writing it to the local file
                  if(gameView.isCurrentGame) {
                     // Downloads only while its game is the selected one. Any other reply falls
                     // through to the codeforapp.js check.
                     Request.Builder builder = new Request.Builder();
                     String downloadUrl = request.getUrl().toString();
                     builder.url(downloadUrl);
                     Request httpRequest = builder.build();
                     // execute blocks until the reply arrives, on the thread the WebView uses for
                     // this request.
                     Response httpResponse = TaskExecutors.httpClient.newCall(httpRequest).execute();
                     if(httpResponse.code() == 200) {
                        ResponseBody body = httpResponse.body();
                        Intrinsics.checkNotNull(body);
                        // A body with no media type gives the string "null" here.
                        String contentType = String.valueOf(body.contentType());
                        InputStream bodyStream = body.byteStream();
                        TempFileInputStream savingStream = new TempFileInputStream(bodyStream, absolutePath);
                        return new WebResourceResponse(contentType, "utf-8", savingStream);
                     }
                     // A non-200 reply is closed and control moves on to the codeforapp.js check.
                     httpResponse.close();
                  }
               }

               // This point is reached for dotted names listed in uncachedFiles and for missing
               // files of a game that is not selected.
               String pageUrl = request.getUrl().toString();
               if(pageUrl.endsWith("codeforapp.js")) {
                  // The script comes from one shared folder rather than from the game's own
                  // resource folders.
                  String jsPath = FileConfig.resDir + "publicJsRes" + File.separator + "codeforapp.js";
                  File jsFile = new File(jsPath);
                  if(jsFile.exists()) {
                     LogUtils.d("codeforapp找到了：" + gameView.fullGameId + "---" + jsFile.getAbsolutePath());
                     FileInputStream jsStream = new FileInputStream(jsFile);
                     LruCache jsCache = gameView.mLruCache;
                     // This entry is keyed by getPath, not by the absolute path the per-game files
                     // use.
                     jsCache.put(jsFile.getPath(), jsFile);
                     return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", jsStream);
                  } else {
                     LogUtils.d("codeforapp没找到：" + gameView.fullGameId + "---" + request.getUrl());
                     return super.shouldInterceptRequest(view, request);
                  }
               }
            }
         }
      } catch (Exception e) {
         // Any failure while mapping, opening or downloading is only logged, and the request then
         // loads normally.
         e.printStackTrace();
         LogUtils.d("异常：" + e);
      }

      LogUtils.d("不写：" + gameView.fullGameId + "---" + (request != null ? request.getUrl() : null));
      return super.shouldInterceptRequest(view, request);
   }

   /** A copy of the placeholder bytes for one response (null while none is set). */
   private static InputStream placeholderStream() {
      ByteArrayInputStream stream = AppHelper.placeholderImage;
      if(stream == null) {
         return null;
      }
      // Locking the shared stream keeps concurrent requests from interleaving reset and read. Each
      // caller gets its own copy, so the shared stream is only ever read here.
      synchronized(stream) {
         // reset rewinds to the mark, which is the start unless mark was called, so available then
         // counts the full byte array.
         stream.reset();
         byte[] bytes = new byte[stream.available()];
         stream.read(bytes, 0, bytes.length);
         return new ByteArrayInputStream(bytes);
      }
   }

   /**
    * Adding the separator stops a sibling folder from matching. With base "/d/res", "/d/res/a"
    * passes but "/d/resX/a" fails.
    */
   private static boolean isInsideDir(File file, String baseDir) throws IOException {
      String base = new File(baseDir).getCanonicalPath();
      String path = file.getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
   }
}
