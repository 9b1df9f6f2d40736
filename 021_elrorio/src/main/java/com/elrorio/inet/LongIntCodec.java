package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the <code>SequencedMessage</code> message class.
 */
public class LongIntCodec implements MessageCodec3 {
    public int getTypeCode() {
        return 101;
    }

    public Class[] getMessageClasses() {
        return new Class[]{SequencedMessage.class};
    }

    public void writeMessage(Message message, OutputStream output)
            throws IOException {
        SequencedMessage sequencedMessage = (SequencedMessage) message;
        LongIo.writeLong(sequencedMessage.getId(), output);
        LongIo.writeLong((long) sequencedMessage.getSequence(), output);
    }

    public Message readMessage(Session connection, InputStream input)
            throws IOException {
        long id = LongIo.readLong(input);
        int sequence = (int) LongIo.readLong(input);
        return new SequencedMessage(connection, id, sequence);
    }
}
