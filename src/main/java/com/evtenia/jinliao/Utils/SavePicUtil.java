package com.evtenia.jinliao.Utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture as JPEG under Contant.SAVE_REAL_PATH and tells the media scanner, so it shows
 * in the gallery.
 */
public class SavePicUtil {

    /**
     * Writes bmp to SAVE_REAL_PATH/fileName.jpg (replacing an older file of that name) and shows
     * a toast with the outcome.
     */
    public static void saveBmp2Gallery(Context context, Bitmap bmp, String fileName) {
        File dir = new File(Contant.SAVE_REAL_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        Toast.makeText(context, "图片已保存至" + file.getAbsolutePath(), Toast.LENGTH_SHORT).show();
    }
}
