package com.ibm.websphere.personalization.log;

/**
 * Hands out the logger of a class.
 */
public class LogFactory {

    private LogFactory() {
    }

    /**
     * @param clazz the class that logs
     * @return the logger of the class
     */
    public static Logger getLog(Class clazz) {
        // Each call builds a new wrapper; the java.util.logging logger under it is shared by class
        // name.
        return new Logger(clazz);
    }
}
