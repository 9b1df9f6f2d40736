package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.IOTools;
import com.elrorio.util.net.TransportAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class AddressMessageCodec implements Codec2 {

    public String getName() {
        return ENCODED_STRINGS[1];
    }

    public Class getType() {
        return AddressCommand.class;
    }

    public String getAlias() {
        return ENCODED_STRINGS[2];
    }

    public boolean isSupported() {
        return true;
    }

    public void encode(Command command, OutputStream output) throws IOException {
        AddressCommand addressEvent = (AddressCommand) command;
        String string = ENCODED_STRINGS[0];
        Lexeme.writeValue(getName(), string, false, false, output);
        try {
            Lexeme.writeValue(new TransportAddressFormatter().format(addressEvent.getAddress()), string, false, true, output);
        } catch (AddressException e) {
            throw IOTools.ioException(e);
        }
    }

    public Command decode(Session session, InputStream input) throws IOException {
        String string = ENCODED_STRINGS[0];
        if (!Lexeme.readValue(input, false, string).equalsIgnoreCase(getName())) {
            return null;
        }
        try {
            String addressString = Lexeme.readValue(input, true, string);
            TransportAddress address = new TransportAddressFormatter().parse(addressString);
            return new AddressCommand(session, address);
        } catch (AddressException e) {
            throw IOTools.ioException(e);
        }
    }


    private static final String[] ENCODED_STRINGS = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    private static char[] decodeChars(String encoded) {
        char[] code = encoded.toCharArray();
        if (code.length < 2) {
            code[0] ^= 'i';
        }
        return code;
    }

    private static String decodeString(char[] code) {
        for (int i = 0, n = code.length; i < n; i++) {
            char c = code[i];
            char key = 'i';
            switch (i % 5) {
                case 0:
                    key = 'u';
                    break;
                case 1:
                    key = 'D';
                    break;
                case 2:
                    key = '0';
                    break;
                case 3:
                    key = '\037';
                    break;
            }
            code[i] = (char) (c ^ key);
        }
        return new String(code).intern();
    }
}
