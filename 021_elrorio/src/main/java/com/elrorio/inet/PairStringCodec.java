package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.codec.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PairStringCodec implements MessageCodec {
    private static final String[] strings;

    static {
        String[] encoded = {"", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] = decodeString(xorChars(encoded[i]));
        }
        strings = encoded;
    }

    public String getName() {
        return strings[2];
    }

    public Class getMessageClass() {
        return SubscribeEvent.class;
    }

    public String getLabel() {
        return strings[1];
    }

    public boolean isRequired() {
        return false;
    }

    public void write(Message message, OutputStream outputStream) throws IOException {
        SubscribeEvent event = (SubscribeEvent) message;
        IoUtil.writeToken(getName(), strings[0], false, false, outputStream);
        IoUtil.writeToken(event.getName(), strings[0], false, true, outputStream);
        IoUtil.writeToken(event.getPath(), strings[0], false, true, outputStream);
    }

    public Message read(Session session, InputStream inputStream) throws IOException {
        String type = IoUtil.readToken(inputStream, false, strings[0]);
        if (!type.equalsIgnoreCase(getName())) return null;
        String name = IoUtil.readToken(inputStream, false, strings[0]);
        String path = IoUtil.readToken(inputStream, false, strings[0]);
        return new SubscribeEvent(session, name, (path != null) ? path : "");
    }

    // Single-character inputs get an extra XOR before decoding.
    private static char[] xorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '\u0017');
        }
        return chars;
    }

    // XORs every character with a repeating five-character key.
    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ "p-I@\u0017".charAt(i % 5));
        }
        return new String(chars).intern();
    }
}
