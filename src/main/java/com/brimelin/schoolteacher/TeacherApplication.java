/*
 * Initialises the IM library, then DemoContext, then RongCloudEvent, once when the application
 * process starts.
 */
package com.brimelin.schoolteacher;

import android.app.Application;

import io.rong.app.DemoContext;
import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;

public class TeacherApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		RongIM.init(this);
		DemoContext.init(this);
		RongCloudEvent.init();
	}
}
