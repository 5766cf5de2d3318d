/*
 * Enables MultiDex as the application attaches and stores itself statically so getInstance can
 * return it from anywhere.
 */
package com.valralix.slps;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

public class ATSApp extends Application {
	private static ATSApp mContext;


	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
		mContext = this;
	}

	/**
	 * Returns null until attachBaseContext has run, because the static field is only set there.
	 */
	public static ATSApp getInstance() {
		return mContext;
	}


}
