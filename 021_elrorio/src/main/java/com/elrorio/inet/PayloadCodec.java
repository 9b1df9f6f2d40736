package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PayloadCodec implements MessageCodec {
    private static final String[] strings = new String[]{
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars(""))
    };

    public String getTag() {
        return strings[0];
    }

    public Class getMessageClass() {
        return PayloadMessage.class;
    }

    public String getHeader() {
        return strings[2];
    }

    public boolean expectsBody() {
        return true;
    }

    public void write(Message message, OutputStream output) throws IOException {
        PayloadMessage payloadMessage = (PayloadMessage) message;
        IoUtil.writeString(getTag(), strings[1], false, false, output);
        IoUtil.writeString(PacketSerializer.serialize(payloadMessage.getTarget()),
                strings[1], false, true, output);
    }

    public Message read(Session connection, InputStream input) throws IOException {
        if (!IoUtil.readString(input, false, strings[1]).equalsIgnoreCase(getTag())) {
            return null;
        } else {
            Header header = PacketSerializer.deserialize(IoUtil.readString(input, true, strings[1]));
            return new PayloadMessage(connection, header);
        }
    }

    private static char[] toXorChars(String txt) {
        char[] array = txt.toCharArray();
        if (array.length < 2) {
            array[0] = (char) (array[0] ^ '\u001d');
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
                    key = 93;
                    break;
                case 1:
                    key = 76;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 29;
            }

            array[i] = (char) (c ^ key);
        }

        return (new String(array)).intern();
    }
}
