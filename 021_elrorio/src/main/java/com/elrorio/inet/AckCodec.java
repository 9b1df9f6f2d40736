package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AckCodec implements MessageCodec {
    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public String getTag() {
        return strings[1];
    }

    public Class getMessageClass() {
        return StatusEvent2.class;
    }

    public String getHeader() {
        return strings[0];
    }

    public boolean expectsBody() {
        return true;
    }

    public void write(Message message, OutputStream output) throws IOException {
        Assert.areEqual(message.getClass(), this.getClass(), strings[3]);
        IoUtil.writeString(this.getTag(), strings[2], false, false, output);
    }

    public Message read(Session connection, InputStream input) throws IOException {
        String message = IoUtil.readString(input, false, strings[2]);
        if (!message.equalsIgnoreCase(this.getTag())) {
            return null;
        } else {
            return new StatusEvent2(connection);
        }
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ 'D');
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for (int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 68;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
