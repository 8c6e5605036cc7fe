package com.inmobi.commons;

import android.content.Context;

/** Stand-in for the InMobi ad service's setup (not rebuilt): it keeps the app key. */
public final class InMobi {
   public static String appKey;

   /**
    * The context is ignored here, unlike InMobi.
    */
   public static void initialize(Context context, String appKey) {
      InMobi.appKey = appKey;
   }
}
