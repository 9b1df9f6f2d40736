package com.elrorio.inet.ftp;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.ftp.codec.Command;
import com.elrorio.inet.ftp.codec.CommandHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileInfoCodec implements CommandHandler {
    private static final String[] encodedStrings = new String[]{decodeString(toKeyedChars("")), decodeString(toKeyedChars("")), decodeString(toKeyedChars(""))};

    public String getCommandName() {
        return encodedStrings[1];
    }

    public Class getType() {
        return FileSpecCommand.class;
    }

    public String getSyntax() {
        return encodedStrings[2];
    }

    public boolean isSecure() {
        return false;
    }

    public void writeCommand(Command command, OutputStream os) throws IOException {
        FileSpecCommand msg = (FileSpecCommand)command;
        Lexeme.writeValue(this.getCommandName(), encodedStrings[0], false, false, os);
        Lexeme.writeValue(HostAddressCodec.encode(msg.getSpec()), encodedStrings[0], false, true, os);
    }

    public Command readCommand(ConnectionContext echo, InputStream is) throws IOException {
        if (!Lexeme.readValue(is, false, encodedStrings[0]).equalsIgnoreCase(this.getCommandName())) {
            return null;
        } else {
            String str = Lexeme.readValue(is, true, encodedStrings[0]);
            FileInfoRecord spec = HostAddressCodec.decode(str);
            return new FileSpecCommand(echo, spec);
        }
    }

    // XOR-decodes a string constant with a five-char key
    private static String decodeString(char[] src) {
        char[] array = src;
        int len = src.length;

        for(int i = 0; len > i; i++) {
            array[i] ^= (char)(i % 5 == 0 ? 35 : (i % 5 == 1 ? 29 : (i % 5 == 2 ? 82 : (i % 5 == 3 ? 18 : 122))));
        }

        return (new String(array)).intern();
    }

    private static char[] toKeyedChars(String s) {
        char[] array = s.toCharArray();
        if (array.length < 2) {
            array[0] ^= 122;
        }

        return array;
    }
}
