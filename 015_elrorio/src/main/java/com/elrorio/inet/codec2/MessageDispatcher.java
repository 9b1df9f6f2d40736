package com.elrorio.inet.codec2;

import com.elrorio.inet.proxy.socks.protocol.v5.messages.Message;
import com.elrorio.inet.proxy.protocol.socks.v5.model.RoutedMessage;
import com.elrorio.util.io.data.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageDispatcher extends CommandCodec {

    private static final int NONE = 0x0;
    private final Map<Integer, CodecRegistration> codecsById = new HashMap<>();
    private final Map<Class, CodecRegistration> codecsByClass = new HashMap<>();
    private static final String[] STRINGS;

    // Decodes the masked string table.
    static {
        String[] encoded = {"", ""};
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 5) {
                    case 0:
                        mask = 47;
                        break;
                    case 1:
                        mask = 36;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[k] = (char) (chars[k] ^ mask);
            }
            STRINGS[n] = new String(chars).intern();
        }
    }

    public MessageDispatcher(CodecRegistration... registrations) {
        register(registrations);
    }

    public MessageDispatcher register(CodecRegistration... modes) {
        for (CodecRegistration mode : modes) {
            codecsById.put(mode.id, mode);
            codecsByClass.put(mode.messageClass, mode);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        checkVersion(ByteIo.read(in) & 0xff);
        int codecId = ByteIo.read(in) & 0xff;
        int flags = ByteIo.read(in) & 0xff;
        return lookup(codecId).codec.read(in);
    }

    @Override
    public void write(Message value, OutputStream out) throws IOException {
        RoutedMessage message = (RoutedMessage) value;
        ByteIo.write((byte) version, out);
        CodecRegistration mode = findByClass(message);
        ByteIo.write((byte) mode.id, out);
        ByteIo.write((byte) NONE, out);
        mode.codec.write(message, out);
    }

    private CodecRegistration lookup(int id) throws IOException {
        CodecRegistration mode = codecsById.get(id);
        if (!debug && mode == null) {
            throw new IOException(STRINGS[1] + id);
        }
        return mode;
    }

    private CodecRegistration findByClass(RoutedMessage message) {
        CodecRegistration mode = codecsByClass.get(message.getClass());
        if (!debug && mode == null) {
            throw new IllegalArgumentException(STRINGS[0] + message.getClass());
        }
        return mode;
    }

}
