// Stand-in for the bitmap cache library's BitmapLruCache: a memory LruCache sized from the heap,
// with a PNG copy of each bitmap in the disk folder, read back on a memory miss.
package uk.co.senab.bitmapcache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builder passes size 0 when memory is off, leaving memoryCache null, and a null folder when disk
 * is off, and get and put skip each missing tier. A disk hit is copied into memory, keys are
 * Uri-encoded into file names, and write failures are only logged.
 */
public class BitmapLruCache {

    private static final String TAG = BitmapLruCache.class.getSimpleName();

    private final Resources resources;
    private final LruCache<String, Bitmap> memoryCache;
    private final File diskLocation;

    private BitmapLruCache(Context context, int memoryMaxSize, File diskLocation) {
        resources = context.getResources();
        memoryCache = memoryMaxSize > 0 ? new LruCache<String, Bitmap>(memoryMaxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        } : null;
        this.diskLocation = diskLocation;
    }

    /**
     * Returns null when the bitmap is neither in memory nor on disk.
     */
    public synchronized CacheableBitmapDrawable get(String key) {
        Bitmap bitmap = memoryCache != null ? memoryCache.get(key) : null;
        if (bitmap == null && diskLocation != null) {
            File file = fileFor(key);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null && memoryCache != null) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
        return bitmap != null ? new CacheableBitmapDrawable(resources, bitmap) : null;
    }

    public synchronized CacheableBitmapDrawable put(String key, Bitmap bitmap) {
        if (memoryCache != null) {
            memoryCache.put(key, bitmap);
        }
        if (diskLocation != null) {
            try {
                FileOutputStream out = new FileOutputStream(fileFor(key));
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                Log.w(TAG, "Could not write " + key + " to the disk cache", e);
            }
        }
        return new CacheableBitmapDrawable(resources, bitmap);
    }

    private File fileFor(String key) {
        return new File(diskLocation, Uri.encode(key) + ".png");
    }

    public static class Builder {

        private final Context context;
        private boolean memoryCacheEnabled;
        private int memoryMaxSize;
        private boolean diskCacheEnabled;
        private File diskLocation;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMemoryCacheEnabled(boolean enabled) {
            memoryCacheEnabled = enabled;
            return this;
        }

        /**
         * An eighth of the maximum heap.
         */
        public Builder setMemoryCacheMaxSizeUsingHeapSize() {
            memoryMaxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
            return this;
        }

        public Builder setDiskCacheEnabled(boolean enabled) {
            diskCacheEnabled = enabled;
            return this;
        }

        public Builder setDiskCacheLocation(File location) {
            diskLocation = location;
            return this;
        }

        public BitmapLruCache build() {
            return new BitmapLruCache(context,
                    memoryCacheEnabled ? memoryMaxSize : 0,
                    diskCacheEnabled ? diskLocation : null);
        }
    }
}
