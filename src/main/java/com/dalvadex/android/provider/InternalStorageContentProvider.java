/*
 * Serves one fixed image file, kept in the app's private files directory, through content URIs
 * under BASE_URI. onCreate creates the file empty when it is missing and signals a change on
 * BASE_URI, so openFile can find it later. getType picks a MIME type from the URI's ending, and
 * the row-based operations store nothing.
 */
package com.dalvadex.android.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class InternalStorageContentProvider extends ContentProvider {
    public static final Uri BASE_URI = Uri.parse("content://com.dalvadex.android/");
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    static {
        MIME_TYPES.put(".jpg", "image/jpeg");
        MIME_TYPES.put(".jpeg", "image/jpeg");
    }

    @Override
    public boolean onCreate() {
        try {
            final File f = new File(getContext().getFilesDir(), "smg_temp_image_.jpg");
            if (f.exists() == false) {
                // createNewFile makes an empty file; an exception here or from the resolver is
                // printed and makes onCreate return false.
                f.createNewFile();
                getContext().getContentResolver().notifyChange(BASE_URI, null);
            }
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getType(final Uri uri) {
        final String url = uri.toString();
        // A URI ending in photo.jpeg matches only the .jpeg key; one ending in .png matches
        // nothing and gets null.
        for (final String key : MIME_TYPES.keySet())
            if (url.endsWith(key)) return MIME_TYPES.get(key);
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
        // The URI and mode select nothing: every call opens this same file read-write, and a
        // missing file raises FileNotFoundException naming the URI's path.
        final File f = new File(getContext().getFilesDir(), "smg_temp_image_.jpg");
        if (f.exists() == false) throw new FileNotFoundException(uri.getPath());
        return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        // Row operations hold no data: delete and update report 0 rows, and insert and query
        // return null.
        return 0;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }

}
