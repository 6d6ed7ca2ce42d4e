package com.ellatro.in.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView類處理網路圖片機制。
 */
public class WebImageView extends ImageView {

    /**
     * Constructor
     */
    public WebImageView(Context context, AttributeSet attrs) {
        // Loads its image through the shared ImageLoader singleton. Every request is keyed by this
        // view, so a new load or a detach cancels the previous one.
        super(context, attrs);
    }
    public WebImageView(Context context) {
        super(context);
    }

    /**
     * 設定記憶體快取機制
     */
    public static void setMemoryCachingEnabled(boolean enabled) {
        // These settings go to the static ImageCache, so they change caching for every instance,
        // not just this view.
        ImageCache.setMemoryCachingEnabled(enabled);
    }

    /**
     * 設定磁碟快取機制
     */
    public static void setDiskCachingEnabled(boolean enabled) {
        ImageCache.setDiskCachingEnabled(enabled);
    }
    
    /**
     * 設定快取時間
     */
    public static void setDiskCachingDefaultCacheTimeout(int defaultCacheTimeout) {
        ImageCache.setDiskCachingDefaultCacheTimeout(defaultCacheTimeout);
    }


    /**
     * 當從window上移除時，取消下載請求。
     */
    @Override
    public void onDetachedFromWindow() {
        // Drops this view's pending load when it leaves the window.
        cancelRequest();
        super.onDetachedFromWindow();
    }

    /**
     * 載入圖片(有loading圖)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     * @param loadingImageDrawable
     *            loading圖
     * @param cacheTimeout
     *            快取有效時間
     */
    public void loadImage(Context context, String webImageUrl, Drawable loadingImageDrawable,
            int cacheTimeout) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        // 如果有正在下載，取消該圖片下載
        cancelRequest();

        // The pending load is cancelled before the placeholder is set. With a null URL nothing is
        // requested and the placeholder is the final image.
        setImageDrawable(loadingImageDrawable);

        // 確定該圖網址
		if(webImageUrl!=null){
        // 開始下載
        imageLoader.loadImage(context, webImageUrl, this, 0, false, cacheTimeout);
		}

    }

    /**
     * 載入圖片(確認有loading圖資源)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     * @param loadingImageResourceID
     *            loading圖資源
     * @param cacheTimeout
     *            快取有效時間
     */
    public void loadImage(Context context, String webImageUrl,
            int loadingImageResourceID, int cacheTimeout) {

        ImageLoader imageLoader = ImageLoader.getInstance();

        // 如果有正在下載，取消該圖片下載
        cancelRequest();

        // A null URL leaves this resource as the final image. Ratio 0 and quality false are passed
        // as the defaults.
        setImageResource(loadingImageResourceID);

        // 確定該圖網址
		if(webImageUrl!=null){
        // 開始下載
        imageLoader.loadImage(context, webImageUrl, this, 0, false, cacheTimeout);
		}

    }

    /**
     * 載入圖片(確認有loading圖資源)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     * @param loadingImageResourceID
     *            loading圖資源
     * @param ratio
     *            設定圖片縮放比例
     * @param imageQuality
     *            縮小品質品質控制
     */
    public void loadImage(Context context, String webImageUrl,
            int loadingImageResourceID, int ratio ,boolean imageQuality){
    
        ImageLoader imageLoader = ImageLoader.getInstance();

        // 如果有正在下載，取消該圖片下載
        cancelRequest();

        // 259200 is the same default timeout that the three-argument overload passes.
        setImageResource(loadingImageResourceID);

        // 確定該圖網址
		if(webImageUrl!=null){
        // 開始下載
        imageLoader.loadImage(context, webImageUrl, this, ratio, imageQuality, 259200);
		}
    
    }

    /**
     * 載入圖片(確認有loading圖資源)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     * @param loadingImageResourceID
     *            loading圖資源
     * @param ratio
     *            設定圖片縮放比例
     * @param imageQuality
     *            縮小品質品質控制
     * @param bitmap
     *            an initial Bitmap to use
     */
    public void loadImage(Context context, String webImageUrl,
            int loadingImageResourceID, int ratio ,boolean imageQuality, Bitmap bitmap){
    
        ImageLoader imageLoader = ImageLoader.getInstance();
        
        // 如果有正在下載，取消該圖片下載
        cancelRequest();

        // The bitmap is only handed to ImageLoader. This view still shows the resource placeholder
        // first.
        setImageResource(loadingImageResourceID);

        // 確定該圖網址
		if(webImageUrl!=null){
        // 開始下載
        imageLoader.loadImage(context, webImageUrl, this, ratio, imageQuality, 259200, bitmap);
		}
    }

    
    /**
     * 載入圖片(有loading圖資源，預設快取時間)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     * @param loadingImageResourceID
     *            loading圖資源
     */
    public void loadImage(Context context, String webImageUrl,int loadingImageResourceID) {

        // 259200 is the default cache timeout used by every overload that takes none.
        loadImage(context, webImageUrl, loadingImageResourceID , 259200);

    }
    
    
    
    /**
     * 載入圖片( 無loading圖 與 預設時間)
     * 
     * @param context
     *            目前的context view
     * @param webImageUrl
     *            網址
     */
    public void loadImage(Context context, String webImageUrl) {

        // A null drawable clears any previous image while loading. The -1 timeout is passed
        // unchanged to ImageLoader.
        loadImage(context, webImageUrl, null , -1);

    }

    /**
     * 取消網路圖片下載
     */
    public void cancelRequest() {
        // The cancel is keyed by this view, so it affects only requests issued for this instance.
        ImageLoader.getInstance().cancel(this);
    }

}
