package com.ixlerel.dev494477.app701800;

import android.support.v4.content.FileProvider;

/**
 * The app's share provider, declared in the manifest with authority &lt;package&gt;.provider over
 * getFilesDir(); getUriForFile is FileProvider's.
 */
public class FileProviderWrapper extends FileProvider {
}
