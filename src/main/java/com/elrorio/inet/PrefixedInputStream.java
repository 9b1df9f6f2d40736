package com.elrorio.inet;

import com.elrorio.util.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrefixedInputStream extends InputStream {

    private final ByteArrayInputStream head;
    private final InputStream tail;

    public PrefixedInputStream(ByteArrayInputStream head, InputStream tail) {
        Preconditions.requireNonNull(head);
        this.head = head;
        Preconditions.requireNonNull(tail);
        this.tail = tail;
    }

    public PrefixedInputStream(byte[] bytes, InputStream tail) {
        this(new ByteArrayInputStream(bytes), tail);
    }


    @Override
    public int read() throws IOException {
        if (head.available() > 0) {
            return head.read();
        }
        return tail.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (head.available() > 0) {
            return head.read(b, off, len);
        }
        return tail.read(b, off, len);
    }
}
