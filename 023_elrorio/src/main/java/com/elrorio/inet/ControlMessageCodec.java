package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.Notifications.Codec2;
import com.elrorio.inet.ftp.common.Command;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.elrorio.inet.ftp.common.commands.Lexeme;

public final class ControlMessageCodec implements Codec2 {

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    public String getKeyword() {
        return labels[2];
    }

    public Class getMessageClass() {
        return PlainEvent.class;
    }

    public String getLabel() {
        return labels[3];
    }

    public boolean isRecursive() {
        return false;
    }

    public void write(Command command, OutputStream stream) throws IOException {
        Assert.areEqual(command.getClass(), getMessageClass(), labels[0]);
        Lexeme.writeValue(getKeyword(), labels[1], false, false, stream);
    }

    public Command read(Session connection, InputStream stream) throws IOException {
        if (!Lexeme.readValue(stream, false, labels[1]).equalsIgnoreCase(getKeyword())) {
            return null;
        }
        return new PlainEvent(connection);
    }

    private static char[] toChars(String value) {
            final char[] array = value.toCharArray();
            switch (array.length) {
            case 0:
            case 1:
                array[0] ^= 0x09;
                return array;
            default:
                return array;
            }
        }

        // XOR with a repeating five-value key
        private static String decode(char[] value) {
            int index = 0;
            for (int end = value.length; index < end; index++) {
                int key;
                switch (index % 5) {
                case 0:
                    key = 0x06;
                    break;
                case 1:
                    key = 0x42;
                    break;
                case 2:
                    key = 0x73;
                    break;
                case 3:
                    key = 0x6E;
                    break;
                default:
                    key = 0x09;
                    break;
                }
                value[index] ^= key;
            }
            return new String(value).intern();
        }
}
