package com.raltelin.shahe.base.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.raltelin.shahe.net.HttpClientHolder;

import java.io.File;
import java.io.InputStream;

/**
 * The app's Glide module: images load through the app's OkHttp client.
 */
@GlideModule
public final class GlideConfig extends AppGlideModule {

    /** The disk cache lives in Glide's folder of the app's cache, made by ScreenCaptureCallback. */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ScreenCaptureCallback(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpLoader.Factory(HttpClientHolder.client));
    }

    /** Glide's disk cache in the given folder, of Glide's default size. */
    public static DiskCache createDiskCacheFactory(File dir) {
        return DiskLruCacheWrapper.create(dir, DiskCache.Factory.DEFAULT_DISK_CACHE_SIZE);
    }
}
