package com.elrorio.inet;

import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PayloadDataCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream instream) throws IOException {
        final byte[] buf = StreamUtils.toByteArray(instream);

        return new DataEvent(buf);
    }

    @Override
    public void write(Message2 message, OutputStream outstream) throws IOException {
        final DataEvent event = (DataEvent) message;
        RawIo.writeRange(event.data, event.offset, event.length, outstream);
    }
}
