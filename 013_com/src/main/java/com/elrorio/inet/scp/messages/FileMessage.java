/*
 * Announces one file about to be sent: its name, its byte length and its mode string. Its codec
 * writes a single line of mode, decimal length and name, then reads the same layout back. A
 * message therefore round-trips with spaces in the name intact, as long as the mode contains none.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMessage implements Message {

    public final String name;
    public final long length;
    public final String mode;

    /**
     * A negative length is rejected; the name and mode must be non-null but are otherwise
     * unchecked.
     */
    public FileMessage(String name, long length, String mode) {
        Assert.notNull(name, "Bad name value.");
        this.name = name;

        Assert.greaterOrEqual(length, 0L, "Bad length value.");
        this.length = length;

        Assert.notNull(mode, "Bad mode value.");
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "FileMessage {" +
                "name='" + name + '\'' +
                ", length=" + length +
                ", mode='" + mode + '\'' +
                '}';
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            try {
                String data = readLine(in);
                String[] elements = data.split(" ", 3);
                // Fields are taken as mode, length, name; the name is the rest of the line and may
                // contain spaces. A non-numeric length or a short line
                // becomes an IOException.
                return new FileMessage(elements[2], Long.parseLong(elements[1]), elements[0]);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            FileMessage message = (FileMessage) value;
            // For mode 0644, length 1024 and name "a b.txt", the line is "0644 1024 a b.txt"
            // followed by a newline; read splits it back into the same three values.
            String data = String.format("%s %d %s", message.mode, message.length, message.name);
            byte[] bytes = StringTools.encode(data, CHARSET);
            out.write(bytes);
            out.write(EOL);
        }
    }
}
