/*
 * Reads the intent's "index_position", opens the photo-files entry at that position under the
 * gallery's asset folder, and shows it decoded, unscaled, in the photo view under the gallery
 * title.
 */
package com.lorratia.GrimReaperHD;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the photo at the tapped position of Gallery107111_photo_files.
 */
public class Gallery107111_Content extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.photo_content_main);
        this.setTitle(R.string.Gallery107111_activity_title);
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery107111_photo_files);
        // With no extra, position 0 shows the first photo; a position outside the array throws,
        // since only IOException is caught.
        int position = this.getIntent().getIntExtra("index_position", 0);
        try {
            InputStream stream = this.getAssets().open("Gallery107111/gallery_681325_660614_107111/" + photoFiles[position]);
            ((ImageView)this.findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            // The view then stays empty and the screen still opens.
            e.printStackTrace();
        }
    }
}
