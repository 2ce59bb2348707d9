/*
 * Provides static helpers over the Universal Image Loader singleton. Most displayPic overloads
 * fill in defaults and fall through to a few methods that build DisplayImageOptions and call
 * displayImage. One overload family drives an ImageProgress widget, swapping between its image and
 * a progress bar as loading proceeds. The rest inspect or clear the disk cache. The disk cache is
 * read when the class loads, so the loader must be configured before any method here runs.
 */
package com.lanrorex.enong.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanrorex.enong.R;
import com.lanrorex.enong.widget.ImageProgress;
import com.lanrorex.enong.widget.ImageWithProgress;
import com.nostra13.universalimageloader.cache.disc.impl.BaseDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 图片加载的工具类
 */
public class ImageLoaderUtils {
	
	/**
	 * This is read once when the class is first used and cast to BaseDiscCache, so the configured
	 * disk cache has to be of that type.
	 */
	static BaseDiscCache cache=(BaseDiscCache) ImageLoader.getInstance().getDiskCache();
	
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param defaultImg 默认显示图
	 */
	public static void displayPic(String uri,ImageView imageView,int defaultImg)
	{
		// Memory caching is off and disk caching on. defaultImg serves as the loading, empty-URI
		// and failure image, with no displayer or listener.
		displayPic(uri, imageView, false, true, defaultImg,null);
	}

	/**加载图片，缓存到内存和磁盘*/
	public static void displayPic(String uri, ImageView imageView) {
		
		// Call chain: this overload, then the five-argument one (RGB_565), then the six-argument
		// one (resetView true), then the eight-argument builder, which shows ic_launcher for an
		// empty URI or a failure.
		displayPic(uri, imageView, true, true, null);
	}
	

	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param cacheInmemory 是否存放在内存中
	 * @param cacheOnDisk 是否存在本地-磁盘
	 * @param defaultImg 默认显示图
	 * @param displayer 展示动画
	 * */
	public static void displayPic(String uri, ImageView imageView,
			boolean cacheInmemory, boolean cacheOnDisk,int defaultImg,BitmapDisplayer displayer) {
		// Fixes reset-before-loading to true and RGB_565 decoding, with no listener.
		displayPic(uri, imageView,  cacheInmemory,
				cacheOnDisk,  defaultImg, true,
				Bitmap.Config.RGB_565, displayer, null);
	}

