/*
 * Query reports the update APK's name and size, openFile gives a read-only descriptor to it, and
 * getType labels it an Android package. Insert, delete and update change nothing and return null
 * or 0.
 */
package uz.hozirgo.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Utils;

/**
 * Read-only provider for one fixed file, the update APK that AppUtils.getUpdateApkFile gives,
 * whatever URI is asked for.
 */
public final class UpdateFileProvider extends ContentProvider {
    @Override public final boolean onCreate() { return true; }

    @Override public final Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        File file = updateFile();
        // Without a projection, the cursor has the display name and size columns.
        String[] columns = projection == null ? new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE } : projection;
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        ArrayList<Object> row = new ArrayList<>(columns.length);
        // Every column other than SIZE gets the file name, including unknown ones. File.length
        // returns 0 for a missing file.
        for (String column : columns) row.add(Utils.equal(column, OpenableColumns.SIZE) ? file.length() : file.getName());
        cursor.addRow(row);
        return cursor;
    }

    @Override public final ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any mode other than exactly "r", including "rw" or "rt", is refused.
        if (!mode.equals("r")) throw new SecurityException("read-only");
        // ParcelFileDescriptor.open throws FileNotFoundException if the APK is not there.
        return ParcelFileDescriptor.open(updateFile(), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override public final String getType(Uri uri) { return "application/vnd.android.package-archive"; }
    @Override public final Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public final int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public final int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

    private File updateFile() {
        // The assert only checks anything when assertions are enabled; otherwise a null context
        // goes on to getUpdateApkFile.
        Context context = getContext(); assert context != null;
        return AppUtils.getUpdateApkFile(context);
    }
}
