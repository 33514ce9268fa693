/*
 * Collects static helpers: logging long messages in chunks, parsing strings into floats,
 * formatting numbers to two decimals, and converting between image files, bitmaps and Base64 text.
 * It also writes a drawable resource once into an app folder on external storage and copies files.
 * The storage-path fields are computed once at class load, and drawableToFile reads them. Failures
 * in the file and image helpers are printed and reported as a null result rather than thrown.
 */
package com.evtenia.jinliao.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

/**
 * 通用工具类
 *
 */
public class Utils {
	
	/**
	 * Resolved once when the class loads: the external storage root if it is mounted, otherwise
	 * the fixed "/mnt/sdcard" path.
	 */
	private static String SAVE_PIC_PATH = Environment.getExternalStorageState().equalsIgnoreCase(
			Environment.MEDIA_MOUNTED) ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					: "/mnt/sdcard"; //保存到SD卡  
			/**
			 * drawableToFile creates this folder if it is missing and saves its images inside it.
			 */
			private static String SAVE_REAL_PATH = SAVE_PIC_PATH + "/JinLiao_Image";
	
	/**
	 * Does nothing if the tag or the message is null or empty.
	 */
	public static void longlog(String tag,String msg){
		if(tag == null||tag.length()==0
				||msg==null||msg.length()==0){
			return;
		}
		//设置一个log缓冲区  
        int segmentSize = 3*1024;  
        long length = msg.length();  
        if (length <= segmentSize ) {
            Log.e(tag, msg);  
        }else{  
            // A 7000-char message is logged as chars 0–3071, then 3072–6143, then the remaining
            // 856 after the loop. Splitting keeps each Log.e call below logcat's per-entry size
            // limit.
            while (msg.length() > segmentSize ) {
                String logContent = msg.substring(0, segmentSize );
                msg = msg.substring(segmentSize);  
                Log.e(tag, logContent);  
            }   
            Log.e(tag, msg); //打印剩余日志  
        } 
	}
	
	public static float convertToFloat(String number, float defaultValue) {
		// Null or empty input returns the default without attempting a parse.
		if (TextUtils.isEmpty(number)) return defaultValue;
		
		try {
			return Float.parseFloat(number);
		} catch (Exception e) {
			// Any parse failure, such as "abc", also yields the default.
			return defaultValue;
		}
	}
	public static String DtoF(double d){
		// The value is narrowed to float through its string form before formatting, so float
		// precision applies.
		float f=Float.parseFloat(""+d);
		// The ".00" pattern always prints two decimals, rounding half-even, and drops a leading
		// zero: 0.5 gives ".50" and 3.456 gives "3.46".
		DecimalFormat df = new DecimalFormat(".00");  
		return df.format(f);
	}
	public static String StoS(String s){
		// Unlike convertToFloat, this does not catch errors: unparsable input throws
		// NumberFormatException and null throws NullPointerException.
		float f = Float.parseFloat(s);
		DecimalFormat df = new DecimalFormat(".00");
		return df.format(f);
	}

	/**
	 * 将本地图片文件转换成Base64字符串
	 * @param imgFile	传入的图片文件路径
	 * @return 图片的Base64字符串，失败时可能为null
	 */
	public static String imageToBase64(String imgFile) {
		if (TextUtils.isEmpty(imgFile)) return null;
		
		InputStream inputStream = null;
		String encodedString = null;

		try {
			inputStream = new FileInputStream(imgFile);
			// The buffer is sized from available(), the byte count the stream reports as readable
			// from the open file.
			byte[] bytes = new byte[inputStream.available()];
			inputStream.read(bytes);
			// Base64.DEFAULT wraps the output with line breaks, so the returned string is
			// multi-line for most images.
			encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
		} catch (Exception e) {
			// Errors such as a missing file are printed, and the method returns null.
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return encodedString;
	}
	
	/**
	 * 将Base64字符串转换成位图
	 * @param base64Data	传入的Base64字符串
	 * @return Base64字符串转换成的位图
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
		// Malformed Base64 makes decode throw IllegalArgumentException. Bytes that are not an
		// image make decodeByteArray return null.
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 将位图转换成Base64字符串
	 * @param bitmap	传入的位图
	 * @return 位图转换成的Base64字符串
	 */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			// A null bitmap skips encoding and returns null.
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				// JPEG at quality 100 keeps detail but drops any alpha channel.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				// toByteArray still works after close(), because closing a ByteArrayOutputStream
				// has no effect.
				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 将图片资源保存到文件（已存在则直接使用），返回该文件的Uri
	 * @param context 上下文
	 * @param r 图片资源id
	 * @param fileName 保存的文件名
	 * @return 文件的Uri，失败时为null
	 */
	public static Uri drawableToFile(Context context,int r,String fileName) {  
		                                                                             
		// The resource is decoded even when the target file already exists and the bitmap ends up
		// unused.
		Bitmap b = BitmapFactory.decodeResource(context.getResources(), r);
		String savePath=SAVE_REAL_PATH;
		File f = new File(savePath);  
		if(!f.exists()){
			f.mkdirs();
		}

		String realPath=savePath+"/"+fileName;
		File fi = new File(realPath);
		FileOutputStream out = null;  
		try {         
			// An existing file with this name is returned as-is and never rewritten, even if the
			// resource has changed.
			if(!fi.exists()){
				fi.createNewFile();
				out = new FileOutputStream(fi);    
				// PNG is lossless, so the quality value of 20 is ignored.
				b.compress(Bitmap.CompressFormat.PNG, 20, out);
				out.flush();  
				out.close(); 
			}else{
				return Uri.fromFile(fi);
			}
		} catch (Exception e) {  
			// On failure the stream is closed, and the partly written file is deleted so the next
			// call does not mistake it for a valid cache.
			e.printStackTrace();
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ignored) {
			}
			fi.delete();
			return null;
		}                                      
		return Uri.fromFile(fi);  
	}     
   /**
    * Creates the directory named by Contant.SAVE_REAL_PATH, then streams src into tagetFile,
    * overwriting it. Errors are printed, not thrown.
    */
   public static void copy(File src,File tagetFile){
   	
   	String ROOT_PATH = Contant.SAVE_REAL_PATH;
   	 File f = new File(ROOT_PATH);  
	      if(!f.exists()){
	       	f.mkdirs();
	      }
   	FileInputStream is = null;
   	FileOutputStream os = null;
       try {
           is = new FileInputStream(src);
           os = new FileOutputStream(tagetFile);
           byte[] buffer = new byte[1024];
           int len;
           // read returns -1 at end of file, which ends the loop.
           while ((len = is.read(buffer)) > 0) {
               os.write(buffer, 0, len);
           }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           try {
               if (is != null)
                   is.close();
               if (os != null)
                   os.close();
               
           } catch (IOException e) {
               e.printStackTrace();
           }
       }
   }
   
	
}
