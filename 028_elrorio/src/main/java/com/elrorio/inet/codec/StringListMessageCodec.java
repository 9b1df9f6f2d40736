/*
 * Encodes a BatchMessage as two ASCII strings, one general string and then a counted list of
 * NamedFlag entries, each an ASCII name followed by a boolean. readItemList is public and static
 * so other code can parse the same list format, while the write helpers are instance methods used
 * only by write.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.util.io.IntIo;
import com.elrorio.inet.messages.BatchMessage;
import com.elrorio.inet.mftserver.operation.NamedFlag;
import com.elrorio.util.io.BooleanIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringListMessageCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        // The three strings come in the order write emits name, instruction and language.
        String interest = ByteStringIo.readAsciiString(in);
        String ef = ByteStringIo.readAsciiString(in);
        String format = ByteStringIo.readString(in);
        List<NamedFlag> il = readItemList(in);

        return new BatchMessage(interest, ef, format, il);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        BatchMessage tm = (BatchMessage)m;

        ByteStringIo.writeAsciiString(tm.name, out);
        ByteStringIo.writeAsciiString(tm.instruction, out);
        ByteStringIo.writeString(tm.language, out);
        writeItemList(tm.entries, out);
    }

    public static List<NamedFlag> readItemList(InputStream in) throws IOException {
        // The count is read before any item; a negative value throws IOException, and 0 returns an
        // empty list without reading further from the stream.
        int count = IntIo.read(in);
        if (count < 0) {
            throw new IOException("Invalid item count: " + count);
        }
        
        boolean ready = MessageCodec.isReady();
        List<NamedFlag> l = new ArrayList<NamedFlag>();
        
        for (int i = 0; i < count; i++) {
            NamedFlag nf = readItem(in);
            // when not ready, stop after the first item without keeping it
            if (!ready) return l;
            l.add(nf);
        }
        return l;
    }

    private void writeItemList(List<NamedFlag> il, OutputStream out) throws IOException {
        // The size goes first so the reader knows how many entries to expect.
        IntIo.write(il.size(), out);

        boolean stop = MessageCodec.shouldStop();
        for (NamedFlag i : il) {
            writeItem(i, out);
            
            if (stop) break;
        }
    }

    /**
     * Name first, then flag, matching the order writeItem uses.
     */
    private static NamedFlag readItem(InputStream in) throws IOException {
        String name = ByteStringIo.readAsciiString(in);
        boolean f = BooleanIo.read(in);
        return new NamedFlag(name, f);
    }

    private void writeItem(NamedFlag nf, OutputStream out) throws IOException {
        ByteStringIo.writeAsciiString(nf.name, out);
        BooleanIo.write(nf.flag, out);
    }
}
