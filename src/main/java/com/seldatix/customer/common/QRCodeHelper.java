/*
 * Turns text into a QR code bitmap: the content, error correction level and margin are set through
 * chained setters, and getQRCOde encodes them.
 */
package com.seldatix.customer.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a square QR code bitmap, half as wide as the screen. Setters return the helper so calls
 * can be chained.
 */
public class QRCodeHelper {

    private String content;
    private ErrorCorrectionLevel errorCorrectionLevel;
    private int margin;
    private int size;

    private QRCodeHelper(Context context) {
        // Taken once from the screen width, e.g. 1080 pixels wide gives a 540 by 540 code; there
        // is no setter to change it.
        size = context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public static QRCodeHelper newInstance(Context context) {
        return new QRCodeHelper(context);
    }

    public QRCodeHelper setContent(String content) {
        this.content = content;
        return this;
    }

    public QRCodeHelper setErrorCorrectionLevel(ErrorCorrectionLevel level) {
        this.errorCorrectionLevel = level;
        return this;
    }

    public QRCodeHelper setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * Null when the content cannot be encoded.
     */
    public Bitmap getQRCOde() {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Whatever level was set goes straight into the hints, and the same goes for the margin
        // below, which is 0 if never set.
        hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            // The matrix is encoded at the requested size, so its width and height below match
            // size.
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major layout: with width 540, module (2, 1) is stored at 1 * 540 + 2 =
                    // 542; dark modules are black, all others white.
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
