package com.elrorio.inet.buffer;

import java.io.IOException;
import java.io.InputStream;
import com.elrorio.util.Checks;

public class ConnectionInputStream extends InputStream {

    final Settings connection;
    private final byte[] buffer = new byte[1];

    public ConnectionInputStream(Settings connection) {
        this.connection = connection;
    }

    @Override
    public int read() throws IOException {
        int len = 0;
        while (len == 0) {
            len = read(buffer);
        }
        return len != -1 ? buffer[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        Checks.checkBounds(buf, off, len);
        return connection.read(buf, off, len);
    }
}
