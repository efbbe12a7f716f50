// Stand-in for Bukkit's FileConfiguration (see README): the top-level keys of a file, with
// defaults for the keys that the file lacks.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {

	final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private FileConfiguration defaults;

	public Object get(String path) {
		Object value = values.get(path);
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** The value set in this file, or def; the defaults are not asked. */
	public Object get(String path, Object def) {
		Object value = values.get(path);
		return value == null ? def : value;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, the defaults of the keys not set are set, so that a save writes them. */
	public FileConfiguration copyDefaults(boolean copy) {
		if (copy && defaults != null) {
			defaults.values.forEach(values::putIfAbsent);
		}
		return this;
	}

	public abstract void save(File file) throws IOException;
}
