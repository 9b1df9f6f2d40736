package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for commands without parameters.
 * This class of codec useable with {@link NoArgCommand} class only.
 *
 * @see NoArgCommand
 */
public final class NoParameterCommandCodec implements CommandCodec {

    private static final String[] strings = new String[] {
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars("")),
      decodeString(xorChars(""))
    };

    /**
     * Returns keyword associated with codec.
     *
     * @return  {@link NoParameterCommandCodec#strings}{@code [0]}.
     */
    public String getTag() {
        return strings[0];
    }

    /**
     * Return class for which encode and decode operations should be executed.
     *
     * @return  {@code NoArgCommand.class}
     *
     * @see NoArgCommand
     */
    public Class getHandledClass() {
        return NoArgCommand.class;
    }

    public String getLabel() {
        return strings[3];
    }

    public boolean isDated() {
        return false;
    }

    /**
     * Writes specified Command using CodecIo. Checks that the command is of
     * the payload class and writes the keyword only.
     *
     * @param command  Command being written.
     * @param output   Stream to write to.
     *
     * @throws IOException              if error occurred.
     * @see NoArgCommand
     */
    public void write(final Command command, final OutputStream output) throws IOException {
        Assert.areEqual(command.getClass(), getHandledClass(), strings[2]);
        Lexeme.writeValue(getTag(), strings[1], false, false, output);
    }

    /**
     * Reads Command from InputStream. The keyword is read from the stream; if it
     * equals the keyword for this codec, an instance of {@link NoArgCommand} is
     * returned. Otherwise returns null. No arguments are read.
     *
     * @param context  Context to use (see ConnectionContext).
     * @param input    Stream to read from.
     *
     * @return  Instance of NoArgCommand if the keyword matched, otherwise null.
     *
     * @throws IOException  Error reading from stream.
     * @see NoArgCommand
     * @see ConnectionContext
     * @see CodecIo
     */
    public Command read(final ConnectionContext context, final InputStream input)
            throws IOException {
        final boolean sensitive = false;
        final String keyword = getTag();
        final String s = Lexeme.readValue(input, sensitive, strings[1]);
        if (!s.equalsIgnoreCase(keyword)) {
            return null;
        }
        return new NoArgCommand(context);
    }


    /* Decoding of the string table */
    private static char[] xorChars(final String str) {
        final char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x7b);
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 123;
                    break;
            }

            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
