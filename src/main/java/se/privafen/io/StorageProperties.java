/*
 * Declares one getter and setter per value type (int, long, float, boolean, String), all keyed by
 * string. Each getter takes a defaultValue for a key with no stored value, and getAllProperties
 * exposes every stored entry as a map.
 */
package se.privafen.io;

import java.util.Map;

/**
 * A typed key/value store for settings and usage data that outlives the app.
 */
public interface StorageProperties {
	int getInt(String key, int defaultValue);

	void setInt(String key, int value);

	long getLong(String key, long defaultValue);

	void setLong(String key, long value);

	float getFloat(String key, float defaultValue);

	void setFloat(String key, float value);

	boolean getBoolean(String key, boolean defaultValue);

	void setBoolean(String key, boolean value);

	String getString(String key, String defaultValue);

	void setString(String key, String value);

	/** True when the store holds a value for the key. */
	boolean containsValue(String key);

	Map<String, ?> getAllProperties();
}
