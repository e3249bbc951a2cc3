/*
 * Downloads images over HTTP on a fixed pool of five threads, scales them down while decoding, and
 * keeps them in a memory cache sized at one eighth of the maximum heap. Each loadBitmap overload
 * wraps the caller's callback in a Handler and queues a GetTask, which waits while another task
 * loads the same URL, serves a cached bitmap if present, or else downloads and caches one, falling
 * back to the default bitmap, then posts the result back. Only the overloads taking a default
 * image set the result into the ImageView themselves.
 */
package net.ralrivel.wepass.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.utils.StringUtil;

/**
 * lru 图片下载管理器<br>
 * 将应用程序最大内存的1/8作为缓存
 */
public class LruAsyncImageLoader {
    /**
     * 防止图片下载token
     */
    private Map<String, GetTask> mTaskMap;
    /**
     * lru 缓存
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * 默认5个线程
     */
    private ExecutorService mTheadPool = Executors.newFixedThreadPool(5);
    private static LruAsyncImageLoader mAsyncImageLoader = null;

    private LruAsyncImageLoader() {
        // 获取应用程序最大可用内存
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        // The cache is measured in bytes because sizeOf returns each bitmap's byte count; with a
        // 256 MB heap limit it holds about 32 MB of bitmaps and evicts the least recently used
        // beyond that.
        int cacheSize = maxMemory / 8;
        // 设置图片缓存大小为程序最大可用内存的1/8
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                if (bitmap == null || (bitmap == null)) {
                    return 0;
                } else {
                    // Row bytes times height is the pixel memory: a 100×100 RGB_565 bitmap has
                    // 200-byte rows and counts as 20,000 bytes.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }

        };
        // Maps each URL to the task currently loading it; GetTask also locks on this map to wait
        // for, and wake, tasks for the same URL.
        mTaskMap = new ConcurrentHashMap<String, GetTask>();
    }

