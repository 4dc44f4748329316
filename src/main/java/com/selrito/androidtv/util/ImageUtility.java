/*
 * Image helpers for the TV client: a file cache of downloaded bitmaps under the app's files
 * directory, background loaders that hand a bitmap to a listener on the calling thread, and QR
 * code rendering. remoteUrlToLocalFileName names the cache file that both decodeBitmapFromLocal
 * and getBitmapFromRemote read, and that the latter also writes; a cache hit sets the file's
 * modification time to now. The onLoadImage overloads either download a URL, retrying while
 * inPayDialog is set, or turn a string into a QR bitmap through create2DCode and deleteWhite.
 * Static drawable tables give built-in artwork by position.
 */
package com.selrito.androidtv.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syvivel.beauty.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;

public class ImageUtility {
	private static final String TAG = "ATV_" + ImageUtility.class.getSimpleName();

	/**
	 * Appended to Context.getFilesDir(), with slashes on both sides so it sits between that path
	 * and a file name; nothing in this class creates the folder, and writing a file into a folder
	 * that does not exist throws.
	 */
	public final static String cacheFileName = "/byxyimagecache/";
    /**
     * Sixteen icons in the same order as topicBottomDrawables; an entry is picked by one-based
     * topic ID minus one, so both arrays must stay aligned and sixteen long.
     */
    public final static int topicIcons[] = {
    	    R.drawable.topic_icon_health,
    	    R.drawable.topic_icon_taichi,
    	    R.drawable.topic_icon_beauty, 
    	    R.drawable.topic_icon_arts, 
    	    R.drawable.topic_icon_fitness, 
    	    R.drawable.topic_icon_sports, 
    	    R.drawable.topic_icon_leisure, 
    	    R.drawable.topic_icon_handcraft,
    	    R.drawable.topic_icon_babycaring, 
    	    R.drawable.topic_icon_yoga, 
    	    R.drawable.topic_icon_dance, 
    	    R.drawable.topic_icon_home, 
    	    R.drawable.topic_icon_kungfu, 
    	    R.drawable.topic_icon_foods,
    	    R.drawable.topic_icon_kids, 
    	    R.drawable.topic_icon_training};
    
    public final static int topicBottomDrawables[] = {
    	    R.drawable.topic_bg_health,
    	    R.drawable.topic_bg_taichi,
    	    R.drawable.topic_bg_beauty,
    	    R.drawable.topic_bg_arts,
    	    R.drawable.topic_bg_fitness,
    	    R.drawable.topic_bg_sports,
    	    R.drawable.topic_bg_leisure,
    	    R.drawable.topic_bg_handcraft,
    	    R.drawable.topic_bg_babycaring,
    	    R.drawable.topic_bg_yoga,
    	    R.drawable.topic_bg_dance,
    	    R.drawable.topic_bg_home,
    	    R.drawable.topic_bg_kungfu,
    	    R.drawable.topic_bg_foods,
    	    R.drawable.topic_bg_kids,
    	    R.drawable.topic_bg_training};
    
    /**
     * Seventeen entries, theme_icon0 to theme_icon16, so valid indexes run from 0 to 16.
     */
    public final static int topicIocnDrawables[] = {
        R.drawable.theme_icon0,
        R.drawable.theme_icon1,
        R.drawable.theme_icon2,
        R.drawable.theme_icon3,
        R.drawable.theme_icon4,
        R.drawable.theme_icon5,
        R.drawable.theme_icon6,
        R.drawable.theme_icon7,
        R.drawable.theme_icon8,
        R.drawable.theme_icon9,
        R.drawable.theme_icon10,
        R.drawable.theme_icon11,
        R.drawable.theme_icon12,
        R.drawable.theme_icon13,
        R.drawable.theme_icon14,
        R.drawable.theme_icon15,
        R.drawable.theme_icon16};
    
    public final static int nearIocnDrawables[] = {
        R.drawable.near_1_wenhua,
        R.drawable.near_2_jianshen,
        R.drawable.near_3_xiuxian,
        R.drawable.near_4_yunchan,
        R.drawable.near_5_tiyu,
        R.drawable.near_6_meirong,
        R.drawable.near_7_yiyuan,
        R.drawable.near_8_jiaju,
        R.drawable.near_9_meishi};
    
