/*
 * Static helpers that start an image pick and turn its result into a bitmap. The aliases all lead
 * to one chooser builder and one decoder, so a screen can start a pick with any of them and read
 * the result with any other.
 */
package app.barcode.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Gets a picture for an upload: a photo from the camera app or an image picked from the gallery.
 */
public final class BarcodeScanner {

    /**
     * Holds only static helpers, so it cannot be instantiated.
     */
    private BarcodeScanner() {
    }

    /** A chooser between the gallery and the camera app, to be started for a result. */
    public static Intent getPickImageIntent(Context context) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, "Select image");
        // The camera capture intent is added as an extra choice beside the gallery pick, so one
        // chooser offers both.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        return chooser;
    }

    /** The same chooser, under the names other screens use. */
    public static Intent createIntent(Context context) {
        return getPickImageIntent(context);
    }

    public static Intent createScanIntent(Context context) {
        return getPickImageIntent(context);
    }

    /**
     * The picture of a finished pick: the camera's photo, or the picked image read from its
     * address. Null when the pick was cancelled or nothing could be read.
     */
    public static Bitmap getBitmapFromResult(Context context, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        // A camera app hands back its photo as a bitmap in the "data" extra, which is used first
        // when present.
        Object photo = data.getExtras() == null ? null : data.getExtras().get("data");
        if (photo instanceof Bitmap) {
            return (Bitmap) photo;
        }
        // A gallery pick comes as a content address instead. Try-with-resources closes the stream,
        // and any read error gives null.
        if (data.getData() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** The same picture, under the names other screens use. */
    public static Bitmap extractBitmap(Context context, int resultCode, Intent data) {
        return getBitmapFromResult(context, resultCode, data);
    }

    public static Bitmap decodeScanResult(Context context, int resultCode, Intent data) {
        return getBitmapFromResult(context, resultCode, data);
    }
}
