/*
 * Base for record queries; holds the RecordTable they share and rejects null at construction.
 */
package com.elrorio.inet.mft.audit.logging.db;

import com.elrorio.util.Assert;

class RecordDao {

    protected final RecordTable table;

    public RecordDao(RecordTable table) {
        Assert.notNull(table);
        this.table = table;
    }

    public RecordTable getTable() {
        return table;
    }

}
