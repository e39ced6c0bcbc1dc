/*
 * Shows the bundled photo assets in a swipeable pager, one page per entry of the photo-files
 * string array, and lets the user toggle captions, share the current photo or set it as wallpaper.
 * Caption visibility is one activity-wide flag. It is saved across recreation, and the page
 * callbacks and the options menu push it into live fragments, which the adapter tracks through
 * weak references. Sharing copies the asset into internal storage and hands out a FileProvider
 * URI. Setting a wallpaper first checks storage-write permission, then either offers an
 * attach-data chooser for a copy registered with MediaStore or streams the asset straight into
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy reports
 * success for those direct sets.
 */
package com.ixlerel.dev494477.app701800;

import android.Manifest;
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
import android.net.Uri;
import android.os.Build;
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

/**
 * The activity is its own page-change listener, so drags and page selections reapply the current
 * caption flag to the pages involved.
 */
public class Photogallery_1587870061_f6868a8e8f
extends AndromoActivity  
implements ViewPager.OnPageChangeListener {
	
	/**
	 * Set to 2 just before each permission request. onRequestPermissionsResult handles that value
	 * itself and passes every other code to the superclass.
	 */
	private int permissionRequestCode;
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int pendingIndex = -1;
	/**
	 * The index_position extra is read only when this is true. Nothing assigns it, so it stays
	 * false.
	 */
	private boolean openAtIndex = false;
	/**
	 * Computed once, when the activity is constructed. When false, the wallpaper menu item is
	 * removed, the context entry is not added, and both wallpaper paths return without doing
	 * anything.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	/**
	 * Gates the share menu item, the share context entry and the building of share intents.
	 */
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set to true just before a direct WallpaperManager set and cleared on IOException or by the
	 * receiver. The success toast therefore appears only for wallpaper changes started here.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Starts from captionsEnabled. onCreate and onRestoreInstanceState overwrite it from the
	 * "CaptionState" key, which defaults to true when absent.
	 */
	private boolean captionsVisible = captionsEnabled;
	/**
	 * One static instance shared by every instance of this activity, used only for the
	 * parent-reachability check.
	 */
	private static AndromoActivity.ActivityHelper sharedHelper = new AndromoActivity.ActivityHelper();
	/**
	 * Null until onCreate fetches it. It is handed to every fragment that getItem creates.
	 */
	private AdConfigHelper imageLoader = null;

	@Override
	protected boolean isParentReachable() { 
		return sharedHelper.isReachable(this, "material");
	}
	
	@Override
	protected int getDetailOverridesResId() {
		// Swaps each unpinned detail style for the pinned style with the same background-image
		// setting. Any other id passes through unchanged.
		int id = super.getDetailOverridesResId();
		if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			id = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (id == R.style.DetailOverrides_UnpinnedNoImage) {
			id = R.style.DetailOverrides_PinnedNoImage;
		}
		return id;
	}

	@Override
	protected boolean isDetailActivity() { return true; }
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
    
	@Override
	protected String getActivityTypeForAnalytics() { return "Photo"; }	

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Photogallery_1587870061_f6868a8e8f_activity_title);
	}
	
    @Override
	protected boolean getHandleCustomWindowColor() { return false; }
	
	@Override
    protected boolean isToolbarEnabled() { return true; }
		
	@Override
	protected void setContentView() { setContentView(R.layout.photo_main); }
	
	@Override
	public void onStart() {
		super.onStart();
    }

	@Override    
    public void onStop() {
    	super.onStop();
    }
	
    @Override
    public void onPause() {
		super.onPause();
	}
    
    @Override
    public void onResume() {
		super.onResume();
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setToolbarTitle(R.string.Photogallery_1587870061_f6868a8e8f_activity_title);
	    
	    // The flag is restored before the adapter is built, so fragments created by getItem start
	    // with the saved caption state.
	    if (savedInstanceState != null) {
        	captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
	    } else {
            captionsVisible = captionsEnabled; 
	    }
	    
        imageLoader = AdConfigHelper.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must stay paired with the unregisterReceiver call in onDestroy. Otherwise the receiver
        // outlives the activity and the registration leaks.
        registerReceiver(wallpaperReceiver, filter);

	    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16dp to pixels for the gap between pages. For example, at a density of 2.0 this
        // gives a 32 px margin. The cast truncates any fraction.
        pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
	    pager.setAdapter(pagerAdapter);
	    pager.setOnPageChangeListener(this);
	    if (openAtIndex) {
    		Bundle extras = getIntent().getExtras();
    		int index = -1;
    		if (extras != null) {
        		index = extras.getInt("index_position", -1); 
    		}
    		// The index stays -1 when there are no extras or the key is missing. In that case the
    		// pager keeps its default first page. Otherwise it jumps to the index without a smooth
    		// scroll.
    		if (index != -1) {
        		pager.setCurrentItem(index, false);
    		}
    	}
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		// The same banner load is repeated in onDelayedAdLoad, into the same layout.
		AdBannerLoader.loadBanner(this, adLayout, AdConfig.BANNER);
 	}
    
	@Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
        
    }

	@Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
		final LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adLayout, AdConfig.BANNER);
    }
    
	/**
	 * Returns an ACTION_SEND intent that streams a fresh copy of the asset. It returns null when
	 * sharing is disabled, the index has no asset path, or the copy or URI lookup throws.
	 */
	private Intent createShareIntent(int index) {
		Intent shareIntent = null;
		if (shareEnabled) {
	        shareIntent = new Intent(Intent.ACTION_SEND);
	        shareIntent.setType("image/*");
	        String path = getPhotoAssetPath(index);
	        if (path != "") {
	        	// Keeps the extension, dot included, and prefixes the current time in
	        	// milliseconds. For example, "gallery_0/rose.png" at 1000 ms becomes "1000.png" in
	        	// the app's files directory.
	        	String filename = path.substring(path.lastIndexOf("."));
	        	filename = System.currentTimeMillis() + filename;
		        File newFile = new File(getFilesDir(), filename);
		        InputStream inputStream = null;
		        FileOutputStream fileOutputStream = null;
		        try {
		            inputStream = getAssets().open(path);
		            int bytesRead;
		            byte[] buffer = new byte[1024];
		            fileOutputStream = new FileOutputStream(newFile);
		            // Copies in 1 KB chunks and stops when read returns 0 or -1.
		            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) > 0) {
		                fileOutputStream.write(buffer, 0, bytesRead);
		            }
		            fileOutputStream.close();
		            inputStream.close();
		            // The authority must match a FileProvider declared with a path that covers
		            // getFilesDir(). If it does not, getUriForFile throws
		            // IllegalArgumentException, the catch below handles it, and the method returns
		            // null.
		            final String authority = getPackageName() + ".provider";
		            final Uri data = FileProvider.getUriForFile(getApplicationContext(), authority, newFile);
		
		            // grant read access to the receiving app
		            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		            
		            // attach the uri of the copied image
		            shareIntent.putExtra(Intent.EXTRA_STREAM, data);
		            return shareIntent;
		
		        } catch (Exception e) {
		            // On any failure, closes whichever streams were opened and returns null. A
		            // partly written copy is left on disk.
		            try {
		                if (inputStream != null) inputStream.close();
		                if (fileOutputStream != null) fileOutputStream.close();
		            } catch (IOException closeError) { }
		            return null;
		        }
	        }
		}
        return null;
	}
	
	private Intent createShareChooser(int index) {
		Intent sendIntent = null;
		if (shareEnabled) {
	        sendIntent = createShareIntent(index);
	    	// Wraps the send intent in a chooser titled with share_using. A null intent stays
	    	// null, so callers skip startActivity.
	    	if (sendIntent != null) sendIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
		}
    	return sendIntent;
	}

	/**
	 * Maps a page index to an asset path inside the gallery folder. For example, with photo files
	 * {"a.jpg", "b.jpg"}, index 1 gives ".../gallery_0/b.jpg", while index 2 or -1 gives the empty
	 * string. The array is reread from resources on each call.
	 */
	private String getPhotoAssetPath(int index) {
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(R.array.Photogallery_1587870061_f6868a8e8f_photo_files);
        String assetPath = "";
        if (index >= 0 && index < photoFiles.length) {
            if (photoFiles[index] != "") {
                assetPath = "Photogallery_1587870061_f6868a8e8f/gallery_0/" + photoFiles[index];
            }
        }
        return assetPath;
	}
	
	private void updateFragmentAt(int index, boolean visible, boolean animate) {
	    // Rejects indexes outside the adapter, including position + 1 on the last page during a
	    // drag.
	    if (index < 0 || index >= pagerAdapter.getCount()) {
	        return;
	    }
    	// Returns the fragment already held for that position or creates one through getItem.
    	// Either way, the adapter override below refreshes the weak reference for that position.
    	// The cast assumes every page is a PhotoViewerFragment.
    	PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
    	if (fragment != null) fragment.setCaptionVisible(visible, animate);
	}
	
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	    // During a drag, both the current page and the one sliding in after it get the current
	    // flag, without animation.
	    updateFragmentAt(position, captionsVisible, false);
	    updateFragmentAt(position + 1, captionsVisible, false);
	}
	
	@Override
	public final void onPageScrollStateChanged(int state) { }
	
	@Override
	public final void onPageSelected(int position) {
		pager.pageChangeListener = null;
	    updateFragmentAt(position, captionsVisible, false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
	        // Removes items for disabled features from the inflated menu. The share item is added
	        // in code instead and always shown as an action with an icon.
	        if (!captionsEnabled) menu.removeItem(R.id.captions);
	        if (!wallpaperEnabled) menu.removeItem(R.id.set_as_wallpaper);
        }
        if (shareEnabled) {
	        MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
	        if (shareItem != null) {
	            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	            shareItem.setIcon(R.drawable.ic_share_black_24dp);
	        }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case R.id.captions:
        		// Flips the flag and animates only the current page. Every other page still held
        		// in fragmentRefs is updated without animation. Entries whose fragment was cleared
        		// or collected are skipped, and pages created later get the flag from getItem.
        		captionsVisible = !captionsVisible;
        		int currentIndex = pager.getCurrentItem();
        		updateFragmentAt(currentIndex, captionsVisible, true);
	    		for(int i = 0; i < pagerAdapter.getCount(); i++) {
	                PhotoViewerFragment fragment = null;
	                WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
	                if (ref != null) fragment = (PhotoViewerFragment)ref.get();
	                if (i != currentIndex && fragment != null) {
	    			    fragment.setCaptionVisible(captionsVisible, false);
	                }
	    		}
        		return true;
        	case R.id.set_as_wallpaper:
        		setWallpaperWithPermission();
        		return true;
        	case R.id.share:
    	        // Shares the page currently shown. Nothing starts when the chooser is null.
    	        Intent chooser = createShareChooser(pager.getCurrentItem());
    	        if (chooser != null) startActivity(chooser);
        		return true;
        	default:
        		return super.onOptionsItemSelected(item);
        }
    }

    private void setWallpaperWithPermission() {
		// Stored in a field before any request, because the dialog listener below reads it later
		// when the user confirms.
		permissionRequestCode = 2;
		// Without the permission, a rationale dialog is shown first when the system suggests one,
		// and the request follows only on OK. Otherwise the request is made directly. The result
		// comes back in onRequestPermissionsResult. With the permission already granted, the
		// wallpaper is set at once.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
		    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		    	showPermissionRationale(getString(R.string.file_save_permission_request), 
		    			new DialogInterface.OnClickListener() {
		                    @Override
		                    public final void onClick(DialogInterface dialog, int which) {
		                        // Both dialog buttons share this listener. Checking which one was
		                        // pressed makes cancel do nothing.
		                        if (which == DialogInterface.BUTTON_POSITIVE) {
		                            ActivityCompat.requestPermissions(Photogallery_1587870061_f6868a8e8f.this,
		                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		                        }
		                    }
		    	});
		    } else {
		        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
		    }
		} else {
			setWallpaperFromAsset(pager.getCurrentItem());
		}
    }

    private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener) {
        // Builds a dialog whose OK and Cancel buttons both report to the given listener.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: { // set wallpaper
                // An empty result array or a first result other than granted counts as a denial,
                // and nothing is set.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        		    setWallpaperFromAsset(pager.getCurrentItem());
                }
                return;
            }
            default:
            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            	return;
        }
    }

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // The entries are told apart by group id, 1 for wallpaper and 3 for share, because both
        // use Menu.NONE as their item id.
        if (wallpaperEnabled) menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
        if (shareEnabled) menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
    
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();
		if (currentIndex != -1) {
	    	Intent intent;
			// Dispatches on the group id. Group 2 is consumed with no action, group 1 sets the
			// wallpaper and group 3 shares. Any other group, or a current index of -1, falls
			// through to the superclass.
			switch (item.getGroupId()) {
				case 2: { // no action
					return true;
				} case 1: { // Wallpaper
			        if (wallpaperEnabled) setWallpaperWithPermission();
			        return true;
				} case 3: { // Share
			        if (shareEnabled) {
			            intent = createShareChooser(currentIndex);
			            if (intent != null) {
			            	startActivity(intent);
			            }
			        }
			        return true;
				}
			}
		}
		return super.onContextItemSelected(item);
    }
	
	private void setWallpaperFromAsset(int index) {
		if (wallpaperEnabled) {
			// Takes the attach-data chooser path when the SDK is at least GINGERBREAD or
			// DialogHelper prefers it. Otherwise it streams the asset straight into
			// WallpaperManager and marks the set as pending so the receiver can confirm it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DialogHelper.prefersAttachIntent()) {
				setWallpaperViaAttach(index);
			} else {
		        String path = getPhotoAssetPath(index);
        	    if (path != "") {
        		    try {
        			    wallpaperPending = true;
        			    InputStream inputStream = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        inputStream.close();
        			    getActivityTitleForAnalytics();
        		    } catch (IOException e) {
        			    // A failed stream clears the pending flag, so a later unrelated wallpaper
        			    // change shows no success toast.
        			    wallpaperPending = false;
        			    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        		    }
        	    }
			}
		}
	}
	
	/**
	 * Copies the asset into the public pictures folder and looks up or creates its MediaStore URI.
	 * It then offers a chooser for ACTION_ATTACH_DATA with read and write grants on that URI.
	 * Nothing happens when no MediaStore URI can be obtained.
	 */
	private void setWallpaperViaAttach(int index) {
		if (wallpaperEnabled) {
	        String path = getPhotoAssetPath(index);
        	if (path != "") {
				Uri uri = saveImageToPictures(index, wallpaperEnabled);
				File file = new File(uri.getPath());
				Uri insertedUri = findOrInsertMediaUri(this, file);
	    	    if (insertedUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(insertedUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// The chooser is launched as a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
			            startActivity(intent);
					} catch (ActivityNotFoundException e) {
						if (DialogHelper.shouldShowDialog()) {
							DialogHelper.showDialog(this);
							
				        } else {
				    	    try {
				    	        if (path != "") {
				        		    try {
				        			    wallpaperPending = true;
				        			    InputStream inputStream = getResources().getAssets().open(path);
				                        WallpaperManager.getInstance(this).setStream(inputStream);
				                        inputStream.close();
				        			    getActivityTitleForAnalytics();
				        		    } catch (IOException e2) {
				        			    wallpaperPending = false;
				        			    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				        		    }
				        	    }
				    	    } catch (NullPointerException e1) {}
		                }
					}
	    	    }
	        }
		}
	}

    /**
     * Receives every wallpaper-change broadcast while registered. It acts only when the activity
     * marked a direct set as pending, then clears the flag so each set shows at most one toast.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
    	@Override
    	public final void onReceive(Context context, Intent intent) {
    		if (wallpaperPending) {
    			Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
    		}
    	}
    }
    
    /**
     * Queries MediaStore images for a row whose DATA column equals the absolute path. If one is
     * found, it returns the content URI with that row's id appended; for example, id 42 gives
     * ".../images/media/42". Otherwise, if the file exists, it inserts a row holding just the path
     * and returns the inserted URI. If the file does not exist, it returns null. The cursor is
     * closed on both branches.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(index);
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else {
            if (cursor != null) cursor.close();
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
	    		return null;
	    	}
        }
    }
	
    private Uri saveImageToPictures(int index, boolean isWallpaper) {
	    File file = null;
	    Uri fileUri = null;
	    String path = getPhotoAssetPath(index);
	    if (path != "") {
	        Uri uri = Uri.parse(path);
	        if (uri != null) {
	            String lastSegment = uri.getLastPathSegment();
	        	String extension = lastSegment.substring(lastSegment.lastIndexOf("."));
	        	if (isWallpaper) {
		       	    if (lastSegment == null || "".equals(lastSegment)) {
	                	extension = ".jpg";
	                	lastSegment = "wallpaper";
	            	} else {
		            	extension = lastSegment.substring(lastSegment.lastIndexOf("."));
			            lastSegment = "wallpaper";
	                }
	            } else {
		       	    if (lastSegment == null || "".equals(lastSegment)) {
	                	extension = ".jpg";
	                	lastSegment = "image";
	            	}
	            }
	            File picturesDir;
	            // Both branches point at the same subfolder of Pictures. The newer branch uses the
	            // public-directory API, and the older one builds the path from external storage by
	            // hand.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	            	picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Mehndi Designs");
	    		} else {
	    			picturesDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Mehndi Designs");
	    		}
	            if (!picturesDir.exists()) {
	                // Creates any missing parent folders. The boolean result is not checked.
	                picturesDir.mkdirs();
	            }
	            String candidateUri = picturesDir.getAbsolutePath();
	            if (candidateUri != null) {
	            	candidateUri = buildUniqueFileUri(candidateUri, lastSegment, extension);
	            	if (candidateUri != null) {
	            		fileUri = Uri.parse(candidateUri);
	            		if (fileUri != null) {
				        	file = new File(fileUri.getPath());
	            		}
	            	}
	            }
	            
				if (file != null) {
			        try {
			        	// openFd works only for assets stored uncompressed in the package. For any
			        	// other asset it throws an IOException, which lands in the catch below.
			        	copyAssetToFile(getResources().getAssets().openFd(path), file);
				        // Asks the media scanner to index the new file, so gallery apps can see
				        // it.
				        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
			        } catch (IOException e) {
			            e.printStackTrace();
			            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
			        }
			    }
	        }
	    }
	    return fileUri;
    }

    private static String buildUniqueFileUri(String picturesDir, String fileName, String extension) {
    	String name = fileName+extension;
		File file = new File(picturesDir, name);
		int index = 0;
		while (file.exists()) {
			index++;
			name = fileName+index+extension;
			file = new File(picturesDir, name);
		}
    	return "file://"+picturesDir+File.separator+name;
    }
    
	/**
	 * Copies through buffered streams in 8 KB chunks. Errors are printed and rethrown, and the
	 * finally block closes both streams. An IOException thrown while closing replaces any
	 * exception from the copy itself.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {
	    InputStream inputStream = null;
	    OutputStream outputStream = null; 
	    try {
	        byte[] buffer = new byte[8192];
	        int length;
	        inputStream = new BufferedInputStream(asset.createInputStream());
	        outputStream = new BufferedOutputStream(new FileOutputStream(file));
	        while((length = inputStream.read(buffer)) != -1) {
	            outputStream.write(buffer, 0, length);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    } finally {
	    	try {
	            if (inputStream != null) inputStream.close();
	            if (outputStream != null) outputStream.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}
	
    /**
     * Builds one PhotoViewerFragment per photo-file entry. fragmentRefs maps each position to a
     * weak reference to its live fragment, so caption toggles can reach off-screen pages without
     * keeping destroyed fragments alive.
     */
    public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter {
    	public PhotoPagerAdapter(FragmentManager fm) {
    		super(fm);
        }

		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();
    	
		@Override
		public final int getCount() {
			// The page count is reread from the photo-files array on every call.
			Resources res = getResources();
			String[] photoFiles = res.getStringArray(R.array.Photogallery_1587870061_f6868a8e8f_photo_files);
			return photoFiles.length;
		}
	    
			@Override
	    	public final Fragment getItem(int index) {
				Fragment fragment = null;
				Resources res = getResources();
				if (res != null) {
					String[] photoFiles = res.getStringArray(R.array.Photogallery_1587870061_f6868a8e8f_photo_files);
					String[] photoTitles = res.getStringArray(R.array.Photogallery_1587870061_f6868a8e8f_photo_titles);
					String[] photoCaptions = res.getStringArray(R.array.Photogallery_1587870061_f6868a8e8f_photo_captions);
					if (photoFiles != null && photoTitles != null && photoCaptions != null) {
						// Uses the same index into the titles and captions arrays. Both must be at
						// least as long as the file array, or this throws
						// ArrayIndexOutOfBoundsException. The fragment starts with whatever
						// captionsVisible holds at creation time.
						fragment = PhotoViewerFragment.newInstance("Photogallery_1587870061_f6868a8e8f/gallery_0/" + photoFiles[index], photoTitles[index], photoCaptions[index], captionsVisible, imageLoader);
	    			}
				}
				return fragment;
	    	}
			
			@Override
			public final void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
				// Clears the reference but keeps the map entry. The caption toggle then sees a
				// null referent and skips that position.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) ref.clear();
			}
    		
            @Override
            public final Object instantiateItem(ViewGroup container, int position) {
        		Object object = super.instantiateItem(container, position);
        		if (object != null) {
	    			final PhotoViewerFragment fragment = (PhotoViewerFragment)object;
	    			WeakReference<Fragment> ref = fragmentRefs.get(position);
					// Any older reference at this position is cleared before the new one replaces
					// it, so the map holds at most one reference per position.
					if (ref != null) ref.clear();
	    			fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
        		}
                return object;
            }
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		if (outState != null) {
			// Saved under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read back with a default of true.
			outState.putBoolean("CaptionState", captionsVisible);
		}
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	if (savedInstanceState != null) {
			// The flag is set before the superclass restores the view hierarchy.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    	}
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onBackPressed() { super.onBackPressed(); }

}
