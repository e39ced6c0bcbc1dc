/*
 * Shows a swipeable gallery of photos bundled as app assets, one PhotoViewerFragment per entry in
 * a string-array resource, and lets the user toggle captions, share the current photo or set it as
 * wallpaper. The inner pager adapter builds fragments from parallel file, title and caption arrays
 * and keeps weak references so a caption toggle can reach pages that are still alive. Sharing
 * copies the asset into internal storage and sends it through a FileProvider URI. Setting
 * wallpaper checks storage-write permission first, then either copies the asset to public Pictures
 * and offers an ACTION_ATTACH_DATA chooser, or streams it straight to WallpaperManager. A receiver
 * for wallpaper-changed broadcasts shows a success toast only while a direct set is pending.
 */
package com.ixlerel.dev494477.app701800;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixlerel.dev494477.app701800.ads.AdConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Photogallery_1587870059_97c63180bf extends AndromoActivity implements ViewPager.OnPageChangeListener
{

    /**
     * Created in onCreate; read by updatePhotoFragment and by the caption toggle, which walks its
     * fragmentRefs map.
     */
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    /**
     * Stays true in this code; when false, the captions menu item is removed and new launches
     * start with captions hidden.
     */
    private boolean captionsAvailable = true;
    /**
     * Current caption state. It is passed to each new fragment in getItem, flipped by the captions
     * menu item, and saved under "CaptionState".
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Set just before a direct WallpaperManager set and cleared on IOException or by the receiver
     * after its toast, so the success toast appears only for sets this activity started.
     */
    private boolean wallpaperPending = false;
    /**
     * One final instance, so the object registered in onCreate is the same one unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    int pendingIndex = -1;

    private boolean hasIntentIndex = false;
    /**
     * Computed once per instance; it gates the options item, the context item and both wallpaper
     * paths.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;

    // Permission variables
    private int permissionRequestCode;
    /**
     * Static, so one helper is shared by every instance; used only by isParentReachable.
     */
    private static AndromoActivity.ActivityHelper navigationHelper = new AndromoActivity.ActivityHelper();
    /**
     * Assigned in onCreate before the adapter is created, so getItem hands the assigned value to
     * every fragment.
     */
    private AdConfigHelper imageLoader = null;

    @Override
    protected boolean isParentReachable()
    {
        return navigationHelper.isReachable(this, "material");
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Maps the two unpinned detail styles to their pinned counterparts; any other style id
        // passes through unchanged.
        int resId = super.getDetailOverridesResId();

        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
        {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }

        return resId;
    }

    @Override
    protected boolean isDetailActivity() { return true; }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Photogallery_1587870059_97c63180bf_activity_title);
    }

    @Override
    protected void setContentView() {
        // The layout must provide the pager and contentAdLayout ids that onCreate looks up.
        setContentView(R.layout.photo_main);
    }

    public Photogallery_1587870059_97c63180bf()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Photogallery_1587870059_97c63180bf_activity_title);

        // A recreated activity takes the saved caption state and defaults to shown if the key is
        // absent; a fresh launch starts from captionsAvailable.
        if (savedInstanceState != null)
        {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionsVisible = captionsAvailable;
        }

        // Must run before the adapter is built, because getItem reads imageLoader when it creates
        // fragments.
        imageLoader = AdConfigHelper.getInstance(this);

        // Registered for the whole life of the activity so the broadcast that follows a direct
        // wallpaper set is caught; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        viewPager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen density, for example 32 px at density
        // 2.0; the cast truncates any fraction.
        int dp16 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin(dp16);

        viewPager.setAdapter(pagerAdapter);

        // Lets the activity push caption state onto pages as they scroll into view.
        viewPager.setOnPageChangeListener(this);

        // Opens on the "index_position" extra only when hasIntentIndex is set. A missing extra
        // gives -1 and leaves the pager on page 0. Passing false jumps to the page without
        // animation.
        if (hasIntentIndex)
        {
            int index = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1)
            {
                viewPager.setCurrentItem(index, false);
            }
        }

        // The banner is loaded here, and onDelayedAdLoad loads it again into the same layout.
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdConfig.BANNER);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adLayout, AdConfig.BANNER);
    }

    /**
     * Copies the photo's asset into the app's files directory under a millisecond-timestamp name
     * that keeps the asset's extension, such as 123456789.jpg. It returns an ACTION_SEND intent
     * carrying a FileProvider content URI with read permission granted. It returns null when
     * sharing is disabled, the index has no path, or copying or URI creation throws.
     */
    private Intent createShareIntent(int index)
    {
        if (shareEnabled)
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");

            String fileUri = getPhotoPath(index);
            if (fileUri != "")
            {
                String extension = fileUri.substring(fileUri.lastIndexOf("."));
                String filename = System.currentTimeMillis() + extension;
                File file = new File(getFilesDir(), filename);
                InputStream is = null;
                FileOutputStream fos = null;

                try
                {
                    is = getAssets().open(fileUri);
                    byte[] buffer = new byte[1024];
                    fos = new FileOutputStream(file);
                    // Copies 1 KB at a time and stops as soon as read returns -1 at the end of the
                    // asset.
                    for (int count = 0; (count = is.read(buffer, 0, buffer.length)) > 0;)
                    {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();

                    // FileProvider.getUriForFile throws when no provider with this authority
                    // covers the files directory; the catch below turns that into a null result.
                    String authority = getPackageName() + ".provider";
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), authority, file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                }
                catch(Exception e)
                {
                    // Closes whichever streams were opened and ignores close errors, so callers
                    // see only null and skip startActivity.
                    try
                    {
                        if (is != null) is.close();
                        if (fos != null) fos.close();
                    }
                    catch (IOException closeError) {}
                    return null;
                }
            }
        }

        return null;
    }

    /**
     * Wraps the send intent in a chooser titled share_using. A null intent yields null, so both
     * callers check the result before startActivity.
     */
    private Intent createShareChooser(int index)
    {
        if (shareEnabled)
        {
            Intent intent = createShareIntent(index);

            if (intent != null)
            {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Maps a pager index to an asset path by prefixing the gallery folder to the matching
     * files-array entry; an index out of range yields "". The prefix must match the one in the
     * adapter's getItem, or the shared or wallpapered file would differ from the one shown.
     */
    private String getPhotoPath(int index)
    {
        String subpath = "Photogallery_1587870059_97c63180bf/gallery_1/";
        String filesArray[] = getResources().getStringArray(R.array.Photogallery_1587870059_97c63180bf_photo_files);

        String file = "";
        if ((index >= 0) && (index < filesArray.length))
        {
            file = filesArray[index];
            if (file != "")
            {
                file = subpath + file;
            }
        }
        return file;
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the existing fragment for a position or
     * creates one, and the override here also records it in fragmentRefs. The bounds check drops
     * position + 1 past the last page during scrolling.
     */
    private void updatePhotoFragment(int index, boolean captionsVisible, boolean animate)
    {
        if ((index >= 0) && (index < pagerAdapter.getCount()))
        {
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null)
            {
                fragment.setCaptionVisible(captionsVisible, animate);
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // A drag from page 3 reports position 3, so pages 3 and 4, the one being left and the one
        // coming in, both get the current caption state without animation.
        updatePhotoFragment(position, captionsVisible, false);
        updatePhotoFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageSelected(int position)
    {
        viewPager.pageChangeListener = null;
        // Refreshes the newly selected page without animation after clearing the pager's
        // pageChangeListener field.
        updatePhotoFragment(position, captionsVisible, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getMenuInflater();
        // The captions and wallpaper items come from the menu resource and are removed when
        // disabled. Share is added in code with id R.id.share, which onOptionsItemSelected
        // matches.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null)
        {
            if (!captionsAvailable)
            {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled)
            {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled)
        {
            final MenuItem menuItem = menu.add(Menu.NONE, R.id.share,
                    Menu.NONE, R.string.options_menu_share);
            if (menuItem != null)
            {
                // Keeps share as an icon in the toolbar rather than in the overflow.
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.captions:
                // The current page animates its caption change. The loop then updates every other
                // live fragment without animation, skipping positions whose weak reference is
                // missing or cleared. Fragments created later pick up the new flag in getItem.
                captionsVisible = !captionsVisible;
                int index = viewPager.getCurrentItem();
                updatePhotoFragment(index, captionsVisible, true);
                for (int i = 0; i < pagerAdapter.getCount(); i++)
                {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment photoFragment = (PhotoViewerFragment) ((ref != null) ? ref.get() : null);
                    if (i != index)
                    {
                        if (photoFragment != null)
                        {
                            photoFragment.setCaptionVisible(captionsVisible, false);
                        }
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.share:
                // index was declared in the captions case; all cases share one switch scope, so it
                // is reassigned here.
                index = viewPager.getCurrentItem();
                Intent chooser = createShareChooser(index);
                if (chooser != null)
                {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted it sets the current page at once. Otherwise it
     * requests the permission, showing the rationale dialog first when the system asks for one,
     * and the answer arrives in onRequestPermissionsResult.
     */
    private void setAsWallpaper()
    {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    public final void onClick(DialogInterface dialog, int which)
                    {
                        // The same listener sits on both buttons, so only OK issues the request
                        // and Cancel just closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE)
                        {
                            ActivityCompat.requestPermissions(Photogallery_1587870059_97c63180bf.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };
                showPermissionRationale(message, listener);
            }
            else
            {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
            }
        }
        else
        {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }

    /**
     * A plain OK/Cancel dialog; both buttons call the listener given by the caller.
     */
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener)
    {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty result array, as when the request is interrupted, or a denial does nothing. The
        // page used is the one current when the result arrives, not when the request started.
        if (requestCode == 2)
        {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
            {
                applyWallpaper(viewPager.getCurrentItem());
            }
        }
        else
        {
            // Other request codes go to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
    ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart by group id, 1 for wallpaper and 3 for share, since every item id
        // is Menu.NONE.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled)
        {
            menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled)
        {
            menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The index is passed to the share path; the wallpaper path reads the current item again
        // later.
        int index = viewPager.getCurrentItem();
        if (index != -1)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        setAsWallpaper();
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent chooser = createShareChooser(index);
                        if (chooser != null)
                        {
                            startActivity(chooser);
                        }
                    }
                    break;
                default:
                    // Groups outside this switch go to the superclass.
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    private void applyWallpaper(int index)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        // The direct WallpaperManager path runs only when SDK_INT is below 9 and DialogHelper
        // does not prefer the attach intent; every other case goes through the chooser.
        if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || (DialogHelper.prefersAttachIntent()))
        {
            setAsWallpaperViaChooser(index);
        }
        else
        {
            String fileUri = getPhotoPath(index);
            if (fileUri != "")
            {
                try
                {
                    // Set before setStream so the WALLPAPER_CHANGED broadcast, which may arrive
                    // after this method returns, triggers the success toast; a failed open or set
                    // clears it again.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(fileUri);
                    WallpaperManager.getInstance(this).setStream(inputStream);
                    inputStream.close();
                    getActivityTitleForAnalytics();
                }
                catch (IOException ioe)
                {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void setAsWallpaperViaChooser(int index)
    {
        if (!wallpaperEnabled)
        {
            return;
        }

        String fileUri = getPhotoPath(index);
        if (fileUri != "")
        {
            Uri uri = savePhotoToPictures(index, wallpaperEnabled);
            File file = new File(uri.getPath());
            uri = findOrInsertMediaUri(this, file);
            if (uri != null)
            {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // Grants the chosen app read and write access to the content URI; the chooser
                // itself starts in a new task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getActivityTitleForAnalytics();
                try
                {
                    startActivity(chooser);
                }
                catch (ActivityNotFoundException anfe)
                {
                    // When no app handles the intent, DialogHelper decides whether to show its
                    // dialog; otherwise the asset is streamed straight to WallpaperManager, as in
                    // applyWallpaper's direct path.
                    if (DialogHelper.shouldShowDialog())
                    {
                        DialogHelper.showDialog(this);
                    }
                    else
                    {
                        try
                        {
                            if (fileUri != "")
                            {
                                try
                                {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(fileUri);
                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                    inputStream.close();
                                    getActivityTitleForAnalytics();
                                }
                                catch (IOException ioe)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException e) {}
                    }
                }
            }
        }
    }

    /**
     * Looks up an image row whose DATA column equals the file's absolute path; a row with id 42
     * yields EXTERNAL_CONTENT_URI with "/42" appended. With no row, it inserts one holding only
     * DATA if the file exists and returns the insert result. It returns null when the file is
     * missing, so the caller skips the chooser. The cursor is closed on both paths.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile)
    {
        ContentResolver contentResolver = context.getContentResolver();

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String path = imageFile.getAbsolutePath();

        String idColumn = MediaStore.Images.Media._ID;

        String[] columns = new String[] {idColumn};

        String selection = MediaStore.Images.Media.DATA + "=? ";

        String[] selectionArgs = new String[] {path};

        Cursor cursor = contentResolver.query(contentUri, columns, selection, selectionArgs, null);
        if ((cursor != null) && (cursor.moveToFirst()))
        {
            int columnIndex = cursor.getColumnIndex(idColumn);
            int id = cursor.getInt(columnIndex);
            cursor.close();

            return Uri.withAppendedPath(contentUri, String.valueOf(id));
        }
        else
        {
            if (cursor != null)
            {
                cursor.close();
            }
            if (imageFile.exists())
            {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);

                return contentResolver.insert(contentUri, values);

            }
            else
            {
                return null;
            }
        }
    }

    /**
     * With isWallpaper set, the copy is named "wallpaper" plus the asset's extension, so
     * "rose.png" becomes wallpaper.png, or wallpaper1.png if that is taken. The folder is a fixed
     * subfolder of Pictures, created on demand. If copying fails a toast is shown, but the URI is
     * still returned.
     */
    private Uri savePhotoToPictures(int index, boolean isWallpaper)
    {
        String fileUri = getPhotoPath(index);
        if (fileUri != "")
        {
            // The relative asset path parses as a URI whose last segment is the bare file name,
            // such as "rose.png".
            Uri uri = Uri.parse(fileUri);
            if (uri != null)
            {
                String filename = uri.getLastPathSegment();

                String baseName = filename;
                String extension = filename.substring(filename.lastIndexOf("."));

                if (isWallpaper)
                {
                    if ((filename != null) && (filename.equals("") == false))
                    {
                        baseName = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    }
                    else
                    {
                        baseName = "wallpaper";
                        extension = ".jpg";
                    }
                }
                else if ((filename == null) || filename.equals(""))
                {
                    baseName = "image";
                    extension = ".jpg";
                }

                File photoDir = null;
                // API 8 and later use the public Pictures directory; older builds build the same
                // path by hand from the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
                {
                    photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Mehndi Designs");
                }
                else
                {
                    photoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Mehndi Designs");
                }

                if (!photoDir.exists()) photoDir.mkdirs();

                String savePath = photoDir.getAbsolutePath();
                if (savePath != null)
                {
                    savePath = buildUniqueFilePath(savePath, baseName, extension);
                }

                Uri saveUri = null;
                if (savePath != null)
                {
                    saveUri = Uri.parse(savePath);
                }

                File saveFile = null;
                if (saveUri != null)
                {
                    saveFile = new File(saveUri.getPath());
                }

                if (saveFile != null)
                {
                    try
                    {
                        // AssetManager.openFd only opens assets stored uncompressed; for others it
                        // throws, and the error is logged and shown here rather than propagated.
                        copyStream(getResources().getAssets().openFd(fileUri), saveFile);
                        // trigger a scan of the new photo file
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException ioe)
                    {
                        ioe.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return saveUri;
            }
        }

        return null;
    }

    private static String buildUniqueFilePath(String savePath, String baseName, String extension)
    {
        String filename = baseName + extension;
        File testFile = new File(savePath, filename);
        int index = 0;
        while (testFile.exists())
        {
            index++;
            filename = baseName + index + extension;
            testFile = new File(savePath, filename);
        }

        return "file://" + savePath + File.separator + filename;
    }

    /**
     * Copies the asset descriptor's stream into the file through buffered streams in 8 KB chunks.
     * Any read or write IOException is printed and rethrown to the caller, and the finally block
     * closes both streams.
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = new BufferedInputStream(afd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
            {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            try
            {
                if (in != null)
                {
                    in.close();
                }
                if (out != null)
                {
                    out.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their saved state, so
     * fragmentRefs keeps weak references by position to reach the live ones without holding them.
     * As an inner class it reads the activity's resources, captionsVisible and imageLoader.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Keyed by page position; an entry is replaced on instantiate and cleared, but not
         * removed, on destroy.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public final int getCount()
        {
            int result = 0;

            // Reads the files array again on each call; the page count equals its number of
            // entries.
            String filesArray[] = getResources().getStringArray(R.array.Photogallery_1587870059_97c63180bf_photo_files);
            if (filesArray != null)
            {
                result = filesArray.length;
            }
            return result;
        }

        @Override
        public final Fragment getItem(int position)
        {
            String subpath = "Photogallery_1587870059_97c63180bf/gallery_1/";
            Resources resources = getResources();
            if (resources != null)
            {
                String filesArray[] = resources.getStringArray(R.array.Photogallery_1587870059_97c63180bf_photo_files);
                String titlesArray[] = resources.getStringArray(R.array.Photogallery_1587870059_97c63180bf_photo_titles);
                String captionsArray[] = resources.getStringArray(R.array.Photogallery_1587870059_97c63180bf_photo_captions);

                if ((filesArray != null) && (titlesArray != null) && (captionsArray != null))
                {
                    return PhotoViewerFragment.newInstance(subpath + filesArray[position], titlesArray[position], captionsArray[position], captionsVisible, imageLoader);
                }
            }

            return null;
        }

        /**
         * Clears the weak reference but leaves the map entry, so the caption loop finds a null
         * referent and skips that position.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);

            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null)
            {
                ref.clear();
            }
        }

        /**
         * Called both by the ViewPager and by updatePhotoFragment. Each call replaces the stored
         * reference for the position with the fragment returned by the superclass.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            Object result = super.instantiateItem(container, position);
            if (result != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)result;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null)
                {
                    ref.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return result;
        }
    }

    final class WallpaperReceiver
            extends BroadcastReceiver
    {
        /**
         * Wallpaper changes that arrive while no direct set is pending, including those made by
         * other apps, are ignored; a pending set gets exactly one toast, because the flag is reset
         * here.
         */
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            // Uses the same "CaptionState" key read in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // Restores the flag a second time after onCreate, with the same default of shown,
            // before the superclass restores its own state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * These lifecycle overrides only forward to the superclass.
     */
    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }
}
