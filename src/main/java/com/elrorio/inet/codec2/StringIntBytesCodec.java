/*
 * Encodes a ConnectMessage as a UTF-8 name, an int port and a byte array, read and written in that
 * order.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.IntegerCodec;
import com.elrorio.SizedByteArrayCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.ConnectMessage;
import com.elrorio.inet.messages.GlobalState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringIntBytesCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text = StringSerializer.readBigEndianString(UTF_8, inputStream);
        int num = IntegerCodec.readInt(inputStream);
        // The byte array comes last and is read by SizedByteArrayCodec.readBytes, which pairs with
        // SizedByteArrayCodec.writeBytes on the writing side.
        byte[] bi = SizedByteArrayCodec.readBytes(inputStream);
        return new ConnectMessage(text, num, bi);
    }

    @Override
    public void write(GlobalState obj, OutputStream outputStream) throws IOException {
        // A value that is not a ConnectMessage throws ClassCastException before the name is
        // written.
        ConnectMessage connectMessage = (ConnectMessage) obj;
        StringSerializer.writeBigEndianString(connectMessage.name, UTF_8, outputStream);
        IntegerCodec.writeInt(connectMessage.port, outputStream);
        SizedByteArrayCodec.writeBytes(connectMessage.payload, outputStream);
    }
}
