package com.jalrazo.magnifier.magnifyingglass.pro.base;

import android.app.Activity;

/**
 * Base class of the app's screens.
 */
public class BaseActivity extends Activity {
}
