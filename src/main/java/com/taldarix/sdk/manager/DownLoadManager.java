/*
 * Queues one download with the system DownloadManager. The file goes into the app's external
 * Downloads folder, named after the url's last path segment, with a notification that stays after
 * completion. The context comes from TaldarixApi, so TaldarixApi.init must have run first; before
 * that the context is null.
 */
package com.taldarix.sdk.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.taldarix.sdk.openapi.TaldarixApi;

/** Downloads a file (the community app's APK) with Android's DownloadManager. */
public class DownLoadManager {

  private static final DownLoadManager INSTANCE = new DownLoadManager();

  private DownloadListener listener;

  public static DownLoadManager getInstance() {
    return INSTANCE;
  }

  public void setListener(DownloadListener listener) {
    this.listener = listener;
  }

  public void download(String url) {
    Context context = TaldarixApi.get().getContext();
    Uri uri = Uri.parse(url);
    DownloadManager.Request request = new DownloadManager.Request(uri);
    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
        uri.getLastPathSegment());
    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    // enqueue returns the download's id, which is not kept, so the download cannot be tracked or
    // removed through this class.
    manager.enqueue(request);
  }

  public void release() {
    listener = null;
  }

  /** Told about downloads; its users declare no methods yet. */
  public interface DownloadListener {
  }
}
