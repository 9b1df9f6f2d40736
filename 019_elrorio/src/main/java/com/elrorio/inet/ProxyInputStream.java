package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;

public class ProxyInputStream extends InputStream {

    protected ProxyInputStream(StreamSession outer) {
        this.outer = outer;
    }

    public int read() throws IOException {
        return outer.source.read();
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        return outer.source.read(buf, off, len);
    }

    public void close() throws IOException {
        outer.finishTransfer();
        outer.closeStreams(true, true);
    }

    final StreamSession outer;
}
