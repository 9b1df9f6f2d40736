package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the <code>LongBytesMessage</code> message class.
 */
public class LongBytesCodec3 implements MessageCodec3 {
    public int getTypeCode() {
        return 20;
    }

    public Class[] getMessageClasses() {
        return new Class[]{LongBytesMessage.class};
    }

    public void writeMessage(Message message, OutputStream output)
            throws IOException {
        LongBytesMessage longBytesMessage = (LongBytesMessage) message;
        LongIo.writeLong(longBytesMessage.getValue(), output);
        BytesIo.writeBytes(longBytesMessage.getFirstBytes(), output);
        BytesIo.writeBytes(longBytesMessage.getSecondBytes(), output);
    }

    public Message readMessage(Session connection, InputStream inputStream)
            throws IOException {
        long longValue = LongIo.readLong(inputStream);
        byte[] firstBytes = BytesIo.readBytes(inputStream);
        byte[] secondBytes = BytesIo.readBytes(inputStream);
        return new LongBytesMessage
                (connection, longValue, firstBytes, secondBytes);
    }
}
