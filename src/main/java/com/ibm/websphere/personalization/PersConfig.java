package com.ibm.websphere.personalization;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * String settings of personalization, read once from the properties file
 * <code>PersConfig.properties</code> next to this class on the class path. Without the file, every
 * setting is unset.
 */
public class PersConfig {

    private static final Properties s_settings = new Properties();

    static {
        // A relative name resolves in this class's package, so the file must sit beside
        // PersConfig.class; a null stream means no file, and every setting stays unset.
        try (InputStream in = PersConfig.class.getResourceAsStream("PersConfig.properties")) {
            if (in != null) {
                s_settings.load(in);
            }
        } catch (IOException e) {
            // A file that exists but cannot be read fails class initialization, so every later use
            // of PersConfig throws NoClassDefFoundError.
            throw new IllegalStateException("cannot read PersConfig.properties", e);
        }
    }

    private PersConfig() {
    }

    /**
     * @param key the name of the setting
     * @return the value of the setting, or null when it is unset
     */
    public static String getString(String key) {
        // Every value comes back as written in the file; nothing is trimmed or converted here.
        return s_settings.getProperty(key);
    }

    /**
     * @param key the name of the setting
     * @param defaultValue the value to use when the setting is unset
     * @return the value of the setting, or the default value
     */
    public static String getString(String key, String defaultValue) {
        return s_settings.getProperty(key, defaultValue);
    }
}
