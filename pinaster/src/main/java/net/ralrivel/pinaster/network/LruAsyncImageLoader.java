/*
 * Loads bitmaps from HTTP URLs on a pool of five threads and hands each result back through a
 * Handler built on the thread that asked. Each request becomes a GetTask. Tasks for the same URL
 * take turns through mTaskMap, so a later one waits until the earlier finishes and then finds its
 * bitmap in the LRU memory cache if that load succeeded. Downloads are decoded twice: first for
 * bounds only, then subsampled to the target view's size in RGB_565. One shared instance comes
 * from getInstance, and destory shuts its pool and drops that instance.
 */
package net.ralrivel.pinaster.network;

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

public class LruAsyncImageLoader {
    
    /** 有缓存的异步图片加载器单例 */
    private static LruAsyncImageLoader mAsyncImageLoader;

    /** LruCache变量 */
    private LruCache<String, Bitmap> mMemoryCache;

    /** 任务map */
    private Map<String, GetTask> mTaskMap;

    private LruAsyncImageLoader() {

        // The cache budget is counted in bytes: max heap clamped to int range, then one eighth of
        // it, so a 256 MB heap gives a 32 MB cache.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        int mCacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(mCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // An entry's size is the bitmap's byte count, matching the byte budget; a 100x100
                // RGB_565 bitmap has 200-byte rows and weighs 20000. A null value counts as zero.
                if (value != null && value != null) {
                    return value.getRowBytes() * value.getHeight();
                }
                return 0;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key,
                    Bitmap oldValue, Bitmap newValue) {
                // Removed or evicted bitmaps are only dropped from the cache; nothing here
                // recycles them.
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
        // Maps each URL to the task now loading it; the map object is also the monitor that
        // waiting tasks sleep on.
        this.mTaskMap = new ConcurrentHashMap<String, GetTask>();
    }

    /**
     * Builds the loader lazily on the first call, and again after destory has cleared it.
     */
    public static LruAsyncImageLoader getInstance() {
        if (mAsyncImageLoader == null) {
            mAsyncImageLoader = new LruAsyncImageLoader();
        }
        return mAsyncImageLoader;
    }

