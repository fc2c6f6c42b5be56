package com.ibm.websphere.personalization.i18n;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message bundle: the resource bundle of the given name and locale, with a nested bundle that
 * answers the keys this one lacks. Messages with arguments are formatted with MessageFormat.
 */
public class AbstractBundle {

    private ResourceBundle _bundle = null;

    private AbstractBundle _nestedBundle = null;

    private Locale _locale = null;

    /**
     * @param locale the locale of the messages
     * @param bundleName the base name of the resource bundle; a bundle that does not exist
     *            answers no key
     */
    public AbstractBundle(Locale locale, String bundleName) {
        _locale = locale;
        try {
            // getBundle falls back through the candidate locales to the base bundle; only when
            // none exists does the bundle stay null and answer no key.
            _bundle = ResourceBundle.getBundle(bundleName, locale);
        } catch (MissingResourceException e) {
            _bundle = null;
        }
    }

    /**
     * @param nestedBundle the bundle that answers the keys this bundle lacks
     */
    public void setNestedBundle(AbstractBundle nestedBundle) {
        _nestedBundle = nestedBundle;
    }

    /**
     * @param key the key of the message
     * @return the text of the message, or the text for a missing key
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * @param key the key of the message
     * @param args the arguments put into the message's {n} places, or null
     * @return the formatted message, or the text for a missing key
     */
    public String getString(String key, Object[] args) {
        String text = findString(key);
        if (text == null) {
            return getStringForMissingKey(key);
        }
        // With null arguments the text comes back unformatted, {n} places included; with arguments
        // MessageFormat reads single quotes as escapes, so such texts need doubled quotes.
        return (args == null) ? text : new MessageFormat(text, _locale).format(args);
    }

    /**
     * Returns the text used when neither this bundle nor the nested one holds the key.
     * 
     * @param key the key of the message
     * @return the key itself
     */
    protected String getStringForMissingKey(String key) {
        // Only the outermost bundle's version of this is used, because nested bundles are searched
        // through findString; an override in a nested bundle never shows.
        return key;
    }

    private String findString(String key) {
        // A null key is never found, so it ends in the missing-key text, which here is null.
        if (_bundle != null && key != null && _bundle.containsKey(key)) {
            return _bundle.getString(key);
        }
        // The search follows the nested bundles in order, and the first bundle holding the key
        // wins.
        return (_nestedBundle == null) ? null : _nestedBundle.findString(key);
    }
}
