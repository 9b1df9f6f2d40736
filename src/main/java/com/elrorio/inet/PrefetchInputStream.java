package com.elrorio.inet;

import com.elrorio.ByteSliceInputStream;
import com.elrorio.Checks;

import java.io.IOException;
import java.io.InputStream;

public class PrefetchInputStream extends InputStream {

    private final InputStream source;
    private final NameValueList listener;
    private final ByteSliceInputStream buffer;

    private boolean loaded;

    public PrefetchInputStream(InputStream source, NameValueList listener) {

        Checks.notNull(source);

        this.source = source;

        Checks.notNull(listener);

        this.listener = listener;
        this.buffer = ByteSliceInputStream.empty();
    }

    @Override
    public int read() throws IOException {

        fill();

        return buffer.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {

        fill();

        return buffer.read(b, off, len);
    }

    private void fill() throws IOException {

        int guard = Settings.guard;

        if (buffer.available() > 0 || loaded) {

            return;
        }

        ByteSlice body = FrameIo.readFrame(source);

        if (body != null) {

            buffer.setBuffer(body.data, body.offset, body.length);

            if (guard == 0) {

                return;
            }
        }

        for (NamedValue4 nameValue : HeaderIO.readHeaders(source)) {

            listener.addItem(nameValue);

            if (guard != 0) {

                break;
            }
        }

        loaded = true;
    }
}