    /** 线程池 */
    private ExecutorService mTheadPool = Executors.newFixedThreadPool(5);
    /**
     * Called on the handler's thread with the decoded bitmap, which may be null or the default
     * bitmap when loading failed.
     */
    public static interface Callback {
        public void imageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView);
    }

    /** 获取bitmap */
    public void loadBitmap(final String imageUrl, final ImageView imageView, final Callback callback) {
        // This overload never sets the view itself and passes no default bitmap, so a failed load
        // reaches the callback as null.
        Log.d("imageLoader", "loadImage=" + imageUrl);
        // A Handler made with no Looper binds to the calling thread's Looper, so callers must be
        // on a Looper thread such as the UI thread, and results are applied there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;
                if (callback != null) {
                    callback.imageLoaded(bitmap, imageUrl, imageView);
                }
            }
        };
        GetTask task = new GetTask(imageUrl, handler, imageView, null);
        mTheadPool.execute(task);

    }

    /**
     * A null drawable means no default image.
     */
    public void loadBitmap(final String imageUrl, final ImageView imageView,final BitmapDrawable defaultBitmapDrawable, Callback callback) {
    	loadBitmap(imageUrl, imageView, (defaultBitmapDrawable==null)?null:defaultBitmapDrawable.getBitmap(), callback);
    }

    private void loadBitmap(final String imageUrl, final ImageView imageView,final Bitmap defaultBitmap, final Callback callback) {
        Log.d("LruImageLoader", "loadImage=" + imageUrl);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bitmap bitmap = (Bitmap) message.obj;
                // The view is set before the callback runs, so the callback sees the view already
                // showing the new bitmap or the default.
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.imageLoaded(bitmap, imageUrl, imageView);
                }
            }
        };
        
        // A null URL starts no task: the default is shown at once and the callback gets null on
        // the calling thread.
        if(imageUrl==null){
            if (defaultBitmap != null && imageView != null) {
                imageView.setImageBitmap(defaultBitmap);
            }
            if (callback != null) {
                callback.imageLoaded(null, imageUrl, imageView);
            }
            return;
        }
        GetTask task = new GetTask(imageUrl, handler, imageView, defaultBitmap);
        mTheadPool.execute(task);

    }

    /** 描述：关闭线程池并清空缓存 */
    public void destory() {
        // After shutdown the pool rejects new tasks, so the next getInstance builds a new loader.
        // Tasks already queued still run.
        mTheadPool.shutdown();
        mAsyncImageLoader = null;
        // Evicting every entry drops the cache's references; the bitmaps are not recycled.
        mMemoryCache.evictAll();
    }

    /**
     * 描述：异步获取图片bitmap
     */
    private class GetTask implements Runnable {
        /** imageurl */
        private String sImageUrl;

        /** handler */
        private Handler sHandler;

        /** 图片 */
        private ImageView sImageView;
        
        /** 默认图片 */
        private Bitmap sDefaultBitmap;

        public GetTask(String imageUrl, Handler handler, ImageView imageView,Bitmap defaultBitmap) {
            this.sImageUrl = imageUrl;
            this.sHandler = handler;
            this.sImageView = imageView;
            this.sDefaultBitmap=defaultBitmap;
        }

        @Override
        public void run() {
            // 同步判断请求集合里是否有相同的任务，有的话等待当前任务完成，否则将自己的信息放到集合中
            synchronized (mTaskMap) {
                // wait releases the monitor until a finishing task calls notifyAll; the loop
                // rechecks because another task for the same URL may have registered first.
                GetTask task = mTaskMap.get(sImageUrl);
                try {
                    while (task != null) {
                        mTaskMap.wait();
                        task = mTaskMap.get(sImageUrl);
                    }
                    // Registering makes any later task for this URL wait in the loop above until
                    // this one removes itself.
                    mTaskMap.put(sImageUrl, this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Message message = null;
            // 先尝试从mMemoryCache中取出bitmap,如果没有找到去获取,如果找到了判断Recycled,没有的话直接显示,如果回收了删除该缓存
            Bitmap bitmap = mMemoryCache.get(sImageUrl);
            if (bitmap != null) {
                // A recycled bitmap cannot be drawn, so the entry is dropped and message stays
                // null; no result is sent for this request.
                if (bitmap.isRecycled()) {
                    mMemoryCache.remove(sImageUrl);
                } else if (sHandler != null) {
                    message = sHandler.obtainMessage(0, bitmap);
                }
            } else {
                // 从网络上获取Bitmap
                int width = (sImageView == null) ? -1 : sImageView.getWidth();
                // With no view both sides are -1, which tells computeSampleSize to set no limit
                // and decode at full size.
                int height = (sImageView == null) ? -1 : sImageView.getHeight();
                bitmap = loadImageFromUrl(sImageUrl, width, height);
                if (bitmap != null) {
                    // Only decoded bitmaps are cached; a failed load sends the default bitmap
                    // instead, which is null when none was given.
                    mMemoryCache.put(sImageUrl, bitmap);
                    if (sHandler != null) {
                        message = sHandler.obtainMessage(0, bitmap);
                    }
                }else{
    				if (sHandler != null) {
    					message = sHandler.obtainMessage(0, sDefaultBitmap);
    				}
                }
            }
            if (sHandler != null && message != null) {
                sHandler.sendMessage(message);
            }
            // 将任务信息从mTaskMap中删除
            synchronized (mTaskMap) {
                // notifyAll wakes every task waiting on this monitor; those for this URL then find
                // no entry, register and check the cache.
                mTaskMap.remove(sImageUrl);
                mTaskMap.notifyAll();
            }
        }
    }

    /**
     * 描述：加载缩放后的图片(降低内存消耗,OOM)
     */
    private static Bitmap loadImageFromUrl(String url, int width, int height) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            inputStream = getImageStream(url);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size into outWidth and outHeight and allocates
            // no pixels; that stream is used up, so it is closed and a second request is made
            // below.
            options.inJustDecodeBounds =  true;
            
			try {
				BitmapFactory.decodeStream(inputStream, null, options);
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (OutOfMemoryError e) {
				// Running out of memory while reading bounds gives up and returns null.
				return bitmap;
			}
            // Example: a 200x100 view and a 1600x1200 image give target side 100 and a 20000-pixel
            // budget; computeInitialSampleSize picks 12 and computeSampleSize rounds it to 16,
            // decoding about 100x75.
            int targetSize = Math.min(width, height);
            options.inSampleSize = computeSampleSize(options, targetSize, (width == -1) ? -1 : width * height);
            options.inJustDecodeBounds =  false;
            // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            
			try {
				inputStream = getImageStream(url);
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (OutOfMemoryError e) {
				bitmap = null;
			}
        } catch (Exception e) {
            // Any exception, such as a bad URL or a failed read, ends in a null bitmap instead of
            // propagating.
            bitmap = null;
        } finally {
            // Closes the second stream; the first was closed and nulled after the bounds pass.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns the body stream only for HTTP 200; any other status disconnects and returns null.
     */
    public static InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return conn.getInputStream();
        }
        conn.disconnect();
        return null;
    }

    /** 计算SampleSize */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        // Rounds the estimate up to a power of two while it is at most 8, and to a multiple of 8
        // beyond that: 3 becomes 4, 12 becomes 16.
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

    /** 计算第一次SampleSize */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // The lower bound keeps the decoded pixel count within the budget: 1600x1200 with 20000
        // pixels needs ceil(sqrt(96)) = 10.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // The upper bound keeps both sides at least minSideLength after sampling; with no side
        // limit it is 128.
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        if (upperBound >= lowerBound) {
            // With neither limit the image is decoded at full size; with only a pixel budget the
            // lower bound is used, otherwise the side-based upper bound.
            return (maxNumOfPixels == -1 && minSideLength == -1) ? 1 : (minSideLength == -1 ? lowerBound : upperBound);
        }
        // If the two bounds conflict, the pixel budget wins.
        return lowerBound;
    }
}
