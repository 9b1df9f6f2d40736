package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringPayloadCodec implements MessageCodec {

    public String getTypeName() {
        return (strings[0]);
    }

    public Class getPayloadClass() {
        return StringPayloadMessage.class;
    }

    public String getPrefix() {
        return (strings[2]);
    }

    public boolean supportsStreaming() {
        return true;
    }

    public void write(Message event, OutputStream out) throws IOException {
        StringPayloadMessage payload = (StringPayloadMessage) event;

        String version = strings[1];

        StringIo.write(getTypeName(), version, false, false, out);
        StringIo.write(payload.getValue(), version, false, true, out);
    }

    public Message read(Session connection, InputStream stream)
            throws IOException {

        String version = strings[1];

        String type = StringIo.read(stream, false, version);
        if (!type.equalsIgnoreCase(getTypeName())) {
            return null;
        }

        String message = StringIo.read(stream, true, version);

        return new StringPayloadMessage(connection, message);
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();

        if (data.length < 2) {
            data[0] ^= '\u0018';
        }

        return data;
    }

    private static String xorDecode(char[] data) {
        int len = data.length;
        char[] decoded = data;

        for (int i = 0; len > i; i++) {
            char c = data[i];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 111;
                    break;
                }
                case 1: {
                    mask = 56;
                    break;
                }
                case 2: {
                    mask = 76;
                    break;
                }
                case 3: {
                    mask = 38;
                    break;
                }
                default: {
                    mask = 24;
                }
            }
            decoded[i] = (char) (c ^ mask);
        }

        return new String(decoded).intern();
    }

    private static final String[] strings = {
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer("")),
            xorDecode(toCharBuffer(""))
    };
}
