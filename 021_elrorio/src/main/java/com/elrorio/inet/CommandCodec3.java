package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.Event;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommandCodec3 extends MessageCodec2 {
    private static final byte typeCode = 67;
    private static final String prefix = decrypt(toChars(""));
    private static final String strings = decrypt(toChars(""));

    public byte getTypeId() {
        return typeCode;
    }

    public Class getMessageClass() {
        return TextCommand2.class;
    }

    public Command read(InputStream input) throws IOException {
        String[] array = StringTools.split(this.readLine(input), " ", false);
        return new TextCommand2(array[2], Long.parseLong(array[1]));
    }

    public void write(Command command, OutputStream output) throws IOException {
        boolean oldValue = stopAfterOne;
        this.checkType(command);
        StringBuffer buffer = new StringBuffer();
        buffer.append('C');
        buffer.append(prefix);
        buffer.append(" ");
        buffer.append(((TextCommand2) command).getNumber());
        buffer.append(" ");
        buffer.append(((TextCommand2) command).getName());
        buffer.append('\n');

        output.write(buffer.toString().getBytes(strings));
        if (Event.flag != 0) {
            stopAfterOne = !oldValue;
        }
    }

    private static char[] toChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ '^');
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String decrypt(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 94;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
