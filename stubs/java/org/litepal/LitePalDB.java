// Stand-in for the LitePal ORM (not served by any registry), written from the project's calls: names a database to switch to.
package org.litepal;

/** A database configuration: only its name, which selects a separate SQLite file. */
public class LitePalDB {
    private final String dbName;

    LitePalDB(String dbName) {
        if (dbName == null || dbName.trim().isEmpty()) {
            throw new IllegalArgumentException("database name is empty");
        }
        this.dbName = dbName.trim();
    }

    /** A configuration like the default database but stored under another name. */
    public static LitePalDB fromDefault(String dbName) {
        return new LitePalDB(dbName);
    }

    String getDbName() {
        return dbName;
    }
}
