package com.lorratia.GrimReaperHD;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone launcher's part: starts the activity that the manifest names MAIN/LAUNCHER, as Android
 * would, and prints what the screen shows. Run: mvn -q test -Dtest=Launcher
 * The tests start the app and touch it through the same helpers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    static final String FOLDER = "Gallery107111/gallery_681325_660614_107111/";

    private static final ExecutorService LOADERS = Executors.newSingleThreadExecutor();

    static AppCompatActivity launch() throws ClassNotFoundException {
        // The thumbnail loaders run on one background thread that settle() can wait out.
        ShadowPausedAsyncTask.overrideExecutor(LOADERS);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (AppCompatActivity)open(intent);
    }

    static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    // Lets the thumbnail loaders finish off the main thread, then runs what they post back.
    static void settle() throws Exception {
        LOADERS.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View cell(Activity activity, int position) {
        return ((RecyclerView)activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    // Long-presses the cell and returns the context menu that shows.
    static AlertDialog longPress(Activity activity, int position) {
        cell(activity, position).performLongClick();
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    // Long-presses the cell and chooses the context menu's entry in that group.
    static void choose(Activity activity, int position, int groupId) {
        ListView entries = longPress(activity, position).getListView();
        for(int i = 0; i < entries.getCount(); i++) {
            if(((MenuItem)entries.getItemAtPosition(i)).getGroupId() == groupId) {
                shadowOf(entries).performItemClick(i);
            }
        }

        shadowOf(Looper.getMainLooper()).idle();
    }

    static byte[] asset(String name) throws IOException {
        return RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name).readAllBytes();
    }

    @Test
    public void start() throws Exception {
        AppCompatActivity activity = launch();
        settle();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        System.out.println("App bar: " + activity.getSupportActionBar().getTitle());
        System.out.println("Grid: " + ((GridLayoutManager)recycler.getLayoutManager()).getSpanCount() + " columns, " + recycler.getChildCount() + " cells");
        for(int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = cell(activity, i).findViewById(R.id.thumbnail);
            BitmapDrawable drawable = (BitmapDrawable)thumbnail.getDrawable();
            System.out.println("Cell " + i + " at " + recycler.getChildAt(i).getLeft() + "," + recycler.getChildAt(i).getTop() + ", " + thumbnail.getWidth() + "x" + thumbnail.getHeight() + ": "
                    + (drawable == null ? "empty" : String.format("colour #%06X", drawable.getBitmap().getPixel(0, 0) & 0xFFFFFF)));
        }
    }
}
