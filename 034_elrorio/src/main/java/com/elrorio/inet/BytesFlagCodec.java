package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BytesFlagCodec implements MessageCodec3 {

    public int getTypeId() {
        return 51;
    }

    public Class[] getMessageClasses() {
        return new Class[]{StringListDataMessage.class};
    }

    public void write(final Message message, final OutputStream stream) throws IOException {
        final StringListDataMessage dataMessage = (StringListDataMessage) message;
        AlgorithmSet.write(dataMessage.getData(), stream);
        SshBoolean.writePacked(dataMessage.getFlag(), stream);
    }

    public Message read(final Session session, final InputStream stream) throws IOException {
        final byte[] data = AlgorithmSet.read(stream);
        final boolean flag = SshBoolean.readPacked(stream);
        return new StringListDataMessage(session, data, flag);
    }
}
