package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageDispatch;
import com.elrorio.inet.ByteStringIo;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.inet.messages.Message;
import com.elrorio.inet.messages.RawMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * MessageCodecRegistry是CodecEntry的注册表。
 */
public class MessageCodecRegistry implements DataCodec<AbstractMessageDispatch> {

    private final Map<String, CodecEntry> codecsByName = new HashMap<String, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap<Class, CodecEntry>();

    /***
     * 注册格式数组
     * @param entries 注册项数组
     */
    public MessageCodecRegistry(CodecEntry... entries) {
        register(entries);
    }

    /***
     * 注册编解码项
     * @param entries 注册项数组
     * @return 当前的MessageCodecRegistry
     */
    public MessageCodecRegistry register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            codecsByName.put(entry.name, entry);
            for (Class type : entry.types) {
                codecsByClass.put(type, entry);
            }
        }
        return this;
    }

    @Override
    public AbstractMessageDispatch read(InputStream is) throws IOException {
        // message layout: name, id, codec name, then the codec's payload

        String name = ByteStringIo.readText(is);
        String id = ByteStringIo.readString(is);
        String codecName = ByteStringIo.readString(is);
        try {
            return findByName(codecName).payloadCodec.read(is, name, id);
        } catch (Exception e) {
            // unknown codec or unreadable payload: keep the remaining bytes as they are
            byte[] extraData = StreamUtils.readAllBytes(is);
            return new RawMessage(name, id, codecName, extraData);
        }
    }

    @Override
    public void write(AbstractMessageDispatch t, OutputStream os) throws IOException {
        Message message = (Message) t;
        CodecEntry entry = findByMessage(message);
        ByteStringIo.writeText(message.name, os);
        ByteStringIo.writeString(message.id, os);
        ByteStringIo.writeString(entry.name, os);
        entry.payloadCodec.write(message, os);
    }

    @Override
    public String toString() {
        return messages[3] + codecsByName +
                messages[2] + codecsByClass +
                '}';
    }

    private CodecEntry findByName(String codecName) {
        CodecEntry entry = codecsByName.get(codecName);
        if (entry == null) throw new IllegalArgumentException(messages[1] + codecName);
        return entry;
    }

    private CodecEntry findByMessage(Message message) {
        CodecEntry entry = codecsByClass.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException(messages[0] + message.getClass());
        return entry;
    }

    private static final String messages[];

    static {
        String[] decoded = new String[4];
        int index = 0;
        index = decode("", '\u0015', 102, decoded, index);
        index = decode("", '\u0011', 90, decoded, index);
        messages = decoded;
    }

    // each chunk is preceded by its length; the first length is given
    private static int decode(String source, int chunkLength, int key, String[] target, int index) {
        int[] mask = {81, 77, 64, 43, 78, 61, 47};
        int position = -1;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= source.length()) {
                return index;
            }
            chunkLength = source.charAt(position);
        }
    }

}