	public static void displayPic(String uri, ImageView imageView,
			boolean cacheInmemory, boolean cacheOnDisk, int defaultImg,
			boolean resetViewBeforeLoading, Config config, BitmapDisplayer displayer, ImageLoadingListener listener){
		// IN_SAMPLE_POWER_OF_2 subsamples the decode by powers of two to fit the view. defaultImg
		// covers the empty, failed and loading states alike.
		Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(cacheInmemory)
				.cacheOnDisk(cacheOnDisk).bitmapConfig(config)
				.showImageOnLoading(defaultImg)
				.resetViewBeforeLoading(resetViewBeforeLoading);
		if(displayer!=null){
			builder.displayer(displayer);
		}
		DisplayImageOptions options=builder.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options,listener);
	}
	
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param cacheInmemory 是否存放在内存中
	 * @param cacheOnDisk 是否存在本地-磁盘
	 * @param config 图片格式
	 * @param displayer 展示动画
	 * */
	public static void displayPic(String uri,ImageView imageView,boolean cacheInmemory,boolean cacheOnDisk,Config config,BitmapDisplayer displayer)
	{
		displayPic(uri, imageView, cacheInmemory, cacheOnDisk, true, config, displayer);
	}
	
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param cacheInmemory 是否存放在内存中
	 * @param cacheOnDisk 是否存在本地-磁盘
	 * @param displayer 展示动画
	 * */
	public static void displayPic(String uri,ImageView imageView,boolean cacheInmemory,boolean cacheOndisk,BitmapDisplayer displayer)
	{
		displayPic(uri, imageView, cacheInmemory, cacheOndisk, Bitmap.Config.RGB_565, displayer);
	}
	
	/**
	 * 
	 * @param uri	图片地址
	 * @param imageView	图片容器
	 * @param isMemory	是否缓存到内存
	 * @param isDisk　	是否缓存到硬盘
	 * @param isrect 	加载前是否重置
	 * @param config	图片的格式
	 * @param displayer	显示的样式－特效
	 * @param imageLoadinglistener	回调设置
	 * @param imageListener	进度回调
	 */
	public static void displayerPic(String uri,ImageView imageView,boolean isMemory,boolean isDisk,boolean isrect,
			Config config,BitmapDisplayer displayer, ImageLoadingListener imageLoadinglistener, ImageLoadingProgressListener imageListener){
		// Differs from displayPic in taking a progress listener as well. It has no loading
		// placeholder, and empty or failed loads show ic_launcher.
		Builder builder=new DisplayImageOptions.Builder()
										.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
										.cacheInMemory(isMemory)
										.cacheOnDisk(isDisk)
										.bitmapConfig(config)
										.resetViewBeforeLoading(isrect)
										.showImageForEmptyUri(R.drawable.ic_launcher)
										.showImageOnFail(R.drawable.ic_launcher);
		if(displayer!=null){
			builder.displayer(displayer);
		}
		
		DisplayImageOptions options=builder.build();
		
		ImageLoader.getInstance().displayImage(uri, imageView, options, imageLoadinglistener, imageListener);
	}
	
	
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param cacheInmemory 是否存放在内存中
	 * @param cacheOnDisk 是否存在本地-磁盘
	 * @param config 图片格式
	 * @param displayer 展示动画
	 * @param listener 回调监听
	 * */
	public static void displayPic(String uri, ImageView imageView,
			boolean cacheInmemory, boolean cacheOnDisk, boolean resetView,
			Config config, BitmapDisplayer displayer,
			ImageLoadingListener listener) {
		// Sets no loading placeholder, so the view stays empty or reset while loading.
		Builder builder = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(cacheInmemory).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(config).resetViewBeforeLoading(resetView);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		DisplayImageOptions options = builder.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				listener);
	}
	
	/**
	 * 加载图片
	 * @param uri 图片地址
	 * @param imageView 图片容器
	 * @param cacheInmemory 是否存放在内存中
	 * @param cacheOnDisk 是否存在本地-磁盘
	 * @param config 图片格式
	 * @param displayer 展示动画
	 * */
	public static void displayPic(String uri, ImageView imageView,
			boolean cacheInmemory, boolean cacheOnDisk, boolean resetView,
			Config config, BitmapDisplayer displayer) {
		displayPic(uri, imageView, cacheInmemory, cacheOnDisk, resetView,
				config, displayer, null);
	}
	
	
	/**
	 * The ImageProgress overloads below all end in the eight-argument ImageProgress method with a
	 * null listener.
	 */
	public static void displayPic(String uri,ImageProgress mView, boolean isMemory,boolean isDisc,BitmapDisplayer displayer){
		displayPic(uri,mView,isMemory,isDisc,Bitmap.Config.RGB_565,displayer);
	}
	
	public static void displayPic(String uri,ImageProgress mView, boolean isMemory,boolean isDisc,Bitmap.Config config,BitmapDisplayer displayer){
		displayPic(uri,mView,isMemory,isDisc,true,config,displayer);
	}
	
	public static void displayPic(String uri,ImageProgress mView){
		// Defaults: memory caching off, disk caching on, reset before loading, RGB_565 and no
		// displayer.
		displayPic(uri,mView,false,true,true,Bitmap.Config.RGB_565,null);
	}
	
	public static void displayPic(String uri,ImageProgress mView,boolean isMemory,boolean isDisc,boolean isReset,Bitmap.Config config,BitmapDisplayer displayer){
		displayPic(uri,mView,isMemory,isDisc,isReset,config,displayer,null);
	}
	
	/**
	 * Only returns options and loads nothing. Unlike the other builders it uses IN_SAMPLE_INT
	 * scaling and always resets the view.
	 */
	public static DisplayImageOptions getDisplayImageOptions(boolean isMemory,boolean isDisc,BitmapDisplayer display){
		
		DisplayImageOptions.Builder builder= new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheInMemory(isMemory)
				.cacheOnDisk(isDisc)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565);
		
		if(display!=null)
			builder.displayer(display);
		
		return builder.build();
	}
	
	/**
	 * 加载图片
	 * 
	 * @param uri
	 * @param mView
	 * @param isMemory
	 * @param isDisc
	 * @param resetView
	 * @param config
	 * @param displayer
	 */
	public static void displayPic(String uri, final ImageProgress mView,
			boolean isMemory, boolean isDisc, boolean resetView,
			Config config, BitmapDisplayer displayer, final ImageLoadingListener listener) {
		// The cast only succeeds when mView is actually an ImageWithProgress; any other
		// ImageProgress throws ClassCastException.
		final ImageWithProgress image = (ImageWithProgress) mView;
		Builder builder = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(isMemory).cacheOnDisk(isDisc)
				.bitmapConfig(config).resetViewBeforeLoading(resetView);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		DisplayImageOptions options = builder.build();
		// The image is loaded into the inner ImageView. The wrapping listener updates the
		// visibility of the image and bar first and then forwards each event to the caller's
		// listener.
		ImageLoader.getInstance().displayImage(uri, mView.getImageView(),
				options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						super.onLoadingCancelled(imageUri, view);
						if (listener != null)
							listener.onLoadingCancelled(imageUri, view);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// On success the image replaces the progress bar.
						image.getImageView().setVisibility(View.VISIBLE);
						image.getProgressBar().setVisibility(View.GONE);
						if (listener != null)
							listener.onLoadingComplete(imageUri, view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						// On failure the image view is shown again, but the progress bar is left
						// visible. No fail image is configured in these options.
						image.getImageView().setVisibility(View.VISIBLE);
						if (listener != null)
							listener.onLoadingFailed(imageUri, view, failReason);
						 Log.i("info", failReason.toString());
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						// On start the image is hidden and the bar is shown from 0.
						image.getImageView().setVisibility(View.GONE);
						image.getProgressBar().setVisibility(View.VISIBLE);
						image.getProgressBar().setProgress(0);
						if (listener != null)
							listener.onLoadingStarted(imageUri, view);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						ProgressBar mProgressBar = image.getProgressBar();
						if (mProgressBar != null) {
							// Throttles updates to steps larger than total/15. For example, with
							// total 150000 the threshold is 10000: current 9000 is skipped and
							// 12000 is applied. With total below 15 the threshold is 0, so any
							// increase is applied.
							if ((current - mProgressBar.getProgress()) > total / 15) {
								mProgressBar.setMax(total);
								mProgressBar.setProgress(current);
							}
						}

					}
				});
	}
	
	/**读取文件*/
	public static File getCacheFile(){
		return cache.getDirectory();
	}
	
	/**获取缓存文件的大小*/
	public static long getCacheSize(){
		long size=0;
		File file=cache.getDirectory();
		// Adds up only the lengths of the cache directory's direct children and does not recurse.
		File[] listFiles = file.listFiles();
		for(File f:listFiles){
			size+=f.length();
		}
		return size;
	}
	
	/**清除缓存文件*/
	public static void clearCache(){
		// Empties the whole disk cache, not just entries from one view.
		cache.clear();
	}
	
	/**获取当前的图片文件*/
	public static File getImageFile(String imgUrl){
		// Looks up the disk cache file that corresponds to this URL.
		File imgFile=cache.get(imgUrl);
		return imgFile;
	}
	
	/**获取当前图片在本地的地址*/
	public static String getImageUrl(String imgUrl){
		File imgFile=cache.get(imgUrl);
		// Turns the cached file for the URL into an absolute path.
		String path=imgFile.getAbsolutePath();
		return path;
	}
	
	
}
