package app.game;

import android.util.LruCache;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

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
import t7.i0_2;

/**
 * Serves game resources from local files where possible, caching the paths it has served and
 * downloading missing files.
 */
public final class PayWebViewClient extends WebViewClient {
   public final GameWebFragment activity;

   public PayWebViewClient(GameWebFragment activity) {
      this.activity = activity;
   }

   @Override
   public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      if(request != null) {
         // request can be null here, so it is checked before its URL is logged.
         com.blankj.utilcode.util.n_2.b("webError:" + request.getUrl());
      }
   }

   @Override
   public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      g7.g_2.f("view", view);
      g7.g_2.f("url", url);
      com.blankj.utilcode.util.n_2.b("前端开始跳转普通页面2002");
      // Returning true after loadUrl keeps every navigation inside this WebView.
      view.loadUrl(url);
      return true;
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      // WebView calls this on a background thread, not the UI thread, which is why the blocking
      // network call below is allowed.
      GameWebFragment fragment = this.activity;
      try {
         // Between page load and sending user info, matching .atlas and image requests all get
         // AppHelper.udidStream, whatever the URL.
         if(!fragment.userInfoSent && fragment.pageLoaded) {
            if(n7.i_2.x1(String.valueOf(request instanceof WebResourceRequest?request.getUrl():null), ".atlas")) {
               if(AppHelper.udidStream == null) {
                  com.blankj.utilcode.util.n_2.b("未设置AtlasInputStream，请先设置");
               }

               return new WebResourceResponse("atlas", "utf-8", AppHelper.udidStream);
            }

            if(n7.i_2.x1(String.valueOf(request instanceof WebResourceRequest?request.getUrl():null), ".png") || n7.i_2.x1(String.valueOf(request instanceof WebResourceRequest?request.getUrl():null), ".jpg")) {
               if(AppHelper.udidStream == null) {
                  com.blankj.utilcode.util.n_2.b("未设置AtlasInputStream，请先设置");
               }

               return new WebResourceResponse("image/png", "utf-8", AppHelper.udidStream);
            }
         }

         // Only URLs without a query map to local files; the rest use default loading.
         if(request != null && request.getUrl().getQuery() == null) {
            List<String> pathSegments = request.getUrl().getPathSegments();
            g7.g_2.e("it.url.pathSegments", pathSegments);
            if(pathSegments.isEmpty()) {
               throw new NoSuchElementException("List is empty.");
            }

            // The last path segment is the file name, e.g. a.png from /game/img/a.png.
            String filename = pathSegments.get(pathSegments.size() - 1);
            g7.g_2.e("filename", filename);
            if(n7.m_2.F1(filename, ".")) {
               HashSet<String> extensions = fragment.allowedExtensions;
               // The extension starts at a dot and keeps it, and allowedExtensions entries are
               // compared in that form.
               String extension = filename.substring(n7.m_2.N1(filename, ".", 6));
               g7.g_2.e("this as java.lang.String).substring(startIndex)", extension);
               // Names or extensions listed in allowedExtensions are never served from files; they
               // go on to the codeforapp.js check.
               if(!extensions.contains(extension) && !extensions.contains(filename)) {
                  String requestUrl = request.getUrl().toString();
                  g7.g_2.e("it.url.toString()", requestUrl);
                  String linkUrl = fragment.getGame().getLinkUrl();
                  g7.g_2.e("game.linkUrl", linkUrl);
                  String relativeDir = n7.i_2.B1(n7.i_2.B1(requestUrl, linkUrl, ""), filename, "");
                  String baseDir = String.valueOf(fragment.publicResDir);
                  File file = com.blankj.utilcode.util.h_2.e(fragment.publicResDir + relativeDir + filename);
                  HashSet pendingSet = fragment.pendingSet;
                  // When pendingSet is empty or holds this directory, the file comes from
                  // cacheDir. baseDir moves with it so the containment check uses the same root.
                  if(pendingSet.isEmpty() || pendingSet.contains(relativeDir)) {
                     baseDir = String.valueOf(fragment.cacheDir);
                     file = com.blankj.utilcode.util.h_2.e(fragment.cacheDir + relativeDir + filename);
                  }

                  // Rejects paths that leave the root, e.g. through ".." segments in the URL;
                  // those load normally.
                  if(file == null || !isInsideDir(file, baseDir)) {
                     return super.shouldInterceptRequest(view, request);
                  }

                  String absolutePath = file.getAbsolutePath();
                  LruCache cache = fragment.mLruCache;
                  if(cache == null) {
                     g7.g_2.l("mLruCache");
                     throw null;
                  }

                  // A cache hit only means the path was served before. The file is reopened each
                  // time, so a deleted file throws and falls back to default loading.
                  if(cache.get(absolutePath) != null) {
                     FileInputStream cachedStream = new FileInputStream(file);
                     com.blankj.utilcode.util.n_2.b("缓存找到了：" + fragment.currentUrl + "---" + absolutePath);
                     return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", cachedStream);
                  }

                  if(file.exists()) {
                     com.blankj.utilcode.util.n_2.b("文件找到了：" + fragment.currentUrl + "---" + absolutePath);
                     FileInputStream fileStream = new FileInputStream(file);
                     LruCache fileCache = fragment.mLruCache;
                     if(fileCache == null) {
                        g7.g_2.l("mLruCache");
                        throw null;
                     }

                     // Keyed by absolute path so the hit check above can find it.
                     fileCache.put(absolutePath, file);
                     return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", fileStream);
                  }

                  // download the resource while writing it to the local file
                  if(fragment.userInfoSent) {
                     // Downloads only after user info is sent. Any other reply falls through to
                     // the codeforapp.js check.
                     t7.c0_2.a_2 builder = new t7.c0_2.a_2();
                     String downloadUrl = request.getUrl().toString();
                     g7.g_2.e("it.url.toString()", downloadUrl);
                     builder.f(downloadUrl);
                     t7.c0_2 httpRequest = builder.b();
                     t7.h0_2 httpResponse = TaskExecutors.client.a(httpRequest).execute();
                     if(httpResponse.k == 200) {
                        i0_2 body = httpResponse.n;
                        g7.g_2.c(body);
                        String contentType = String.valueOf(body.contentType());
                        InputStream bodyStream = body.byteStream();
                        g7.g_2.e("filePath", absolutePath);
                        // Wraps the body so the file at absolutePath is written while WebView
                        // reads it.
                        TempFileInputStream savingStream = new TempFileInputStream(bodyStream, absolutePath);
                        return new WebResourceResponse(contentType, "utf-8", savingStream);
                     }
                  }
               }

               String pageUrl = request.getUrl().toString();
               g7.g_2.e("it.url.toString()", pageUrl);
               if(n7.i_2.x1(pageUrl, "codeforapp.js")) {
                  // codeforapp.js always comes from publicJsRes under resDir, whatever directory
                  // the URL names.
                  String jsPath = FileConfig.resDir + "publicJsRes" + File.separator + "codeforapp.js";
                  File jsFile = new File(jsPath);
                  if(jsFile.exists()) {
                     com.blankj.utilcode.util.n_2.b("codeforapp找到了：" + fragment.currentUrl + "---" + jsFile.getAbsolutePath());
                     FileInputStream jsStream = new FileInputStream(jsFile);
                     LruCache jsCache = fragment.mLruCache;
                     if(jsCache != null) {
                        jsCache.put(jsFile.getPath(), jsFile);
                        return new WebResourceResponse(FileConfig.getMimeType(filename), "utf-8", jsStream);
                     }

                     g7.g_2.l("mLruCache");
                     throw null;
                  } else {
                     com.blankj.utilcode.util.n_2.b("codeforapp没找到：" + fragment.currentUrl + "---" + request.getUrl());
                     return super.shouldInterceptRequest(view, request);
                  }
               }
            }
         }
      } catch (Exception e) {
         // Any IO, lookup or network failure is logged and the request falls back to default
         // WebView loading.
         e.printStackTrace();
         com.blankj.utilcode.util.n_2.b("异常：" + e);
      }

      com.blankj.utilcode.util.n_2.b("不写：" + fragment.currentUrl + "---" + (request instanceof WebResourceRequest?request.getUrl():null));
      return super.shouldInterceptRequest(view, request);
   }

   private static boolean isInsideDir(File file, String baseDir) throws IOException {
      String base = new File(baseDir).getCanonicalPath();
      String path = file.getCanonicalPath();
      // The separator is appended so a root of /data/res does not accept /data/res2/x. Canonical
      // paths resolve ".." first.
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return path.equals(base) || path.startsWith(prefix);
   }
}
