package com.ibm.websphere.personalization.log;

import java.util.Arrays;
import java.util.logging.Level;

/**
 * The logger of a class, on java.util.logging: debug messages are logged at FINE, entry and exit
 * at FINER and errors at SEVERE.
 */
public class Logger {

    private final java.util.logging.Logger _logger;

    private final String _className;

    Logger(Class clazz) {
        _className = clazz.getName();
        // Named after the class, so logging configuration sets levels per class name.
        _logger = java.util.logging.Logger.getLogger(_className);
    }

    /**
     * @return true if debug messages are logged
     */
    public boolean isDebugEnabled() {
        return _logger.isLoggable(Level.FINE);
    }

    /**
     * @return true if method entry and exit are logged
     */
    public boolean isEntryExitEnabled() {
        return _logger.isLoggable(Level.FINER);
    }

    /**
     * Logs a debug message.
     */
    public void debug(String methodName, String message) {
        _logger.logp(Level.FINE, _className, methodName, message);
    }

    /**
     * Logs a debug message with a value; a Throwable value is logged with its stack trace.
     */
    public void debug(String methodName, String message, Object value) {
        // A Throwable goes to logp without a level check, since logp checks the level itself; the
        // check on other values only saves building the text.
        if (value instanceof Throwable) {
            _logger.logp(Level.FINE, _className, methodName, message, (Throwable) value);
        } else if (_logger.isLoggable(Level.FINE)) {
            _logger.logp(Level.FINE, _className, methodName, message + ": " + render(value));
        }
    }

    /**
     * Logs the entry to a method.
     */
    public void entering(String className, String methodName) {
        // java.util.logging logs entry and exit at FINER, which is why isEntryExitEnabled tests
        // FINER.
        _logger.entering(className, methodName);
    }

    /**
     * Logs the entry to a method with its arguments.
     */
    public void entering(String className, String methodName, Object args) {
        if (_logger.isLoggable(Level.FINER)) {
            // The arguments are rendered first, because an Object[] given to entering as one
            // parameter would log only the array's identity.
            _logger.entering(className, methodName, render(args));
        }
    }

    /**
     * Logs the exit from a method.
     */
    public void exiting(String className, String methodName) {
        _logger.exiting(className, methodName);
    }

    /**
     * Logs the exit from a method with its result.
     */
    public void exiting(String className, String methodName, Object result) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting(className, methodName, render(result));
        }
    }

    /**
     * Logs an error; the throwable may be null.
     */
    public void error(String className, String methodName, String message, Throwable t) {
        // Logs under the class name passed in, not the one this logger was made for.
        _logger.logp(Level.SEVERE, className, methodName, message, t);
    }

    /**
     * Logs a throwable that a method is about to throw.
     */
    public void throwing(String className, String methodName, Throwable t) {
        _logger.throwing(className, methodName, t);
    }

    private static String render(Object value) {
        // deepToString expands nested arrays too; any other value, null included, goes through
        // String.valueOf, so null shows as "null".
        return (value instanceof Object[]) ? Arrays.deepToString((Object[]) value) : String.valueOf(value);
    }
}
