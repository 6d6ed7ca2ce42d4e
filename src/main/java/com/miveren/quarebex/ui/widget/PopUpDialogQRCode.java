package com.miveren.quarebex.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.miveren.quarebex.R;
import com.miveren.rfutils.utils.LogUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * A dialog showing a QR code of a text, with a logo in its middle; a tap on it closes it.
 */
public class PopUpDialogQRCode {

    /** The code's side on screen, in dp. */
    public static final int QR_SIZE_DP = 240;

    private final Dialog dialog;

    public PopUpDialogQRCode(Context context, String content, Bitmap logo) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.popup_dialog_qrcode);
        int size = (int) (QR_SIZE_DP * context.getResources().getDisplayMetrics().density);
        ImageView image = (ImageView) dialog.findViewById(R.id.popup_qrcode_img);
        image.setImageBitmap(createQRCode(content, size, logo));
        image.setOnClickListener(v -> dialog.dismiss());
        ((TextView) dialog.findViewById(R.id.popup_qrcode_text)).setText(content);
    }

    public void show() {
        dialog.show();
    }

    /**
     * A size x size black-on-white QR code of the content (high error correction, so the logo,
     * a fifth of the size in the middle, leaves it readable); null if it cannot be made.
     */
    public static Bitmap createQRCode(String content, int size, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException | IllegalArgumentException e) {
            LogUtils.e(e);
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            int logoSize = size / 5;
            int left = (size - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
