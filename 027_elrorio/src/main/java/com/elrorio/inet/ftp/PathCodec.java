package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.FtpSession;
import com.elrorio.inet.ftp.protocol.Codec2;
import com.elrorio.inet.ftp.protocol.FtpCommand;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for <code>ArgumentCommand</code>s.
 */
public final class PathCodec implements Codec2 {

    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public String getName() {
        return strings[2];
    }

    public Class getRequestClass() {
        return ArgumentCommand.class;
    }

    public String getKeyword() {
        return strings[1];
    }

    public boolean hasValue() {
        return false;
    }

    public void write(FtpCommand request, OutputStream output) throws IOException {
        final ArgumentCommand pathCommand = (ArgumentCommand) request;
        Lexeme.writeValue(getName(), strings[0], false, false, output);
        Lexeme.writeValue(pathCommand.getArgument(), strings[0], false, true, output);
    }

    public FtpCommand read(FtpSession session, InputStream input) throws IOException {
        String event = Lexeme.readValue(input, false, strings[0]);
        if (!event.equalsIgnoreCase(getName())) {
            return null;
        }
        String path = Lexeme.readValue(input, true, strings[0]);
        return new ArgumentCommand(session, path);
    }
    private static char[] toXorChars(String str) {
        // strings shorter than two characters get an extra XOR on their first character
        char[] arr = str.toCharArray();
        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 46);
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
                    invariant = 19;
                    break;
                case 1:
                    invariant = 21;
                    break;
                case 2:
                    invariant = 8;
                    break;
                case 3:
                    invariant = 61;
                    break;
                default:
                    invariant = 46;
                    break;
            }
            arr[ii] = (char) (arr[ii] ^ invariant);
        }
        return new String(arr).intern();
    }
}
