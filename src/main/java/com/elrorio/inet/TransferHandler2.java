/*
 * Base for transfer handlers that holds the client settings and an int limit fixed at
 * construction. Subclasses implement transfer between the given streams and return a long.
 */
package com.elrorio.inet;

import java.io.InputStream;
import java.io.OutputStream;

abstract class TransferHandler2 {
    private final int limit;
    final ClientSettings settings;

    TransferHandler2(ClientSettings settings, int limit) {
        this.settings = settings;
        this.limit = limit;
    }

    public int getLimit() {
        return limit;
    }

    public abstract long transfer(InputStream inputStream, OutputStream outputStream, String name, int mode, long offset, long length)
            throws InetCheckedException;

}
