/*
 * Robolectric tests of a cell's long-press context menu and of sharing. They check the menu's
 * title and its two entries with their groups and ids. They also check that share sends a content
 * URI, which FileAssetProvider resolves to the asset's exact bytes and its MIME type.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {
    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() throws Exception {
        Activity activity = Launcher.launch();
        // The long-press on cell 2 shows the menu as an AlertDialog whose list holds MenuItems.
        AlertDialog menu = Launcher.longPress(activity, 2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        ListView entries = menu.getListView();
        assertEquals(2, entries.getCount());
        MenuItem wallpaper = (MenuItem)entries.getItemAtPosition(0);
        MenuItem share = (MenuItem)entries.getItemAtPosition(1);
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        // Launcher.choose matches on these group ids: 1 picks wallpaper and 3 picks share.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), share.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void shareHandsTheReceivingAppTheAssetThroughTheProvider() throws Exception {
        Activity activity = Launcher.launch();
        // Chooses group 3, share, on cell 1, whose photo the expected URI below names as
        // photo_green.jpg.
        Launcher.choose(activity, 1, 3);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority, then the asset's full path under the assets folder.
        assertEquals("content://com.lorratia.GrimReaperHD.provider.FileAssetProvider/" + Launcher.FOLDER + "photo_green.jpg", stream.toString());

        ContentResolver receiver = activity.getContentResolver();
        // The resolver reaches FileAssetProvider: getType guesses from the .jpg name, and
        // openInputStream reads through openAssetFile.
        assertEquals("image/jpeg", receiver.getType(stream));
        assertArrayEquals(Launcher.asset("photo_green.jpg"), receiver.openInputStream(stream).readAllBytes());
        // A path with no asset behind it reaches the receiver as FileNotFoundException.
        assertThrows(FileNotFoundException.class, () -> receiver.openInputStream(Uri.withAppendedPath(stream, "missing.jpg")));
    }
}
