/*
 * Limits the cached files by their total size in bytes and drops the least recently used entries
 * once that total passes the limit.
 */
package app.game;

import android.util.LruCache;

import java.io.File;

public final class FileLruCache extends LruCache<String, File> {

   public FileLruCache() {
      // 200 MiB: sizeOf counts each file's bytes.
      super(209715200);
   }

   @Override
   public final int sizeOf(String key, File value) {
      // The length is cast from long to int, so a file over Integer.MAX_VALUE bytes wraps to a
      // wrong size.
      return (int) value.length();
   }
}
