package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for <code>ArgCommand</code>s.
 */
public final class NameCodec implements Codec2 {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    public String getName() {
        return strings[1];
    }

    public Class getRequestClass() {
        return ArgCommand.class;
    }

    public String getKeyword() {
        return strings[2];
    }

    public boolean hasValue() {
        return false;
    }

    public void write(FtpCommand request, OutputStream output) throws IOException {
        final ArgCommand pathCommand = (ArgCommand) request;
        Lexeme.writeValue(getName(), strings[0], false, false, output);
        Lexeme.writeValue(pathCommand.getArgument(), strings[0], false, true, output);
    }

    public FtpCommand read(FtpSession session, InputStream input) throws IOException {
        String event = Lexeme.readValue(input, false, strings[0]);
        if (!event.equalsIgnoreCase(getName())) {
            return null;
        }
        String path = Lexeme.readValue(input, true, strings[0]);
        return new ArgCommand(session, path);
    }
    private static char[] toXorChars(String str) {
        // strings shorter than two characters get an extra XOR on their first character
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 35);
        }
        return arr;
    }

    private static String decodeString(char[] chars) {
        // XOR each character with a key that repeats every five characters
        char[] arr = new char[chars.length];
        System.arraycopy(chars, 0, arr, 0, arr.length);
        for (int ii = 0; ii < arr.length; ii++) {
            int invariant;
            switch (ii % 5) {
                case 0:
                    invariant = 27;
                    break;
                case 1:
                    invariant = 85;
                    break;
                case 2:
                    invariant = 102;
                    break;
                case 3:
                    invariant = 70;
                    break;
                default:
                    invariant = 35;
                    break;
            }
            arr[ii] = (char) (arr[ii] ^ invariant);
        }
        return new String(arr).intern();
    }
}
