/*
 * Encodes a PairMessage as first as an ASCII string followed by second as a general string; read
 * and write must keep this order, since the two string encodings differ.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.PairMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoStringCodec implements DataCodec<AbstractMessageDispatch> {
    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        String v1 = ByteStringIo.readAsciiString(in);
        String v2 = ByteStringIo.readString(in);
        
        return new PairMessage(v1, v2);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type.
        PairMessage tm = (PairMessage)m;
        
        ByteStringIo.writeAsciiString(tm.first, out);
        ByteStringIo.writeString(tm.second, out);
    }
}
