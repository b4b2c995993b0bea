/*
 * Finds a file path in two stages. A document uri is first rewritten by its provider authority
 * into either a direct path or a content uri with an _id selection. Then a content uri is queried
 * for its _data column, and a file uri gives its path. An exception from the query is printed and
 * ends in null.
 */
package com.dradarel.Trucker.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URISyntaxException;

/**
 * The file path behind a picked document or content uri, or null when none can be found.
 */
public class PathUtil {

    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids take the form "type:rest", so split[0] is the type and split[1] is the
            // rest.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    // The part before the colon is dropped. For example, "primary:Download/a.pdf"
                    // becomes the external storage directory plus "/Download/a.pdf".
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    // Newer Downloads ids: "raw:" and the path, or "msf:" and a media id, which
                    // the document uri itself is asked for below.
                    if (docId.startsWith("raw:")) {
                        return docId.substring("raw:".length());
                    }
                    if (docId.matches("\\d+")) {
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    }
                    break;
                case "com.android.providers.media.documents":
                    if ("image".equals(split[0])) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    // For a type other than image, video or audio, uri stays the document uri but
                    // this selection is still applied.
                    selection = "_id=?";
                    selectionArgs = new String[]{split[1]};
                    break;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            // try-with-resources closes the cursor. The selection stays null unless the media case
            // set it.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // Only the first row is read.
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Reached for other schemes, an empty or null cursor, or a failed query.
        return null;
    }
}
