/*
 * Creates one shared helper on first use and, at the same time, initializes Universal Image
 * Loader's global ImageLoader with a fixed configuration. The disk cache lives in
 * "imageloader/Cache" under the app's external cache directory. Images shown through displayImage
 * use the default display options built in initOptions. The context matters only on the first
 * call; later calls return the existing instance unchanged.
 */
package com.talbenix.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.talbenix.android.R;

import java.io.File;

/**
 * UIL图片加载框架工具类
 *
 */

public class ImageLoaderUtils {

    /**
     * Set once, inside the synchronized block, and never reset.
     */
    private static ImageLoaderUtils loaderUtils;
    private static ImageLoader imageLoader;
    private static File cacheDir;//缓存文件所在位置目录

    private ImageLoaderUtils() {
    }

    public static ImageLoaderUtils getImageLoaderUtils(Context context) {
        if (loaderUtils == null) {
            synchronized (ImageLoaderUtils.class) {
                if (loaderUtils == null) {
                    loaderUtils = new ImageLoaderUtils();
                    // cacheDir must be assigned before initConfig runs, because the disk cache in
                    // the configuration is built from it.
                    cacheDir = new File(context.getExternalCacheDir(),
                            "imageloader/Cache");
                    imageLoader = ImageLoader.getInstance();
                    // initOptions runs during this call and creates a Handler. The first call must
                    // therefore come from a thread with a Looper, such as the main thread, or new
                    // Handler() throws.
                    imageLoader.init(initConfig(context));//初始化UIL配置
                }
            }
        }
        return loaderUtils;
    }

    /* 配置UIL的基础信息 */
    private static ImageLoaderConfiguration initConfig(Context context) {
        // The memory cache is set to 2 * 1024 * 1024 = 2,097,152 bytes and also to 13 percent of
        // memory. The disk limits are 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                // 内存缓存的图片最大宽高
                .memoryCacheExtraOptions(480, 800)
                // 线程池大小
                .threadPoolSize(3)
                // 线程优先级
                .threadPriority(3)
                // 处理图片的顺序
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                // 禁止一个uri在内存中缓存多个尺寸
                .denyCacheImageMultipleSizesInMemory()
                // 内存缓存大小
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                // 磁盘缓存路径
                .diskCache(new UnlimitedDiskCache(cacheDir))
                // 磁盘缓存最大大小
                .diskCacheSize(50 * 1024 * 1024)
                // 缓存的文件数量
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(initOptions())
                .writeDebugLogs() // 是否打印debug log
                .build();
        return config;
    }

    /* 配置UIL的显示参数 */
    private static DisplayImageOptions initOptions() {
        // One placeholder drawable serves for loading, for an empty URI and for failure. RGB_565
        // decodes at 2 bytes per pixel instead of 4 for ARGB_8888, and drops transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_chat_def_pic) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_chat_def_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_chat_def_pic) // 设置图片加载/解码过程中错误时候显示的图片
                .resetViewBeforeLoading(false)  // 设置图片在加载前是否重置、复位
                .delayBeforeLoading(100) //加载图片前的延迟时间
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new FadeInBitmapDisplayer(100)) // 渐显
                .handler(new Handler())
                .build();
        return options;
    }

    /**
     * 根据地址加载图片
     *
     * @param uri       http://...
     * @param imageView
     */
    public void displayImage(String uri, ImageView imageView) {
        // imageLoader is static and set only in getImageLoaderUtils, so that method must have run
        // before this one.
        imageLoader.displayImage(uri, imageView);
    }

    /**
     * 清除内存缓存
     */
    public void onClearMemoryClick() {
        // ImageLoader.getInstance() returns the same global loader that was initialized in
        // getImageLoaderUtils.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * 清除手机磁盘缓存
     */
    public void onClearDiskClick() {
        ImageLoader.getInstance().clearDiskCache();
    }

}
