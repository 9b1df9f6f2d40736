package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.command.Command;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for the {@link com.elrorio.inet.ftp.AddressMessage} message type.
 */
public final class TransportAddressCodec implements CommandCodec {

    public String getKeyword() {
        return strings[2];
    }

    public Class getMessageClass() {
        return AddressMessage.class;
    }

    public String getLabel() {
        return strings[0];
    }

    public boolean isPersistent() {
        return true;
    }

    public void write(Command command, OutputStream os) throws IOException {
        AddressMessage msg = ((AddressMessage) command);
        Lexeme.writeValue(getKeyword(), strings[1], false, false, os);
        try {
            Lexeme.writeValue(new AddressFormatter().format(msg.getAddress()), strings[1], false, true, os);
        } catch (AddressFormatException e) {
            throw IOTools.ioException(e);
        }
    }

    public Command read(ConnectionContext context, InputStream is) throws IOException {
        String keyword = Lexeme.readValue(is, false, strings[1]);
        if (!keyword.equalsIgnoreCase(getKeyword())) return null;
        try {
            String str = Lexeme.readValue(is, true, strings[1]);
            TransportAddress address = new AddressFormatter().parse(str);
            return new AddressMessage(context, address);
        } catch (AddressFormatException e) {
            throw IOTools.ioException(e);
        }
    }

    private static final String[] strings = new String[] {
        unscramble(scrambleChars("")),
        unscramble(scrambleChars("")),
        unscramble(scrambleChars(""))
    };

    // Decodes an obfuscated string literal.
    private static char[] scrambleChars(String str) {
        char[] c = str.toCharArray();
        if (c.length < 2) c[0] ^= 0x49;
        return c;
    }

    private static String unscramble(char[] chars) {
        char[] c = chars;
        for (int i = 0, n = c.length; i < n; i++)
            c[i] ^= (i % 5) == 0
                    ? 0x74
                    : (i % 5) == 1
                    ? 0x05
                    : (i % 5) == 2
                    ? 0x6D
                    : (i % 5) == 3
                    ? 0x2A
                    : 0x49;
        return new String(c).intern();
    }
}
