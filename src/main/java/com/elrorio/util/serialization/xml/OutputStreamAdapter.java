/*
 * Forwards every write and flush to a wrapped stream, but closes that stream only when the owner
 * flag is set. Code that closes whatever stream it is given can take a non-owning adapter, and the
 * underlying stream stays open for later use.
 */
package com.elrorio.util.serialization.xml;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class OutputStreamAdapter extends OutputStream {

    private final OutputStream out;
    /**
     * Not final, so ownership can be handed over after construction through setOwner.
     */
    private boolean owner;

    public OutputStreamAdapter(OutputStream out, boolean owner) {
        Assert.notNull(out);
        this.out = out;
        this.owner = owner;
    }

    public OutputStreamAdapter(OutputStream out) {
        // Defaults to non-owning, so close leaves the wrapped stream open.
        this(out, false);
    }

    public OutputStream getOut() {
        return out;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public void write(int i) throws IOException {
        out.write(i);
    }

    public void write(byte[] data) throws IOException {
        out.write(data);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        out.write(data, offset, length);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        // Without ownership, close does nothing at all, not even a flush.
        if (owner) out.close();
    }
}
