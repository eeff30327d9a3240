// Stand-in for the LitePal ORM (not served by any registry), written from the project's calls: base class of stored entities.
package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Stored entities extend this class. The row id and the database it belongs to are transient, so
 * Gson and Java serialization leave them out.
 */
public class LitePalSupport {
    /** Primary key (column "id") of the row this object was saved to or read from; 0 if none. */
    transient long baseObjId;
    /** Path of the database that baseObjId belongs to. */
    transient String savedIn;

    /** Updates this object's row when it was saved to the current database, otherwise inserts it. */
    public boolean save() {
        return TableStore.save(LitePal.getDatabase(), this);
    }

    /**
     * With no conditions, the same as save(). Otherwise conditions[0] is a where clause and the rest
     * its arguments: the matching rows are updated, and when none match the object is saved.
     */
    public boolean saveOrUpdate(String... conditions) {
        return TableStore.saveOrUpdate(LitePal.getDatabase(), this, conditions);
    }
}
