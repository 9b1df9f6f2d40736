/*
 * Carries a fatal error text in either direction. Its codec body is the text as UTF-8 followed by
 * a newline.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FatalErrorMessage implements Message {

    public final String message;

    public FatalErrorMessage(String message) {
        // A null text is rejected, while an empty text passes.
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return "FatalErrorMessage {" +
                "message='" + message + '\'' +
                '}';
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            try {
                // The whole line after the id byte becomes the message, spaces included; any
                // failure while reading or constructing it is rethrown as an IOException.
                String message = readLine(in);
                return new FatalErrorMessage(message);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            FatalErrorMessage message = (FatalErrorMessage) value;
            // The text is written unescaped, and readLine on the receiving side ends the message
            // at its first newline.
            byte[] bytes = StringTools.encode(message.message, CHARSET);
            out.write(bytes);
            out.write(EOL);
        }
    }
}
