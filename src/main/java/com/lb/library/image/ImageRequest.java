/*
 * Mutable parameters for one image load: source, target size, transform, bitmap config and
 * placeholders. getCacheKey builds the key once and keeps it, so changing fields after the first
 * call does not change the key. copy duplicates every setting except the listener and the stored
 * key, so a copy computes a fresh key from its own values.
 */
package com.lb.library.image;

import android.graphics.Bitmap;

import com.lb.library.image.loader.BitmapLoader;

/** 图片加载参数 */
public final class ImageRequest {
	
	/** 图片资源scheme */
	public String scheme = "file";
	
	/** 图片资源路径或网络地址 */
	public String url;
	
	/** 转换后的图片宽 */
	public int width = 128;
	
	/** 转换后的图片高 */
	public int height = 128;
	
	/** 图片资源未找到时的默认显示资源 */
    public int drawableResId;
	
	/** 加载过程中显示的资源 */
	public int loadingResId;
    
    /** 旋转角度 */
    public int rotation;
	
	/** 转换类型 */
	public int transformType = 0;
	
	/** 位图配置 */
	public Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	public BitmapLoader decoder;
	
	/** 渐到效果 */
	public boolean crossFade = false;

	public boolean loadAsBitmap = true;
	
	/** 加载过程中是否显示占位符 */
    public boolean placeholderEnabled = true;
	
	public ImageListener listener;

	private String cacheKey;

	public final String getCacheKey() {
		if (cacheKey == null) {
			// The drawable scheme keys on the resource id alone, e.g. id 42 gives "drawabld-42".
			if ("drawabld".equals(scheme)) {
				cacheKey = "drawabld-" + drawableResId;
			} else {
				// Any other scheme joins the fields that shape the decoded bitmap, leaving the
				// scheme out; a default request for "a.png" gives
				// "0-a.png-128-128-0-RGB_565-false".
				cacheKey = transformType + "-" + url + "-" + width + "-" + height + "-" + rotation + "-" + bitmapConfig + "-" + crossFade;
			}
		}
		
		return cacheKey;
	}
	
	public final ImageRequest copy() {
		ImageRequest request = new ImageRequest();
		request.url = url;
		request.scheme = scheme;
		request.width = width;
		request.height = height;
		request.drawableResId = drawableResId;
		request.rotation = rotation;
		request.transformType = transformType;
		request.bitmapConfig = bitmapConfig;
		request.decoder = decoder;
		request.crossFade = crossFade;
		request.loadAsBitmap = loadAsBitmap;
		request.loadingResId = loadingResId;
		request.placeholderEnabled = placeholderEnabled;
		return request;
	}
}
