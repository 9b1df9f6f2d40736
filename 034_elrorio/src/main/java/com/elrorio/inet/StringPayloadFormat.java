package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.command.Codec2;
import com.elrorio.inet.command.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringPayloadFormat implements Codec2 {
    private static final String[] messages = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    public String getName() {
        return messages[2];
    }

    public Class getCommandClass() {
            return StringValueCommand.class;
    }

    public String getDescription() {
        return messages[1];
    }

    public boolean requiresParameter() {
            return true;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        StringValueCommand stringMessage = (StringValueCommand) command;

        Lexeme.writeValue(getName(), messages[0], false, false, outputStream);
        Lexeme.writeValue(stringMessage.getValue(), messages[0], false, true, outputStream);
    }

    public Command read(Session session, InputStream inputStream) throws IOException {
        String name = Lexeme.readValue(inputStream, false, messages[0]);
        if (!name.equalsIgnoreCase(getName())) {
                return null;
        }

        String value = Lexeme.readValue(inputStream, true, messages[0]);
        return new StringValueCommand(session, value);
    }

    private static char[] decodeChars(String x) {
        char[] data = x.toCharArray();
        if (data.length < '\002') {
            data[0] ^= '1';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        while (true) {
            char[] chars = data;
            for (int index = 0; index < (data = chars).length; index++) {
                data[index] = (char) (chars[index] ^ "k/\rW1"
                        .charAt(index % "k/\rW1".length()));
            }
            return new String(chars).intern();
        }
    }
}
