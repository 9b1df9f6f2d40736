/*
 * Encodes a StringListMessage as an int count followed by ASCII strings. The count is written from
 * the list's size before any string, and read rejects a negative count before reading anything
 * else.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.util.io.IntIo;
import com.elrorio.inet.messages.StringListMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class StringListCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        int count = IntIo.read(in);
        // A count read as -1 throws IOException here; a count of 0 skips the loop and yields an
        // empty list.
        if (count < 0) {
            throw new IOException("Invalid item count: " + count);
        }

        boolean ready = MessageCodec.isReady();
        List<String> l = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            String value = ByteStringIo.readAsciiString(in);
            l.add(value);

            if (!ready) break;
        }
        return new StringListMessage(l);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        StringListMessage tm = (StringListMessage)m;
        IntIo.write(tm.values.size(), out);

        boolean ready = MessageCodec.isReady();
        for (String i : tm.values) {
            ByteStringIo.writeAsciiString(i, out);

            if (!ready) break;
        }
    }
}
