/*
 * Robolectric tests of the gallery, with native graphics so that decoded pixels are real. They
 * cover the index screen's title, grid columns and spacing; thumbnails that ThumbnailLoader
 * decodes into the view and into ImageCache; a tap that starts the photo screen at that position;
 * and back, which finishes each screen. Launcher supplies the launching, settling and cell lookup.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Top-left pixel of the decoded asset, the reference each shown bitmap's top-left pixel must
     * match.
     */
    private static int assetColour(String name) throws Exception {
        byte[] bytes = Launcher.asset(name);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(0, 0);
    }

    /**
     * The qualifiers give 360x640 dp at xxhdpi, three pixels per dp, so the display is 1080x1920
     * pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void indexShowsTitleAndACellPerPhotoInColumnsFromTheDisplay() throws Exception {
        AppCompatActivity activity = Launcher.launch();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(activity.getString(R.string.Gallery107111_activity_title), activity.getSupportActionBar().getTitle());
        assertEquals(3, recycler.getChildCount());
        // 1080x1920: a third of the shorter side, 360, fits the width exactly three times.
        assertEquals(3, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
        // 4 dp at xxhdpi between two cells.
        assertEquals(12, recycler.getChildAt(1).getLeft() - recycler.getChildAt(0).getRight());

        // 1920x1080: 360 fits five times with a remainder, so six columns.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        // A fresh launch reads the new qualifiers, so the span count is worked out again.
        recycler = Launcher.launch().findViewById(R.id.recycler);
        assertEquals(6, ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void thumbnailsArriveInTheirCellsThroughTheCache() throws Exception {
        Activity activity = Launcher.launch();
        // Waits out the loaders and runs their onPostExecute, so every cell has its drawable
        // before it is read.
        Launcher.settle();
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery107111_photo_index_files);
        for(int i = 0; i < thumbnails.length; i++) {
            BitmapDrawable drawable = (BitmapDrawable)((ImageView)Launcher.cell(activity, i).findViewById(R.id.thumbnail)).getDrawable();
            assertEquals(assetColour(thumbnails[i]), drawable.getBitmap().getPixel(0, 0));
            // Cached: handed back at once, with no loader to run.
            assertSame(drawable, ImageCache.from(activity).get(Launcher.FOLDER + thumbnails[i], null));
        }

        // A cell recycled for another path before its load ends keeps waiting for that one.
        ImageView recycled = new ImageView(activity);
        // The 80 px layout width becomes the loader's target size.
        recycled.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        recycled.setTag("another path");
        String path = Launcher.FOLDER + "photo_red.jpg";
        // The path is not cached yet, so get() starts the loader and returns null. The view's tag
        // names another path, so onPostExecute leaves the view empty.
        assertNull(ImageCache.from(activity).get(path, new ThumbnailLoader(recycled, path)));
        Launcher.settle();
        assertNull(recycled.getDrawable());
    }

    @Test
    public void tapOpensThePhotoAtThatPosition() throws Exception {
        Activity activity = Launcher.launch();
        Launcher.cell(activity, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // A default of -1 makes a missing extra fail rather than pass as position 0.
        assertEquals(1, intent.getIntExtra("index_position", -1));
        // Builds the very activity the intent names, so the photo screen is tested as it was
        // started.
        AppCompatActivity content = (AppCompatActivity)Launcher.open(intent);
        assertEquals(activity.getString(R.string.Gallery107111_activity_title), content.getSupportActionBar().getTitle());
        Bitmap photo = ((BitmapDrawable)((ImageView)content.findViewById(R.id.photo)).getDrawable()).getBitmap();
        String photoFile = activity.getResources().getStringArray(R.array.Gallery107111_photo_files)[1];
        assertEquals(assetColour(photoFile), photo.getPixel(0, 0));
        // Gallery107111_Content decodes without scaling, so 360 is the asset's own pixel width.
        assertEquals(360, photo.getWidth());
    }

    @Test
    public void backClosesEachScreen() throws Exception {
        Activity activity = Launcher.launch();
        Launcher.cell(activity, 0).performClick();
        Activity content = Launcher.open(shadowOf(activity).getNextStartedActivity());
        // Back on the photo screen finishes only that screen, and back on the index then finishes
        // the index.
        content.onBackPressed();
        assertTrue(content.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
