/*
 * A directory entry in the SCP exchange, holding a name and a mode string. Its codec writes it as
 * one text line of mode, a literal 0 and the name.
 */
package com.elrorio.inet.scp.messages;

import com.elrorio.util.Assert;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DirectoryMessage implements Message {

    public final String name;
    public final String mode;

    public DirectoryMessage(String name, String mode) {
        // The name must pass isValidString, while the mode only has to be non-null.
        Assert.isValidString(name);
        this.name = name;

        Assert.notNull(mode);
        this.mode = mode;
    }

    @Override
    public String toString() {
        return "DirectoryMessage {" +
                "name='" + name + '\'' +
                ", mode='" + mode + '\'' +
                '}';
    }

    public static class Codec extends CodecBase {

        @Override
        public Message read(InputStream in) throws IOException {
            try {
                String data = readLine(in);
                // With a limit of 3, the line "0755 0 my dir" splits into 0755, 0 and "my dir"; a
                // line with fewer than three fields makes elements[2] throw, and the catch turns
                // that into an IOException.
                String[] elements = data.split(" ", 3);
                // The line reads as mode, size, name; the name is the rest of the line and may
                // contain spaces. The middle field is ignored.
                return new DirectoryMessage(elements[2], elements[0]);
            } catch (Exception e) {
                throw IOTools.ioException(e);
            }
        }

        @Override
        public void write(Message value, OutputStream out) throws IOException {
            DirectoryMessage message = (DirectoryMessage) value;
            // The size position is always 0; for mode 0755 and name docs, the line written is
            // "0755 0 docs" followed by a newline.
            String data = String.format("%s 0 %s", message.mode, message.name);
            byte[] bytes = StringTools.encode(data, CHARSET);
            out.write(bytes);
            out.write(EOL);
        }
    }
}
