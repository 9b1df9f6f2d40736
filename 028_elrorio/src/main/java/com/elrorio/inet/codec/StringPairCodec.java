package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.StringPairMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes a StringPairMessage as the name as an ASCII string followed by the data as a general
 * string; read and write must keep this order, since the two string encodings differ.
 */
public class StringPairCodec implements DataCodec<AbstractMessageDispatch> {
    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        String name = ByteStringIo.readAsciiString(in);
        String data = ByteStringIo.readString(in);
        
        return new StringPairMessage(name, data);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        // The cast throws ClassCastException for any other message type.
        StringPairMessage dm = (StringPairMessage)m;

        ByteStringIo.writeAsciiString(dm.name, out);
        ByteStringIo.writeString(dm.data, out);
    }
}
