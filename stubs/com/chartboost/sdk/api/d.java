package com.chartboost.sdk.api;

import android.app.Activity;

/** Stand-in for the activity base class that Main extends (the AIR runtime's host activity, not rebuilt). */
public class d extends Activity {
}
