/*
 * Robolectric tests of setting a photo as wallpaper through the context menu's group 1. With
 * storage permission the asset is copied into a Pictures folder, scanned, recorded in MediaStore
 * and offered through a set-as chooser. Without permission it is requested, after a rationale
 * dialog when one is due, and only a grant goes on. Where no set-as app answers, the picker opens,
 * and a restricted device sets the asset directly and confirms it once. The wallpaper-changed
 * receiver lives from setup until destroy.
 */
package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The one permission the copy needs; each request must name exactly this array.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Copies land here, and a taken name moves on to the next one: wallpaper.jpg first, then
     * wallpaper1.jpg.
     */
    private final File directory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "Grim Reaper Wallpaper");

    // Host stand-in: Robolectric's MediaStore refuses a file's path on insert, as Android 10 and later
    // do, where the platform adds the row itself. With none, the resolver takes the insert as
    // MediaStore did before.
    @Before
    public void setUp() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /**
     * Takes the next started activity, checks by its title that it is the set-as chooser, and
     * returns the intent it wraps; each call uses up one started activity.
     */
    private Intent attachIntent(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.set_as_chooser_title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void grantedCopiesScansAndOffersSetAs() throws Exception {
        shadowOf(this.application).grantPermissions(STORAGE);
        Activity activity = Launcher.launch();
        // Group 1, wallpaper, on cell 1, whose asset is photo_green.jpg.
        Launcher.choose(activity, 1, 1);
        File copy = new File(this.directory, "wallpaper.jpg");
        assertArrayEquals(Launcher.asset("photo_green.jpg"), Files.readAllBytes(copy.toPath()));
        List<Intent> broadcasts = shadowOf(this.application).getBroadcastIntents();
        // The last broadcast must be a media scan whose data path is the copy's path.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals(copy.getPath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The first recorded insert carries the copy's absolute path in _data, and the attach URI
        // checked below ends in /1.
        assertEquals(copy.getAbsolutePath(), resolver.getInsertStatements().get(0).getContentValues().getAsString("_data"));
        Intent attach = this.attachIntent(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        // Both the read and the write grant must be set; other flags are masked off.
        assertEquals(grants, attach.getFlags() & grants);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", attach.getData().toString());

        // The name is taken now, and this time MediaStore has the image's row already.
        RoboCursor row = new RoboCursor();
        // Queries on the images URI now return one row with _id 7, so the app takes that id
        // instead of inserting.
        row.setColumnNames(Collections.singletonList("_id"));
        row.setResults(new Object[][]{{7}});
        resolver.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        Launcher.choose(activity, 2, 1);
        // wallpaper.jpg is already there from the first copy, so cell 2's blue photo goes to
        // wallpaper1.jpg.
        assertArrayEquals(Launcher.asset("photo_blue.jpg"), Files.readAllBytes(new File(this.directory, "wallpaper1.jpg").toPath()));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7", this.attachIntent(activity).getData().toString());
        // Still only the first insert: the second wallpaper reused the queried row.
        assertEquals(1, resolver.getInsertStatements().size());
    }

    @Test
    public void permissionIsRequestedOnceAskedForAndOnlyAGrantGoesOn() throws Exception {
        Activity activity = Launcher.launch();
        ShadowActivity shadow = shadowOf(activity);
        // Without a grant and with no rationale due, choosing wallpaper requests the permission at
        // once with request code 2.
        Launcher.choose(activity, 0, 1);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);

        // With a rationale due, the dialog asks first: only its positive button requests.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        Launcher.choose(activity, 0, 1);
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        // The rationale dialog shows the permission request text as its message.
        assertEquals(activity.getString(R.string.file_save_permission_request), ((TextView)dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button requests nothing: the last request is still the first one.
        assertSame(request, shadow.getLastRequestedPermission());
        Launcher.choose(activity, 0, 1);
        ((AlertDialog)ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the positive button sends a new request.
        assertNotSame(request, shadow.getLastRequestedPermission());

        // A denial and an empty result array, as on a cancelled request, both leave the folder
        // uncreated.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertFalse(this.directory.exists());
        // Only a grant under code 2 goes on and copies cell 0's asset, photo_red.jpg.
        activity.onRequestPermissionsResult(2, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Launcher.asset("photo_red.jpg"), Files.readAllBytes(new File(this.directory, "wallpaper.jpg").toPath()));
    }

    @Test
    public void withNoSetAsAppThePickerOpensElseTheAssetIsSetAndConfirmedOnce() throws Exception {
        shadowOf(this.application).grantPermissions(STORAGE);
        // With checkActivities, a start fails unless an activity resolves. The picker's filter,
        // with the DEFAULT category, makes ACTION_SET_WALLPAPER resolve.
        shadowOf(this.application).checkActivities(true);
        ComponentName picker = new ComponentName("system", "system.WallpaperPicker");
        IntentFilter pickerFilter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        pickerFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(this.application.getPackageManager()).addActivityIfNotPresent(picker);
        shadowOf(this.application.getPackageManager()).addIntentFilterForActivity(picker, pickerFilter);
        Activity activity = Launcher.launch();
        Launcher.choose(activity, 0, 1);
        // Choosing wallpaper on cell 0 opens the picker and not a set-as chooser.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());

        // Nothing is pending yet: a change made elsewhere shows nothing.
        this.application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // A restricted device has no picker: the asset is set straight and confirmed once.
        ShadowBuild.setManufacturer("Amazon");
        // Cell 1's asset is set directly. Of the two change broadcasts that follow, only the first
        // shows the success toast.
        Launcher.choose(activity, 1, 1);
        for(int i = 0; i < 2; i++) {
            this.application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiverIsRegisteredUntilDestroy() {
        // setup() runs the activity through to resume; destroy() must unregister the receiver.
        ActivityController<Gallery107111> controller = Robolectric.buildActivity(Gallery107111.class).setup();
        assertTrue(this.wallpaperReceiverRegistered());
        controller.destroy();
        assertFalse(this.wallpaperReceiverRegistered());
    }

    private boolean wallpaperReceiverRegistered() {
        // A registered receiver counts if its filter has ACTION_WALLPAPER_CHANGED.
        return shadowOf(this.application).getRegisteredReceivers().stream().anyMatch(wrapper -> wrapper.intentFilter.hasAction(Intent.ACTION_WALLPAPER_CHANGED));
    }
}
