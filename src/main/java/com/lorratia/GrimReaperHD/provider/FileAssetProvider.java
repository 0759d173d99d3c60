/*
 * Serves assets read-only to other apps. The URI's path names the asset, and the MIME type is
 * guessed from that path's file name. Query, insert, delete and update change nothing and return
 * null or zero.
 */
package com.lorratia.GrimReaperHD.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/**
 * Hands a receiving app the bytes of the asset that the URI's path names; it writes nothing.
 */
public class FileAssetProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            return this.getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // A missing asset reaches the receiving app as FileNotFoundException, the only checked
            // exception openAssetFile declares.
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        // Only the extension counts: a .jpg name gives image/jpeg, and an unknown extension gives
        // null.
        return URLConnection.guessContentTypeFromName(uri.getPath());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
