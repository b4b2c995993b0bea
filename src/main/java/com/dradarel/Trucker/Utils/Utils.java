package com.dradarel.Trucker.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.dradarel.Trucker.TruckerApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date, bitmap and file helpers shared by the chat and the departure checklist.
 */
public class Utils {

    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String FILE_PROVIDER_AUTHORITY = "com.dradarel.Trucker.fileprovider";

    /**
     * True when date1 is strictly after date2, both "yyyy-MM-dd HH:mm:ss"; false when either
     * cannot be parsed.
     */
    public static boolean isDateAfterDate(String date1, String date2) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe. Example:
        // "2024-01-31 14:05:09" after "2024-01-31 14:05:08" is true; equal strings give false.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        try {
            return format.parse(date1).after(format.parse(date2));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file it was read from.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bitmap) throws IOException {
        // A file without an orientation tag reads as ORIENTATION_NORMAL. That case and the
        // mirrored orientations return the same bitmap untouched.
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
            case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
            case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            default: return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap, and for 90 and 270 width and height swap: 4000x3000 becomes
        // 3000x4000. The filter flag smooths the resampling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * JPEG of the bitmap as one line of Base64.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG has no alpha, so transparent pixels do not survive. NO_WRAP keeps the text free of
        // line breaks for form fields and JSON strings.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decoded image file, or null when the file is missing or not an image.
     */
    public static Bitmap getBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A new photo file name from the current time, e.g. "IMG_20240131_140509.jpg".
     */
    public static String getTimestampFilename() {
        // Second resolution in the default time zone. Two photos taken within the same second get
        // the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    /**
     * The file of that name in the app's external files folder (file_paths.xml "app_media").
     */
    public static File getAppMediaFilePathWithFilename(String filename) {
        // If getExternalFilesDir returns null, for example with storage unavailable, File(null,
        // name) is just the bare relative filename.
        return new File(TruckerApplication.getAppContext().getExternalFilesDir(null), filename);
    }

    /**
     * content:// uri of the file through the manifest's FileProvider.
     */
    public static Uri getUriForFile(Context context, File file) {
        // The authority must match the provider in the manifest, and the file must lie under one
        // of its listed paths, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
    }
}
