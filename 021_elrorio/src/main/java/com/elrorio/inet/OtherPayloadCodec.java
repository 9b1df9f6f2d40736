package com.elrorio.inet;

import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class OtherPayloadCodec implements MessageCodec {

    public String getTypeName() {
        return (strings[2]);
    }

    public Class getPayloadClass() {
        return UpperCaseTextEvent.class;
    }

    public String getPrefix() {
        return (strings[0]);
    }

    public boolean supportsStreaming() {
        return false;
    }

    public void write(Message event, OutputStream out) throws IOException {
        UpperCaseTextEvent payload = (UpperCaseTextEvent) event;

        String version = strings[1];

        Lexeme.writeValue(getTypeName(), version, false, false, out);
        Lexeme.writeValue(payload.getUpperValue(), version, false, true, out);
    }

    public Message read(Session connection, InputStream stream)
            throws IOException {

        String version = strings[1];

        String type = Lexeme.readValue(stream, false, version);
        if (!type.equalsIgnoreCase(getTypeName())) {
            return null;
        }

        String message = Lexeme.readValue(stream, true, version);

        return new UpperCaseTextEvent(connection, message);
    }

    private static char[] toCharBuffer(String maybeValue) {
        char[] data = maybeValue.toCharArray();

        if (data.length < 2) {
            data[0] ^= '\u0048';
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
                    mask = 58;
                    break;
                }
                case 1: {
                    mask = 103;
                    break;
                }
                case 2: {
                    mask = 67;
                    break;
                }
                case 3: {
                    mask = 96;
                    break;
                }
                default: {
                    mask = 72;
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
