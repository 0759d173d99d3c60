package com.lorratia.GrimReaperHD;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, scaled so its shorter side fills the square cell.
 */
public class ThumbnailLoader extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;
    private final int size;

    public ThumbnailLoader(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
        // The view holder has already given the view its cell size.
        this.size = imageView.getLayoutParams().width;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        Context context = this.imageView.getContext();
        try {
            InputStream stream = context.getAssets().open(this.path);
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
            float scale = (float)this.size / Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageCache.from(context).put(this.path, drawable);
            return drawable;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled cell holds another path in its tag by now and waits for that one instead.
        if(drawable != null && this.path.equals(this.imageView.getTag())) {
            this.imageView.setImageDrawable(drawable);
            this.imageView.setTag(null);
        }
    }
}
