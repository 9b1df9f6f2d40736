package com.elrorio.inet.handshake.textmessage;

import com.elrorio.inet.handshake.text.protocol.records.TextRecord;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Reads with one codec and writes with another, flushing after each write.
public class PairedCodec implements Codec<TextRecord> {
    private final Codec<TextRecord> r;
    private final Codec<TextRecord> w;

    public PairedCodec(Codec<TextRecord> r, Codec<TextRecord> w) {
        Preconditions.checkNotNull(r);
        this.r = r;
        Preconditions.checkNotNull(w);
        this.w = w;
    }

    public TextRecord read(InputStream str) throws IOException { return r.read(str); }
    
    public void write(TextRecord rec, OutputStream str) throws IOException { w.write(rec, str); str.flush(); }
}
