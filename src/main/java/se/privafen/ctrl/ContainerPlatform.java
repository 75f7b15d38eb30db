/*
 * Adapts the abstract Container to Android. Storage reads files from the application's assets and
 * names external storage as the main folder. Draw, settings and layers all get the same lazily
 * made AndroidPlatform, and the storage platform also reports to the user through it. Usage data
 * and settings live in two private SharedPreferences files. Version data comes from the package
 * manager and logging goes to android.util.Log under one tag. Toasts are posted to the main
 * looper, so any thread may call toast.
 */
package se.privafen.ctrl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import se.privafen.PrivafenException;
import se.privafen.io.StorageFile;
import se.privafen.io.StorageProperties;
import se.privafen.ui.AndroidPlatform;

/**
 * The Android form of the container: platforms on the application, properties on named
 * SharedPreferences files, version from the package and logging to android.util.Log.
 */
public abstract class ContainerPlatform extends Container {

	/**
	 * The application supplies assets, preferences, the package manager and the context for
	 * toasts, and it stays fixed for the container's life.
	 */
	private final PrivafenApplication app;
	private AndroidPlatform platform;

	public ContainerPlatform(PrivafenApplication privafenApplication) {
		this.app = privafenApplication;
	}

	public PrivafenApplication getPrivafenApplication() {
		return app;
	}

	/**
	 * One platform outlives the activities; it reaches the current drawing screen through the
	 * application.
	 */
	protected AndroidPlatform getPlatform() {
		// Because the platform is made on first use, every create...Platform method and notifyUser
		// get this one object, whichever of them runs first.
		if (platform == null) {
			platform = new AndroidPlatform(this);
		}
		return platform;
	}

	@Override
	protected StorageFile.Platform createStorageFilePlatform() {
		// Each call makes a new adapter, but it reads app and getPlatform only when its methods
		// run, so it always reaches the current shared platform.
		return new StorageFile.Platform() {
			@Override
			public InputStream getFileInputStream(String fileName) {
				try {
					// Names are relative to the assets root. An IOException, such as a missing
					// file, becomes the unchecked PrivafenException with the name in its message.
					return app.getAssets().open(fileName);
				} catch (IOException e) {
					throw new PrivafenException("Failed to open " + fileName, e);
				}
			}

			@Override
			public String[] getFilePaths(String folder) {
				try {
					// AssetManager.list gives the names of the entries directly under the folder,
					// not full paths.
					return app.getAssets().list(folder);
				} catch (IOException e) {
					throw new PrivafenException("Failed to list " + folder, e);
				}
			}

			@Override
			public String getMainFolderPath() {
				// Only this path lies outside the assets; it points at the device's external
				// storage root.
				return Environment.getExternalStorageDirectory().getAbsolutePath();
			}

			@Override
			public void notifyUser(String msg) {
				// Goes through the shared platform, so the message reaches whichever screen is
				// drawing now.
				getPlatform().showUserMsg(msg);
			}
		};
	}

	@Override
	protected InteractionDraw.Platform createInteractionDrawPlatform() {
		return getPlatform();
	}

	@Override
	protected InteractionSettings.Platform createInteractionSettingsPlatform() {
		return getPlatform();
	}

	@Override
	protected InteractionLayers.Platform createInteractionLayersPlatform() {
		return getPlatform();
	}

	@Override
	protected StorageProperties createUsageProperties() {
		// MODE_PRIVATE keeps the file to this app. Usage counters and settings are kept in
		// separate files under the names Container defines.
		return new Properties(app.getSharedPreferences(USAGE_PREFERENCES_STORAGE, Context.MODE_PRIVATE));
	}

	@Override
	protected StorageProperties createSettingsProperties() {
		return new Properties(app.getSharedPreferences(GLOBAL_CONFIG_FILE, Context.MODE_PRIVATE));
	}

	private PackageInfo getPackageInfo() {
		try {
			// Flags 0 ask for no extra package details. The checked NameNotFoundException is
			// turned into PrivafenException, so version callers need no handling of their own.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new PrivafenException("Failed to read package info", e);
		}
	}

	/**
	 * PackageInfo.versionCode is deprecated on newer Android levels, and the suppression only
	 * silences that warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public int getVersionCode() {
		// Nothing is cached, so each call asks the package manager again.
		return getPackageInfo().versionCode;
	}

	@Override
	public String getVersion() {
		return getPackageInfo().versionName;
	}

	@Override
	public void log(Exception e) {
		// The exception's own message serves as the log text, and the stack trace goes with it at
		// error level.
		Log.e("Privafen", e.getMessage(), e);
	}

	@Override
	public void log(String text, Exception e) {
		Log.e("Privafen", text, e);
	}

	@Override
	public void log(String text) {
		// Plain text is logged at debug level, not error.
		Log.d("Privafen", text);
	}

	/**
	 * Shows a short message on the main thread, from whichever thread asks.
	 */
	public void toast(final String msg) {
		// Toasts need a thread with a looper. Posting to the main looper queues the toast there,
		// so background threads may call this method; the toast shows for Toast.LENGTH_LONG.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * StorageProperties on a SharedPreferences file; every change is written at once.
	 */
	public static class Properties implements StorageProperties {
		/**
		 * The backing file; every setter writes through to it.
		 */
		private final SharedPreferences prefs;

		public Properties(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		@Override
		public int getInt(String key, int defaultValue) {
			return prefs.getInt(key, defaultValue);
		}

		@Override
		public void setInt(String key, int value) {
			// commit writes to disk at once and blocks until done. Each setter is its own edit, so
			// several values set one after another are not written as one unit.
			prefs.edit().putInt(key, value).commit();
		}

		@Override
		public long getLong(String key, long defaultValue) {
			return prefs.getLong(key, defaultValue);
		}

		@Override
		public void setLong(String key, long value) {
			prefs.edit().putLong(key, value).commit();
		}

		@Override
		public float getFloat(String key, float defaultValue) {
			return prefs.getFloat(key, defaultValue);
		}

		@Override
		public void setFloat(String key, float value) {
			prefs.edit().putFloat(key, value).commit();
		}

		@Override
		public boolean getBoolean(String key, boolean defaultValue) {
			return prefs.getBoolean(key, defaultValue);
		}

		@Override
		public void setBoolean(String key, boolean value) {
			prefs.edit().putBoolean(key, value).commit();
		}

		@Override
		public String getString(String key, String defaultValue) {
			return prefs.getString(key, defaultValue);
		}

		@Override
		public void setString(String key, String value) {
			prefs.edit().putString(key, value).commit();
		}

		@Override
		public boolean containsValue(String key) {
			return prefs.contains(key);
		}

		@Override
		public Map<String, ?> getAllProperties() {
			// Values come back typed as they were stored, so callers must check each type before
			// use.
			return prefs.getAll();
		}
	}
}
