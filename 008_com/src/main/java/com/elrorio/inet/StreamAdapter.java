package com.elrorio.inet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;

public class StreamAdapter extends InputStream {

    private final byte[] singleByte = new byte[1];
    final AbstractConnection connection;

    public StreamAdapter(AbstractConnection connection) {
        this.connection = connection;
    }

    @Override
    public int read() throws IOException {
        int read;
        while ((read = read(singleByte)) == 0);
        return read != -1 ? singleByte[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        Assert.isValidArray(b, off, len);
        return connection.readRaw(b, off, len);
    }

}
