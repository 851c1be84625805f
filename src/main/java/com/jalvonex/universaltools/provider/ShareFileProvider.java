package com.jalvonex.universaltools.provider;

import android.support.v4.content.FileProvider;

/**
 * The app's FileProvider (authority "&lt;package&gt;.mFileprovider"): content URIs for the files the
 * app shares or opens in other apps.
 */
public class ShareFileProvider extends FileProvider {
}
