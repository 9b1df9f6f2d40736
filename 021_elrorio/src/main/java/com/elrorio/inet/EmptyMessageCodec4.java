package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec4 implements MessageCodec {
    private static final String[] strings = new String[] {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")) };

    public String getTag() {
        return strings[2];
    }

    public Class getMessageClass() {
        return ShutdownEvent.class;
    }

    public String getHeader() {
        return strings[3];
    }

    public boolean expectsBody() {
        return false;
    }

    public void write(Message message, OutputStream output) throws IOException {
        Assert.areEqual(message.getClass(), this.getClass(), strings[0]);
        IoUtil.writeString(getTag(), strings[1], false, false, output);
    }

    public Message read(Session connection, InputStream input) throws IOException {
        if(!IoUtil.readString(input, false, strings[1]).equalsIgnoreCase(getTag())) {
            return null;
        } else {
            return new ShutdownEvent(connection);
        }
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if(array.length < 2) {
            array[0] = (char) (array[0] ^ 49);
        }

        return array;
    }

    // Decodes a string by XOR-ing each char with a repeating five-value key.
    private static String fromXorChars(char[] array) {
        for(int i = 0; i < array.length; i++) {
            char c = array[i];
            byte key;
            switch(i % 5) {
                case 0:
                    key = 96;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 49;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
