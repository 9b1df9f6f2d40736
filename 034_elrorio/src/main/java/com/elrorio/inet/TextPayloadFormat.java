package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.command.Codec2;
import com.elrorio.inet.command.Command;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextPayloadFormat implements Codec2 {
    private static final String[] messages = {
        decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    public String getName() {
        return messages[2];
    }

    public Class getCommandClass() {
        return TextEvent.class;
    }

    public String getDescription() {
        return messages[0];
    }

    public boolean requiresParameter() {
        return false;
    }

    public void write(Command command, OutputStream outputStream) throws IOException {
        TextEvent textMessage = (TextEvent) command;

        Lexeme.writeValue(getName(), messages[1], false, false, outputStream);
        Lexeme.writeValue(textMessage.getValue(), messages[1], false, true, outputStream);
    }

    public Command read(Session session, InputStream inputStream) throws IOException {
        String name = Lexeme.readValue(inputStream, false, messages[1]);
        if (!name.equalsIgnoreCase(getName())) {
            return null;
        }

        String value = Lexeme.readValue(inputStream, true, messages[1]);
        if (value == null) {
            value = "";
        }

        return new TextEvent(session, value);
    }

    private static char[] decodeChars(String x) {
        char[] data = x.toCharArray();
        if (data.length < '\002') {
            data[0] ^= 'o';
        }
        return data;
    }

    private static String decodeString(char[] data) {
        while (true) {
            char[] chars = data;
            for (int index = 0; index < (data = chars).length; index++) {
                data[index] = (char) (chars[index] ^ "V'g}o"
                        .charAt(index % "V'g}o".length()));
            }
            return new String(chars).intern();
        }
    }
}
