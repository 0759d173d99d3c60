/*
 * Shows a grid of photo thumbnails taken from asset files named in string arrays, and offers each
 * photo's context actions to set it as wallpaper or share it. A tap opens a content activity,
 * loaded by name, with the position as an extra. Context menu items carry the adapter position as
 * item id and group 1 (wallpaper) or 3 (share); onContextItemSelected dispatches on the group and,
 * for wallpaper, first obtains the write-storage permission, keeping the position in
 * pendingPosition so onRequestPermissionsResult can resume. setWallpaper either streams the asset
 * into WallpaperManager or copies it to Pictures, finds or adds its MediaStore row and offers an
 * attach-data chooser. A receiver, alive from onCreate to onDestroy, shows a success toast when
 * the wallpaper changes while wallpaperSetPending is true.
 */
package com.lorratia.GrimReaperHD;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery107111 extends AndromoActivity implements ItemClickListener {
    /**
     * Read by the view holder when it installs the context menu listener and when it builds the
     * menu, and by the share branch.
     */
    private static boolean canShare = true;
    /**
     * Computed once when the class loads and shared by every instance and the nested holder, so
     * both menu building and the wallpaper action see the same value.
     */
    private static boolean canSetWallpaper = !DeviceCheck.isRestricted();
    /**
     * Static, so one helper serves every instance; shouldShowBanner queries it with the key
     * "none".
     */
    private static AndromoActivity.PromptHelper promptHelper = new AndromoActivity.PromptHelper();
    Gallery107111.PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Set to 2 before a permission request; the rationale dialog's listener reads it when it
     * finally calls requestPermissions.
     */
    int permissionRequestCode;
    /**
     * Photo position kept across the asynchronous permission request so the grant callback knows
     * which photo to use.
     */
    private int pendingPosition;
    /**
     * -1 means not resolved yet; onCreate resolves it only then.
     */
    int themeId = -1;
    private int lastIndex = -1;
    /**
     * True only between a direct setStream call and the WALLPAPER_CHANGED broadcast, or until that
     * call fails.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperReceiver = new Gallery107111.WallpaperReceiver();
    /**
     * Both this and columnCount are computed from the display size in onCreate and passed on to
     * the adapter and layout manager.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, 0 or any other value a single-column list.
     */
    private int layoutType = 1;

    private Uri copyToPictures(int position, boolean asWallpaper) {
        String assetPath = this.getPhotoPath(position);
        Uri uri = null;
        File targetFile = null;
        if(assetPath != "") {
            uri = Uri.parse(assetPath);
            if(uri != null) {
                String name = uri.getLastPathSegment();
                // The extension keeps its dot: "dark.png" gives ".png".
                String extension = name.substring(name.lastIndexOf("."));
                if(asWallpaper) {
                    if(name != null && !"".equals(name)) {
                        extension = name.substring(name.lastIndexOf("."));
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if(name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }

                File directory;
                // Both branches resolve to the same Pictures subfolder; FROYO and later use the
                // public-directory API, older releases build the path by hand.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory("Pictures"), File.separator + "Grim Reaper Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Grim Reaper Wallpaper");
                }

                // Creates the folder and any missing parents before the first copy into it.
                if(!directory.exists()) {
                    directory.mkdirs();
                }

                String fileUrl = directory.getAbsolutePath();
                if(fileUrl != null) {
                    fileUrl = uniqueFileUrl(fileUrl, name, extension);
                }

                if(fileUrl != null) {
                    uri = Uri.parse(fileUrl);
                    if(uri != null) {
                        targetFile = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }

                if(targetFile != null) {
                    try {
                        copyAsset(this.getResources().getAssets().openFd(assetPath), targetFile);
                        // Asks the media scanner to index the copy so MediaStore gets a row for
                        // it, which setWallpaper looks up by path.
                        this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed so setWallpaper offers no broken file.
                        targetFile.delete();
                        return uri;
                    }
                }
            }
        }

        return uri;
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUrl(String directory, String name, String extension) {
        int counter = 0;
        String fileName = name + extension;

        // The first candidate carries no number, so numbering starts at 1: with wallpaper.jpg and
        // wallpaper1.jpg present, the loop stops at wallpaper2.jpg.
        for(File file = new File(directory, fileName); file.exists(); file = new File(directory, fileName)) {
            ++counter;
            fileName = name + counter + extension;
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Streams the asset into target in 8 KB chunks until read returns -1. The return inside the
     * loop still runs the finally block, which closes both streams and so flushes the buffered
     * output. Read, write and close errors are printed and rethrown so copyToPictures can delete
     * the partial file.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(target));

            while(true) {
                int read = input.read(buffer);
                if(read == -1) {
                    return;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(input != null) {
                    input.close();
                }

                if(output != null) {
                    output.close();
                }
            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
        }
    }

    /**
     * Maps a position to an asset path by putting the gallery folder in front of that index's
     * entry in Gallery107111_photo_files. The adapter shows thumbnails from a second array at the
     * same index, so entries of the two arrays correspond by position. A position outside the
     * array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery107111_photo_files);
        String path = "";
        if(photoFiles[position] != path) {
            path = path + "Gallery107111/gallery_681325_660614_107111/" + photoFiles[position];
        }

        return path;
    }

    /**
     * Takes one of two routes. Below GINGERBREAD, when WallpaperSupport reports no support, the
     * asset is streamed straight into WallpaperManager. Otherwise the photo is copied to Pictures,
     * given a MediaStore content Uri and offered through an ATTACH_DATA chooser. If no app can
     * take that, the method falls back to the wallpaper picker or to the direct stream.
     */
    private void setWallpaper(int position) {
        if(canSetWallpaper) {
            String assetPath;
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isWallpaperSupported()) {
                assetPath = this.getPhotoPath(position);
                if(assetPath != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast this triggers
                        // finds it true and shows the success toast.
                        this.wallpaperSetPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(stream);
                        } finally {
                            // Closed in finally so the asset stream is released even when
                            // setStream throws.
                            stream.close();
                        }
                        this.getString(R.string.Gallery107111_activity_title);
                        return;
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            } else if(canSetWallpaper && (assetPath = this.getPhotoPath(position)) != "") {
                // canSetWallpaper is true on this branch, so the copy is named "wallpaper" plus
                // its extension.
                Uri uri = this.copyToPictures(position, canSetWallpaper);
                File file = new File(uri.getPath());
                // Finds the copy's MediaStore id by matching its absolute path in the _data
                // column. The scan requested in copyToPictures runs asynchronously, so the row may
                // not exist yet; the else branch then inserts one with just the path.
                Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{file.getAbsolutePath()}, null);
                if(cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    // An id of 42 gives the images table Uri with "/42" appended, a content Uri
                    // the receiving app can open.
                    uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    uri = null;
                    if(file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put("_data", file.getAbsolutePath());
                        uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }

                // Closed only after both branches, because the first branch still reads the id
                // through it.
                if(cursor != null) {
                    cursor.close();
                }

                if(uri != null) {
                    Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                    attachIntent.setDataAndType(uri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app open the image URI.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chosen app start in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.getString(R.string.Gallery107111_activity_title);

                    try {
                        this.startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity can handle the chooser; the system wallpaper
                        // picker is preferred, and the direct setStream below runs only when no
                        // picker can be opened.
                        if(WallpaperSupport.canOpenWallpaperPicker()) {
                            WallpaperSupport.openWallpaperPicker(this);
                        } else {
                            // No app can take the image, so set it directly from the asset.
                            try {
                                if(assetPath != "") {
                                    try {
                                        this.wallpaperSetPending = true;
                                        InputStream stream = this.getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        this.getString(R.string.Gallery107111_activity_title);
                                        return;
                                    } catch (IOException ioError) {
                                        this.wallpaperSetPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                            } catch (NullPointerException npe) {
                                return;
                            }
                        }
                    }

                }
            }
        }

    }

    /**
     * Opens the content activity, found by class name at run time, with the tapped position under
     * "index_position"; CLEAR_TOP reuses an instance already on the back stack. If the class
     * cannot be found the tap does nothing.
     */
    @Override
    public final void onItemClick(int position) {
        try {
            Class contentClass = Class.forName("com.lorratia.GrimReaperHD.Gallery107111_Content");
            Intent intent = new Intent(this, contentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.navigate(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean allowsAds() {
        return false;
    }

    @Override
    public final String[] getClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery107111_activity_title);
    }

    /**
     * Delegates to the shared prompt helper, keyed by "none".
     */
    @Override
    protected final boolean shouldShowBanner() {
        return promptHelper.shouldShow(this, "none");
    }

    @Override
    protected final void initLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs the superclass setup first, then attaches a banner into contentAdLayout.
     */
    @Override
    public final void setupAds() {
        super.setupAds();
        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdBanner.attach(this, adLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The item id is the adapter position given to menu.add in onCreateContextMenu. Items of
        // a holder that is not bound go to the superclass.
        if(itemId == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group 2 is consumed with no action; any group other than 1, 2 and 3 goes to the
        // superclass.
        switch(item.getGroupId()) {
            case 1:
                if(canSetWallpaper) {
                    // Code 2 is the case onRequestPermissionsResult handles; the position waits in
                    // pendingPosition until the grant arrives.
                    this.permissionRequestCode = 2;
                    this.pendingPosition = itemId;
                    // Without the permission, the wallpaper path is never reached.
                    if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                        // When the system says a rationale should be shown, the request waits for
                        // the user to accept the dialog; OK and Cancel share one listener.
                        if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                            String message = this.getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    // Any other button dismisses without requesting.
                                    if (which != DialogInterface.BUTTON_POSITIVE) {
                                        return;
                                    }
                                    ActivityCompat.requestPermissions(Gallery107111.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Gallery107111.this.permissionRequestCode);
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            return true;
                        }
                        // No rationale is needed, so the system dialog is requested at once; the
                        // result comes back through onRequestPermissionsResult, and the item
                        // counts as handled meanwhile.
                        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                        return true;
                    }
                    // The permission is already held, so the wallpaper is set at once.
                    this.setWallpaper(this.pendingPosition);
                }
                break;
            case 2:
                break;
            case 3:
                // Shares the asset without copying it: EXTRA_STREAM is a content Uri of the app's
                // file-asset provider whose path is the asset path, declared as image/jpeg.
                if(canShare) {
                    Intent chooser;
                    if(canShare) {
                        Intent sendIntent = new Intent("android.intent.action.SEND");
                        sendIntent.setType("image/jpeg");
                        String assetPath = this.getPhotoPath(itemId);
                        if(assetPath != "") {
                            String contentUrl = "content://com.lorratia.GrimReaperHD.provider.FileAssetProvider/" + assetPath;
                            sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse(contentUrl));
                            String title = this.getString(R.string.share_using);
                            chooser = Intent.createChooser(sendIntent, title);
                        } else {
                            chooser = null;
                        }
                    } else {
                        chooser = null;
                    }

                    if(chooser != null) {
                        this.startActivity(chooser);
                        return true;
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Registers the wallpaper receiver first, resolves the theme only if themeId is still -1, then
     * sizes and installs the thumbnail grid and attaches the ad banner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filter);
        if(this.themeId == -1) {
            this.themeId = ThemeResolver.resolve(this);
        }

        this.setUpToolbar();
        this.recyclerView = this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            // Fit square thumbnails of about a third of the shorter screen side across the width.
            Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // On a 1000x1800 display the size starts at min(333, 600) = 333, 1000 / 333 = 3
            // columns, and 3 < 3.003 rounds up to 4; the size then becomes 1000 / 4 = 250.
            this.columnCount = display.getWidth() / this.thumbnailSize;
            if(this.columnCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.columnCount;
            }

            // Recomputed so the columns split the full width evenly.
            this.thumbnailSize = display.getWidth() / this.columnCount;
            this.recyclerView.setHasFixedSize(true);
            // GridLayoutManager extends LinearLayoutManager, so this one variable can hold either
            // layout.
            LinearLayoutManager manager;
            switch(this.layoutType) {
                case 0:
                    manager = new LinearLayoutManager(this);
                    break;
                case 1:
                    manager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    manager = new LinearLayoutManager(this);
            }

            this.layoutManager = manager;
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery107111.PhotoAdapter(this, this.thumbnailSize, this);
            if(this.layoutType == 1) {
                // The spacing decoration is added only to the grid layout.
                this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        LinearLayout adLayout = this.findViewById(R.id.contentAdLayout);
        AdBanner.attach(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from the wallpaper action; pendingPosition still holds the photo chosen
        // before the request.
        switch(requestCode) {
            case 2:
                // A denied or cancelled request, with an empty results array, leaves the wallpaper
                // unset.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setWallpaper(this.pendingPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Binds one square thumbnail per entry of Gallery107111_photo_index_files, so the item count
     * is that array's length. Images come from ImageCache, which is given a ThumbnailLoader for
     * entries it does not hold yet.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageCache imageCache = null;
        int photoIndexArrayId = R.array.Gallery107111_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private ItemClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = ImageCache.from(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Gallery107111.PhotoAdapter.PhotoViewHolder photoHolder = (Gallery107111.PhotoAdapter.PhotoViewHolder)holder;
            if(photoHolder != null && photoHolder.thumbnail != null) {
                String path = "Gallery107111/gallery_681325_660614_107111/" + this.photoFiles[position];
                ThumbnailLoader loader = new ThumbnailLoader(photoHolder.thumbnail, path);
                photoHolder.thumbnail.setTag(path);
                BitmapDrawable drawable = this.imageCache.get(path, loader);
                if(drawable != null) {
                    photoHolder.thumbnail.setImageDrawable(drawable);
                    photoHolder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Gallery107111.PhotoAdapter
                    .PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false), this.thumbnailSize, this.clickListener);
        }

        /**
         * Forwards taps to the activity with the holder's adapter position; the context menu
         * listener is installed only while at least one of wallpaper and share is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public PhotoViewHolder(View view, int size, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                if(Gallery107111.canSetWallpaper || Gallery107111.canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    // Makes the thumbnail a square of the size the activity computed from the
                    // display width.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    int position = this.getAdapterPosition();
                    this.clickListener.onItemClick(position);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery107111.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery107111.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Inner, not static, so it can read and clear the activity's wallpaperSetPending. The toast
     * appears only for a change this activity started through setStream, and clearing the flag
     * keeps later changes silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery107111.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery107111.this.wallpaperSetPending = false;
            }

        }
    }
}
