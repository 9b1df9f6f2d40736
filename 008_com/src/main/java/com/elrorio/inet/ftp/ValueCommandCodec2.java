package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for {@link ValueCommand}, a command with a single string value.
 *
 * @see ValueCommand
 */
public final class ValueCommandCodec2 implements CommandCodec {

    private static final String[] strings = new String[] {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    /**
     * Returns keyword associated with codec.
     *
     * @return  {@link ValueCommandCodec2#strings}{@code [2]}.
     */
    public String getTag() {
        return strings[2];
    }

    /**
     * Return class for which encode and decode operations should be executed.
     *
     * @return  {@code ValueCommand.class}
     */
    public Class getHandledClass() {
        return ValueCommand.class;
    }

    public String getLabel() {
        return strings[1];
    }

    public boolean isDated() {
        return false;
    }

    /**
     * Writes specified Command using CodecIo. Casts command to ValueCommand
     * and writes the keyword followed by value.
     *
     * @param command  Command being written.
     * @param output   Stream to write to.
     *
     * @throws IOException if error occurred.
     * @see ValueCommand
     * @see CodecIo
     */
    public void write(final Command command, final OutputStream output) throws IOException {
        final ValueCommand cmd = (ValueCommand) command;
        Lexeme.writeValue(getTag(), strings[0], false, false, output);
        Lexeme.writeValue(cmd.getValue(), strings[0], false, true, output);
    }

    /**
     * Reads Command from InputStream. The keyword is read from the stream; if it
     * equals the keyword for this codec, a value is read from the stream and a
     * ValueCommand is returned. Otherwise it returns null.
     *
     * @param context  Context to use (see ConnectionContext).
     * @param input    Stream to read from.
     *
     * @return  Instance of ValueCommand if the keyword matched, otherwise null.
     *
     * @throws IOException  Error reading from stream.
     * @see ValueCommand
     * @see ConnectionContext
     * @see CodecIo
     */
    public Command read(final ConnectionContext context, final InputStream input)
            throws IOException {
        final boolean sensitive = false;
        final String keyword = getTag();
        String s = Lexeme.readValue(input, sensitive, strings[0]);
        if (s.equalsIgnoreCase(keyword)) {
            s = Lexeme.readValue(input, true, strings[0]);
            return new ValueCommand(context, s);
        }
        return null;
    }


    /* Decoding of the string table */
    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x44);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 68;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
