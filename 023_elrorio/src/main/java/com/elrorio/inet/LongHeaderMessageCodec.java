package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LongHeaderMessageCodec implements MessageCodec3 {

    private final Map handlers = new HashMap();
    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public LongHeaderMessageCodec() {
    }

    public LongHeaderMessageCodec(MessageCodec[] handlers) {
        this();
        for (int i = 0; i < handlers.length; ++i) {
            register(handlers[i]);
        }
    }

    public void register(MessageCodec handler) {
        handlers.put(handler.getName(), handler);
        Class[] handledClasses = handler.getMessageClasses();
        for (int i = 0; i < handledClasses.length; ++i) {
            handlers.put(handledClasses[i], handler);
        }
    }

    public void unregister(MessageCodec handler) {
        handlers.remove(handler.getName());
        Class[] handledClasses = handler.getMessageClasses();
        for (int i = 0; i < handledClasses.length; ++i) {
            handlers.remove(handledClasses[i]);
        }
    }

    public int getCodecType() {
        return 90;
    }

    public Class[] getHandledClasses() {
        Collection keySet = handlers.keySet();
        List subKeys = new ArrayList();
        for (Object key : keySet) {
            if (key instanceof Class) {
                subKeys.add(key);
            }
        }

        return (Class[]) subKeys.toArray(new Class[subKeys.size()]);
    }

    public void write(PositionedEvent event, OutputStream out) throws IOException {
        AbstractDataRequest msg = (AbstractDataRequest) event;
        StreamIo.writeBytes(msg.getPayload(), out);
        UInt32.writeUInt32(msg.getChannel(), out);
        UInt32.writeUInt32(msg.getOffset(), out);
        UInt32.writeUInt32(msg.getLength(), out);

        MessageCodec handler = (MessageCodec) handlers.get(msg.getPayloadText());
        if (handler == null) {
            throw new IOException(strings[1]);
        }
        handler.write(event, out);
    }

    public PositionedEvent read(Session connection, InputStream in) throws IOException {
        byte[] payload = StreamIo.readBytes(in);
        long channel = UInt32.readUInt32(in);
        long offset = UInt32.readUInt32(in);
        long length = UInt32.readUInt32(in);

        MessageCodec handler = (MessageCodec) handlers.get(StringTools.decode(payload, strings[0]));
        if (handler != null) {
            return handler.read(connection, channel, offset, length, in);
        }

        byte[] buf = new byte[in.available()];
        IOTools.read(buf, in);
        return new HashEvent(connection, payload, channel, offset, length, buf);
    }

    

    /**
     * private methods used to decode obfuscated string literals in code
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 97;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (i % 5 == 0) ? '{' : (i % 5 == 1) ? '-' : (i % 5 == 2) ? '\u001D' : (i % 5 == 3) ? 'v' : 'a';
        }
        return new String(chars).intern();
    }
}
