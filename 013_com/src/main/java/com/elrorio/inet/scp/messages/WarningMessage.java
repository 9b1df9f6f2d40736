/*
 * Carries a non-fatal warning text. Its codec body is the text as UTF-8 followed by a newline, the
 * same layout FatalErrorMessage uses under a different id.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WarningMessage implements Message {

    public final String message;

    public WarningMessage(String message) {
        Assert.notNull(message);
        this.message = message;
    }

    @Override
    public String toString() {
        return "WarningMessage {" +
                "message='" + message + '\'' +
                '}';
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            try {
                // Everything up to the newline becomes the warning text, spaces included; any
                // failure is rethrown as an IOException.
                String message = readLine(in);
                return new WarningMessage(message);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            WarningMessage message = (WarningMessage) value;
            // The text is written unescaped, and the reader ends the message at its first newline.
            byte[] bytes = StringTools.encode(message.message, CHARSET);
            out.write(bytes);
            out.write(EOL);
        }
    }
}
