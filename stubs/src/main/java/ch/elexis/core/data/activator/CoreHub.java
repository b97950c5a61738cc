package ch.elexis.core.data.activator;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host program's hub: its global settings, kept in memory, and its writable user
 * directory, taken from the system property elexis.userdir (default: elexis in the user's home).
 */
public class CoreHub {
	public static final Settings globalCfg = new Settings();
	
	public static File getWritableUserDir(){
		return new File(System.getProperty("elexis.userdir",
			System.getProperty("user.home") + File.separator + "elexis"));
	}
	
	public static class Settings {
		private final Map<String, String> values = new ConcurrentHashMap<>();
		
		public String get(String key, String defaultValue){
			return values.getOrDefault(key, defaultValue);
		}
		
		/** A null value removes the setting. */
		public void set(String key, String value){
			if (value == null) {
				values.remove(key);
			} else {
				values.put(key, value);
			}
		}
	}
}
