/*
 * Copies the bitmap's ARGB pixels into a ZXing luminance source, binarizes it with HybridBinarizer
 * and decodes it with the QR reader only, hinted to read UTF-8 text and to try harder.
 */
package com.evtenia.jinliao.Utils;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads a QR code from a picture.
 */
public class QRHelper {

    /**
     * Text of the QR code in the bitmap, or null when the picture holds no readable QR code.
     */
    public static String getReult(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Needs width*height ints; e.g. a 1080x1920 picture takes 2,073,600 ints, about 8 MB, for
        // the length of the call.
        int[] pixels = new int[width * height];
        // The stride equals the width, so rows are packed back to back, as RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
            return null;
        }
    }
}
