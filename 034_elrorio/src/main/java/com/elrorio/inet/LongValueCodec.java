package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LongValueCodec implements MessageCodec3 {

    @Override
    public int getTypeId() {
        return 100;
    }

    @Override
    public Class[] getMessageClasses() {
        return new Class[]{LongValueMessage.class};
    }

    @Override
    public void write(final Message message, final OutputStream stream) throws IOException {
        UnsignedInt.writeUnsignedInt(((LongValueMessage) message).getValue(), stream);
    }

    @Override
    public Message read(final Session session, final InputStream stream) throws IOException {
        return new LongValueMessage(session, UnsignedInt.readUnsignedInt(stream));
    }
}
