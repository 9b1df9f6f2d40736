package com.elrorio.util;

import javax.sql.DataSource;

/**
 * A <code>DataSource</code>, such as a pooled <code>DataSource</code>, that allows release of underlying
 * data source resources.
 */
public interface ReleasableDataSource extends DataSource {
    
    /**
     * Releases any resources associated with this <code>DataSource</code> instance.
     */
    void release();
}
