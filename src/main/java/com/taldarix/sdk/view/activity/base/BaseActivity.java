/*
 * Resolves resource ids by name at run time through getIdentifier, searching the app's own
 * package. An unknown name returns 0 rather than throwing, so callers get no error at lookup.
 */
package com.taldarix.sdk.view.activity.base;

import android.app.Activity;

/** Base activity of the community SDK: looks its resources up by name in the app's package. */
public class BaseActivity extends Activity {

  public int getLayoutId(String name) {
    return getResources().getIdentifier(name, "layout", getPackageName());
  }

  public int getViewId(String name) {
    return getResources().getIdentifier(name, "id", getPackageName());
  }

  public int getDrawableId(String name) {
    return getResources().getIdentifier(name, "drawable", getPackageName());
  }
}
