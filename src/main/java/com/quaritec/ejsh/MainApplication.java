/*
 * Keeps, in opening order, every screen that MainActivity.onCreate registers through add.
 */
package com.quaritec.ejsh;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

/**
 * 应用入口，记录打开过的界面
 */
public class MainApplication extends Application {

	private final ArrayList<Activity> allActivity = new ArrayList<Activity>();

	public void add(Activity activity) {
		allActivity.add(activity);
	}
}