    public static LruAsyncImageLoader getInstance() {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new LruAsyncImageLoader();
        }
        return mAsyncImageLoader;
    }

    /**
     * 加载图片
     *
     * @param imageUrl
     * @param imageView
     * @param callback
     */
    public void loadBitmap(final String imageUrl, final ImageView imageView, final Callback callback) {
        // Returns without calling back when the URL is empty or there is no view; the view only
        // supplies its size and is passed to the callback, which must display the bitmap itself.
        if (StringUtil.isEmpty(imageUrl) || imageView == null) {
            return;
        }
        Log.d("imageLoader", "loadImage=" + imageUrl);
        // A Handler built without a Looper binds to the calling thread's Looper, so these methods
        // must be called from a thread that has one, normally the UI thread, and the callback then
        // runs there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (callback != null) {
                    callback.imageLoaded(bitmap, imageUrl, imageView);
                }
            }
        };
        // 开启任务，下载图片
        GetTask getTask = new GetTask(imageUrl, handler, null, imageView.getWidth(),
                imageView.getHeight());
        // The view's width and height were read at call time, so they reflect its layout at that
        // moment, not any later one.
        mTheadPool.execute(getTask);
    }

    /**
     * Like the overload above but with an explicit size and no view, so the callback receives null
     * in place of the view.
     */
    public void loadBitmap(String imageUrl, final int width, final int height, final Callback callback) {
        if (StringUtil.isEmpty(imageUrl)) {
            return;
        }
        Log.d("imageLoader", "loadImage=" + imageUrl);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (callback != null) {
                    callback.imageLoaded(bitmap, imageUrl, null);
                }
            }
        };
        // 开启任务，下载图片
        GetTask getTask = new GetTask(imageUrl, handler, null, width,
                height);
        mTheadPool.execute(getTask);
    }

    /**
     * 加载图片，默认图片
     *
     * @param imageUrl
     * @param imageView
     * @param defaultImage
     * @param callback
     */
    public void loadBitmap(String imageUrl, ImageView imageView, BitmapDrawable defaultImage,
                           Callback callback) {
        loadBitmap(imageUrl, imageView, defaultImage == null ? null : defaultImage.getBitmap(),
                imageView.getWidth(), imageView.getHeight(), callback);
    }

    /**
     * 加载图片-指定宽高
     *
     * @param imageUrl
     * @param width
     * @param height
     */
    public void loadBitmap(String imageUrl, ImageView imageView, BitmapDrawable defaultImage, int width, int height,
                           Callback callback) {
        loadBitmap(imageUrl, imageView, defaultImage == null ? null : defaultImage.getBitmap(), width, height, callback);
    }

    /**
     * 加载图片
     *
     * @param imageUrl
     * @param imageView
     * @param defaultBitmap
     * @param width
     * @param height
     * @param callback
     */
    private void loadBitmap(final String imageUrl, final ImageView imageView, Bitmap defaultBitmap, int width,
                            int height, final Callback callback) {
        Log.d("LruImageLoader", "loadImage=" + imageUrl);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bitmap bitmap = (Bitmap) msg.obj;
                // The view is updated before the callback, so the callback already sees the new
                // image set.
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.imageLoaded(bitmap, imageUrl, imageView);
                }
            }
        };
        // Only a null URL takes this path, which shows the default and calls the callback at once
        // on the calling thread; any other URL goes to a download task.
        if (imageUrl == null) { // 图片地址为空，加载默认图片
            if (defaultBitmap != null && imageView != null) {
                imageView.setImageBitmap(defaultBitmap);
            }
            if (callback != null) {
                callback.imageLoaded(null, imageUrl, imageView);
            }
            return;
        }
        GetTask getTask = new GetTask(imageUrl, handler, defaultBitmap, width, height);
        mTheadPool.execute(getTask);
    }

    /**
     * lru 销毁
     */
    public void destory() {
        // After shutdown the pool rejects new tasks, so the next getInstance builds a new loader.
        mTheadPool.shutdown();
        mAsyncImageLoader = null;
        mMemoryCache.evictAll();
    }

    /***
     * 从网络加载图片
     *
     * @param url
     * @return
     */
    private static Bitmap loadImageFromUrl(String url, int width, int height) {
        Bitmap bitmap = null;
        InputStream stream = null;
        try {
            stream = getImageStream(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only reads the image's dimensions into options without allocating
            // pixels, so the returned bitmap is null.
            options.inJustDecodeBounds = true;
            try {
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                // That pass consumes the stream, so it is closed and a second connection fetches
                // the image again for the real decode.
                if (stream != null) {
                    // 如果顺利拿取数据，需要重置流
                    stream.close();
                    stream = null;
                }
            } catch (OutOfMemoryError e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e1) {
                    }
                }
                return null;
            }
            options.inSampleSize = computeSampleSize(options, Math.min(width, height),
                    width * height);
            options.inJustDecodeBounds = false;
            // RGB_565 uses 2 bytes per pixel and keeps no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            try {
                stream = getImageStream(url);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
            } catch (OutOfMemoryError e) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e1) {
                    }
                }
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                }
            }
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * 获得图片流
     *
     * @param imageUrl
     * @return
     * @throws Exception
     */
    public static InputStream getImageStream(String imageUrl) throws Exception {
        URL url = new URL(imageUrl);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // Any status other than 200 disconnects and returns null, so the caller gets no stream.
        if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return con.getInputStream();
        }
        con.disconnect();
        return null;
    }

    /**
     * 计算取样大小
     *
     * @return
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Example: a 2000×1000 image requested at 200×100 gives an initial size of 10; values up
        // to 8 rise to the next power of two (5 becomes 8), larger ones to the next multiple of 8,
        // so 10 becomes 16 and each side is decoded 16 times smaller.
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * 计算取样大小
     *
     * @param options
     * @param minSideLength 图片的宽和高中最小的长度（单位：像素）。如果为-1则不进行缩放计算
     * @param maxNumOfPixels 图片的最大像素数（宽 * 高）值。如果为-1则不进行优化计算
     * @return
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength,
                                                int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps the pixel count within maxNumOfPixels: for
        // 2000×1000 and 20,000 pixels, ceil(sqrt(2,000,000 / 20,000)) = 10.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
                / maxNumOfPixels));
        // upperBound is the largest factor that still keeps both sides at least minSideLength:
        // min(floor(2000 / 100), floor(1000 / 100)) = 10 in the same example.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With both limits given the result is upperBound, here 10; with only the pixel limit it
        // is lowerBound, and with neither it is 1.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    /**
     * One load request; its URL, handler, default bitmap and size are fixed at construction and it
     * runs once on the pool.
     */
    private class GetTask implements Runnable {
        private String sImageUrl;
        private Handler sHandler;
        private int sWidth, sHeight;
        private Bitmap sDefaultBitmap;

        public GetTask(String url, Handler handler, Bitmap defaultBitmap, int width, int height) {
            sImageUrl = url;
            sHandler = handler;
            sDefaultBitmap = defaultBitmap;
            sWidth = width;
            sHeight = height;
        }

        public void run() {
            // 防止多线程情况下下载相同的图片
            synchronized (mTaskMap) {
                GetTask token = mTaskMap.get(sImageUrl);
                try {
                    while (token != null) {
                        mTaskMap.wait();
                        token = mTaskMap.get(sImageUrl);
                    }
                    mTaskMap.put(sImageUrl, this);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // 先查询缓存
            Bitmap bitmap = mMemoryCache.get(sImageUrl);
            Message msg = null;
            if (bitmap != null) {
                // 之前缓存过
                if (bitmap.isRecycled()) {
                    // 图片被回收了
                    mMemoryCache.remove(sImageUrl);
                } else {
                    // 图片还在
                    if (sHandler != null) {
                        msg = sHandler.obtainMessage(0, bitmap);
                    }
                }
            } else {
                // 加载图片
                bitmap = loadImageFromUrl(sImageUrl, sWidth, sHeight);
                if (bitmap != null) {
                    //加入缓存
                    mMemoryCache.put(sImageUrl, bitmap);
                    if (sHandler != null) {
                        msg = sHandler.obtainMessage(0, bitmap);
                    }
                } else {
                    if (sHandler != null) {
                        // 加载默认图片
                        msg = sHandler.obtainMessage(0, sDefaultBitmap);
                    }
                }
            }
            // A cache hit or download sends the bitmap and a failed download sends the default,
            // which may be null; the handler runs it on the thread that created it.
            if (sHandler != null && msg != null) {
                sHandler.sendMessage(msg);
            }
            // The entry is removed and waiters are woken even after a failed download, so queued
            // tasks for the same URL can proceed.
            synchronized (mTaskMap) {
                mTaskMap.remove(sImageUrl);
                mTaskMap.notifyAll();
            }
        }

    }

    /**
     * Receives the loaded bitmap, or the default or null on failure, along with the request's URL
     * and view, on the Handler's thread.
     */
    public interface Callback {
        /**
         * @param bitmap
         * @param imageUrl
         * @param imageView
         */
        public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView);
    }

}
