/*
 * Encodes a TimeoutMessage as two UTF-8 strings, first then second. The layout is the same as
 * StringPairCodec's, so identical bytes decode into either type depending on which codec reads
 * them.
 */
package com.elrorio.inet.codec2;

import com.elrorio.ReadableCodec;
import com.elrorio.StringSerializer;
import com.elrorio.inet.messages.GlobalState;
import com.elrorio.inet.messages.TimeoutMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StringPairWrapperCodec implements ReadableCodec<GlobalState> {
    @Override
    public GlobalState read(InputStream inputStream) throws IOException {
        String text1 = StringSerializer.readBigEndianString(UTF_8, inputStream);
        String text2 = StringSerializer.readBigEndianString(UTF_8, inputStream);
        // text1 and text2 go into the constructor in wire order, matching write's first and
        // second.
        return new TimeoutMessage(text1, text2);
    }

    @Override
    public void write(GlobalState obj, OutputStream outputStream) throws IOException {
        // A value that is not a TimeoutMessage throws ClassCastException before anything is
        // written.
        TimeoutMessage timeoutMessage = (TimeoutMessage) obj;
        StringSerializer.writeBigEndianString(timeoutMessage.first, UTF_8, outputStream);
        StringSerializer.writeBigEndianString(timeoutMessage.second, UTF_8, outputStream);
    }
}
