package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implementation of {@link MessageCodec} for {@link StringValueEvent}.
 *
 */
public final class StringMessageCodec2 implements MessageCodec {

    private static final String NAME = xorDecodeToString(toXorChars(""));
    private static final String TEXT = xorDecodeToString(toXorChars(""));
    private static final String TYPE = xorDecodeToString(toXorChars(""));

    public String getName() {
        return NAME;
    }

    public Class getMessageClass() {
        return StringValueEvent.class;
    }

    public String getTypeName() {
        return TYPE;
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message message, OutputStream out) throws IOException {
        StringValueEvent event = (StringValueEvent) message;
        StringIo.write(getName(), TEXT, false, false, out);
        StringIo.write(event.getValue(), TEXT, false, true, out);
    }

    public Message read(Session connection, InputStream in) throws IOException {
        String name = StringIo.read(in, false, TEXT);
        if (!name.equalsIgnoreCase(getName())) {
            return null;
        }
        String value = StringIo.read(in, true, TEXT);
        return new StringValueEvent(connection, value);
    }

    private static char[] toXorChars(String s) {
        char[] ac = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x42;
        }
        return ac;
    }

    private static String xorDecodeToString(char[] ac) {
        for (int i = 0, j = ac.length; i < j; i++) {
            char c = ac[i];
            int l;
            switch (i % 5) {
                case 0:
                    l = 9;
                    break;

                case 1:
                    l = 102;
                    break;

                case 2:
                    l = 42;
                    break;

                case 3:
                    l = 114;
                    break;

                default:
                    l = 66;
                    break;
            }
            ac[i] = (char) (c ^ l);
        }
        return (new String(ac)).intern();
    }

}
