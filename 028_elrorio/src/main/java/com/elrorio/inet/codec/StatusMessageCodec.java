/*
 * Encodes a StatusMessage as one string through ByteStringIo and nothing else, so that string is
 * the entire body; write throws ClassCastException for any other message type.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.inet.messages.StatusMessage;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StatusMessageCodec implements DataCodec<AbstractMessageDispatch> {

    @Override
    public AbstractMessageDispatch read(InputStream in) throws IOException {
        String value = ByteStringIo.readString(in);
        return new StatusMessage(value);
    }

    @Override
    public void write(AbstractMessageDispatch m, OutputStream out) throws IOException {
        StatusMessage tm = (StatusMessage)m;
        ByteStringIo.writeString(tm.value, out);
    }
}
