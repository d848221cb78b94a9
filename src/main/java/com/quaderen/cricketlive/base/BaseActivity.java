/*
 * Plain Activity subclass that adds no members and keeps Activity behavior unchanged.
 */
package com.quaderen.cricketlive.base;

import android.app.Activity;

public class BaseActivity extends Activity {
}
