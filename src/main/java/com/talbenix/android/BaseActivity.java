package com.talbenix.android;

import android.app.Activity;

/**
 * Common base of the chat screen and the recruitment forms; they use only what Activity offers.
 */
public class BaseActivity extends Activity {
}
