/*
 * Stand-in for the content repository's own extensions of the JCR API (the repository product
 * cannot be had): called members only. The in-memory repository in com.ibm.icm.jcr.memory
 * implements it.
 */
package com.ibm.icm.jcr;

/** What the repository keeps its content in. */
public interface DataStoreInfo {

    /** @return the type of the database, or null when the content is kept in no database */
    DatabaseType getDatabaseType();

    /** A type-safe enumeration of database types. */
    class DatabaseType {

        private final String _name;

        private DatabaseType(String name) {
            _name = name;
        }

        public String toString() {
            return _name;
        }

        public static final DatabaseType Cloudscape = new DatabaseType("Cloudscape");

        public static final DatabaseType SQLServer = new DatabaseType("SQLServer");

        public static final DatabaseType DB2OS400 = new DatabaseType("DB2OS400");

        public static final DatabaseType DB2ZOS = new DatabaseType("DB2ZOS");
    }
}