    /**
     * Shared flag read by the URL loader's retry loop: while it is true, failed downloads are
     * retried; if it is false when the thread starts, no download is tried and the listener gets
     * null.
     */
    public static boolean inPayDialog = false;
    
    public static String remoteUrlToLocalFileName(String urlString, String prefix) {
    	// Keeps the text after the last slash and drops its extension, so .../img/a.jpg with
    	// prefix t_ becomes t_a.PNG; the last segment must contain a dot, because otherwise
    	// lastIndexOf gives -1 and substring(0, -1) throws.
    	String fileName = urlString.substring(urlString.lastIndexOf('/') + 1, urlString.length());
    	int point = fileName.lastIndexOf('.');
    	fileName = prefix + fileName.substring(0, point) + ".PNG";
    	
    	return fileName;
    }
    
    public static Bitmap decodeBitmapFromLocal(Context context, String fileName) {
    	Bitmap bitmap = null;
    	
    	// The same path getBitmapFromRemote writes, so fileName should come from
    	// remoteUrlToLocalFileName.
    	String path = context.getFilesDir() + ImageUtility.cacheFileName + fileName;
    	File imageFile = new File(path);
    	if (imageFile.exists()) {
    		bitmap = BitmapFactory.decodeFile(path);
    		// A file that no longer decodes is deleted, so the next lookup misses and can download
    		// it again; a file that decodes is marked as just used.
    		if (bitmap == null) {
    			Log.w(TAG, "decodeBitmapFromLocal Fail, "+path);
    			imageFile.delete();
    		} else {
    			imageFile.setLastModified(new Date().getTime());
    		}
    	}
    	
    	return bitmap;
    }
    
    /**
     * A cache hit decodes from disk and updates the modification time. A miss downloads, then
     * stores the image as PNG, where the quality value has no effect; content that decodes to no
     * image is not stored and gives null. On IOException the error is logged and whatever bitmap
     * was decoded so far, possibly null, is returned.
     */
    public static Bitmap getBitmapFromRemote(Context context, String remoteURL, String prefix) {
    	FileOutputStream fileOutputStream = null;    // 文件输出流
    	Bitmap bm = null;    // 对象  
    	String fileName = remoteUrlToLocalFileName(remoteURL, prefix);
    	String path = context.getFilesDir() + ImageUtility.cacheFileName + fileName;
    	
    	File imageFile = new File(path);
    	
    	try {
    		// Whether the file exists decides between cache and network; an existing file that
    		// fails to decode gives null here and is kept, unlike in decodeBitmapFromLocal.
    		if (imageFile.exists()) {
    			bm = BitmapFactory.decodeFile(path);
    			imageFile.setLastModified(new Date().getTime());
    		} else {
	    		bm = BitmapFactory.decodeStream(new URL(remoteURL).openStream());
	    		if (bm != null) {
	            fileOutputStream = new FileOutputStream(imageFile);    // 文件输出流
	            bm.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
	            fileOutputStream.flush();
	    		}
    		}
    	} catch (IOException e) {
    		Log.e(TAG, e.toString());
    	} finally {
    		// Runs on every path, and closes the file only when a download opened it.
    		try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e2) {
            	Log.e(TAG, e2.toString());
            }
    	}
    	
