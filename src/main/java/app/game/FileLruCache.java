package app.game;

import android.util.LruCache;

import java.io.File;

public final class FileLruCache extends LruCache<String, File> {

   public FileLruCache() {
      // sizeOf keeps LruCache's default of 1 per entry, so this limits the number of entries, not
      // bytes.
      super(209715200);
   }

   @Override
   public final int sizeOf(String key, File value) {
      return super.sizeOf(key, value);
   }
}
