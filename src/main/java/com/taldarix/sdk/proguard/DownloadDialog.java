/*
 * Builds the alert once, in the constructor; show displays it and can be called again later. Each
 * button calls exactly one Listener method: onConfirm for the positive button and cancel for the
 * negative one.
 */
package com.taldarix.sdk.proguard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Asks whether to download the community app. */
public class DownloadDialog {

  private final AlertDialog dialog;

  /**
   * Because the dialog is not cancelable, back and outside touches do nothing, and the user leaves
   * it only through one of the two buttons.
   */
  public DownloadDialog(Context context, final Listener listener) {
    dialog = new AlertDialog.Builder(context)
        .setMessage("Download the community app?")
        .setCancelable(false)
        .setPositiveButton("Download", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            listener.onConfirm();
          }
        })
        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface d, int which) {
            listener.cancel();
          }
        })
        .create();
  }

  public void show() {
    dialog.show();
  }

  public interface Listener {

    void onConfirm();

    void cancel();
  }
}
