package com.galnovik.wireless.wuhan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.androidquery.callback.AbstractAjaxCallback;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of every run, the tests' and the start command's: Robolectric creates this
 * application in place of the manifest's KApplication ("Test" + its name).
 * <ul>
 * <li>It gives the device an external storage folder before the app reads one (Const.APPPATH is
 * fixed at its first read). Robolectric's own folder is named after the test method, with "_" in
 * it, and the guide map reads a tile's numbers from the first "_" of the tile's path; a device's
 * folder has none.</li>
 * <li>A run ends once the app's requests in flight have answered, so that no late answer reaches
 * the screens of the next run.</li>
 * </ul>
 */
public class TestKApplication extends KApplication implements TestLifecycleApplication {

	private static final Path SDCARD;

	static {
		try {
			SDCARD = Files.createTempDirectory("sdcard");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void onCreate() {
		ShadowEnvironment.setExternalStorageDirectory(SDCARD);
		super.onCreate();
	}

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		TestSupport.waitUntil("the app's requests in flight", 40000, () -> {
			if (AbstractAjaxCallback.getActiveCount() > 0) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			return AbstractAjaxCallback.getActiveCount() == 0;
		});
	}
}