        return bm;    // 返回bitmap
    } 
    
    public interface OnLoadImageListener{  
        /**
         * @param bitmap 完成下载的位图
         * @param backerUrl 背景位图地址
         */
        public void OnLoadImage(Bitmap bitmap , String backerUrl);  
    }
    
    public static void onLoadImage(final URL bitmapUrl, final OnLoadImageListener onLoadImageListener){ 
        // Created on the calling thread, which needs a Looper, as the main thread has; the
        // listener then runs on that thread, always with null for backerUrl.
        final Handler handler = new Handler(){  
            @Override  
            public void handleMessage(android.os.Message msg) {  
                onLoadImageListener.OnLoadImage((Bitmap)msg.obj, null);  
            }  
        }; 
        
        new Thread(new Runnable() {  
            @Override  
            public void run() {
                URL url = bitmapUrl;  
                Message msg = new Message(); 
                // Repeats until a bitmap is decoded or inPayDialog becomes false, with no pause
                // between tries; both a null decode and an IOException lead to another try, and
                // the listener gets null if the flag clears first.
                while (msg.obj == null && inPayDialog) {
                    try {
                        HttpURLConnection connect = (HttpURLConnection)url.openConnection(); 
                        InputStream in = connect.getInputStream();
                        Bitmap b = BitmapFactory.decodeStream(in);  
                        msg.obj = b;
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }
                }  
                handler.sendMessage(msg);  
            }
        }).start();
    } 
    
    /**
     * Type 0 downloads bitmapUrl as an image, type 1 encodes the string itself as a QR code of
     * about width by height, and any other type does nothing, so the listener is never called;
     * MalformedURLException can come only from type 0.
     */
    public static void onLoadImage(final String bitmapUrl, final int type, final int width, final int height, final OnLoadImageListener onLoadImageListener) throws MalformedURLException { 
    	if (type == 0) {
    		ImageUtility.onLoadImage(new URL(bitmapUrl), onLoadImageListener);
    	} else if (type == 1) {
	        final Handler handler = new Handler(){  
	            @Override  
	            public void handleMessage(android.os.Message msg) {  
	                onLoadImageListener.OnLoadImage((Bitmap)msg.obj, null);  
	            }  
	        }; 
	        
	        new Thread(new Runnable() {  
	            @Override  
	            public void run() {
	                try {
						Bitmap b = create2DCode(bitmapUrl, width, height);
						Log.e("size", String.valueOf(b.getByteCount()));
	                    Message msg = new Message(); 
	                    msg.obj = b;
	                    handler.sendMessage(msg); 
					} catch (WriterException e) {
						e.printStackTrace();
					}
	            }
	        }).start();
    	}
    } 
    
    /**
     * 生成二维码Bitmap
     * @param str	内容
     * @param width		图片宽度
     * @param height		图片高度
     * @return 二维码位图
     * @throws WriterException 编码失败时
     */
    public static Bitmap create2DCode(String str, int width, int height) throws WriterException {
        ErrorCorrectionLevel errorLevel =  ErrorCorrectionLevel.H;

        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
        hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel); //设置误差校正 
        //ErrorCorrectionLevel:误差校正 
        //L (7%), M(15%), Q(25%), H(30%) 
        //L水平  可以看成是最低水平，有7%的数据码字可以被恢复。 
        //Q水平 有25%的数据码字可以被恢复。
        hints.put(EncodeHintType.MARGIN, 0); 
        MultiFormatWriter writer = new MultiFormatWriter();
        // A margin of 0 asks for no quiet zone, but the encoder can still pad the code to fill the
        // requested size, so deleteWhite crops it to the set modules and the result can be smaller
        // than width by height.
        BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, width, height, hints);
        matrix = deleteWhite(matrix); //删除白边 

        // Pixels start as 0, which is fully transparent, so only set modules are painted opaque
        // black and the background stays transparent rather than white; the index is row-major, so
        // with width 180 the pixel (5, 2) is at 2 times 180 plus 5, which is 365.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];

        for(int y = 0; y < matrix.getHeight(); y++) { 
            for(int x = 0; x < matrix.getWidth(); x++) { 
                if(matrix.get(x, y)) { 
                    pixels[y * matrix.getWidth() + x] = 0xff000000; 
                } 
            } 
        } 
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());

        return bitmap;
    }
    
    /**
     * Copies the smallest rectangle that holds every set bit, taking left, top, width and height
     * from getEnclosingRectangle; for a 200 by 200 matrix whose modules span 10 to 189 on both
     * axes, the result is 180 by 180 and its bit (0, 0) comes from (10, 10).
     */
    public static BitMatrix deleteWhite(BitMatrix matrix) { 
        int[] rec = matrix.getEnclosingRectangle(); 
        int resWidth = rec[2]; 
        int resHeight = rec[3]; 

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); 
        resMatrix.clear(); 
        for(int i = 0; i < resWidth; i++) { 
            for(int j = 0; j < resHeight; j++){ 
                if(matrix.get(i + rec[0], j + rec[1])) 
                    resMatrix.set(i, j); 
            } 
        } 

        return resMatrix; 
    }
}
