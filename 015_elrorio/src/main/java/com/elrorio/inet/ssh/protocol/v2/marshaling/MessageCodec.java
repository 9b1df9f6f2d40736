package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownMessage;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.PublicApi;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.streams.ByteIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

@PublicApi
public class MessageCodec implements Codec<Message> {

    private final Map<Integer, MessageCodec$Entry>   readingEntries  = new HashMap<Integer, MessageCodec$Entry>();

    private final Map<Class, MessageCodec$Entry>     writingEntries  = new HashMap<Class, MessageCodec$Entry>();

    public static boolean checksDisabled;

    private static final String[] strings;

    static {
        strings = new String[]{decode(""), decode(""), decode("")};
    }

    // строки хранятся зашифрованными XOR с пятибайтовым ключом
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public MessageCodec(MessageCodec$Entry... entries) {
        set(entries);
    }

    public MessageCodec set(MessageCodec$Entry... entries) {
        boolean notifyAll = checksDisabled;
        for (MessageCodec$Entry entry : entries) {
            if(notifyAll){
                return this;
            }
            readingEntries.put(entry.messageCode, entry);
            for (Class c : entry.messageClasses) {
                writingEntries.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int code = ByteIo.readByte(is) & 0xff;
        try {
            MessageCodec$Entry entry = entryFor(code);
            return entry.codec.read(is);
        } catch (MessageCodec$EntryNotFoundException e) {
            byte[] body = StreamUtils.readAllBytes(is);
            return new UnknownMessage(code, body);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        MessageCodec$Entry entry = entryFor(message);
        ByteIo.writeByte((byte)entry.messageCode, os);
        entry.codec.write(message, os);
    }

    @Override
    public String toString() {
        return strings[0] + readingEntries +
                strings[1] + writingEntries +
                '}';
    }

    private MessageCodec$Entry entryFor(int messageCode) throws MessageCodec$EntryNotFoundException {
        boolean notifyAll = checksDisabled;
        MessageCodec$Entry entry = readingEntries.get(messageCode);
        if (!notifyAll && entry == null) {
            throw new MessageCodec$EntryNotFoundException(null);
        }

        return entry;
    }

    private MessageCodec$Entry entryFor(Message message) {
        boolean notifyAll = checksDisabled;
        MessageCodec$Entry entry = writingEntries.get(message.getClass());

        if (!notifyAll && entry == null) {
            throw new IllegalArgumentException(strings[2] + message.getClass());
        }

        return entry;
    }
}
