/*
 * A DataSource that reports its URL and closes without checked exceptions.
 */
package com.elrorio.util;

import javax.sql.DataSource;

public interface UrlDataSource extends DataSource, AutoCloseable {

    String getUrl();

    @Override
    void close() ;
}
