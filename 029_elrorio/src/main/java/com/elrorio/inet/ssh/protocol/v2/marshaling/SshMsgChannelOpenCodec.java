package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.util.BranchFlags;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelOpenCodec implements Codec<Message> {

    private final Map<String, SshMsgChannelOpenCodec$Entry>    entriesByType  = new HashMap<String, SshMsgChannelOpenCodec$Entry>();
    private final Map<Class, SshMsgChannelOpenCodec$Entry>     entriesByClass = new HashMap<Class, SshMsgChannelOpenCodec$Entry>();
    private static final String[] strings;

    // Encrypted string table: each blob holds chunks, every chunk after the first is preceded by its length
    static {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int index = 0;
        int chunkLength = 21;
        while (true) {
            decoded[count++] = decrypt(blob.substring(index, index + chunkLength), 5);
            index += chunkLength;
            if (index >= blob.length()) {
                break;
            }
            chunkLength = blob.charAt(index);
            index++;
        }
        blob = "";
        index = 0;
        chunkLength = 26;
        while (true) {
            decoded[count++] = decrypt(blob.substring(index, index + chunkLength), 113);
            index += chunkLength;
            if (index >= blob.length()) {
                break;
            }
            chunkLength = blob.charAt(index);
            index++;
        }
        strings = decoded;
    }

    private static String decrypt(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 21;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 24;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public SshMsgChannelOpenCodec(SshMsgChannelOpenCodec$Entry... entries) {
        set(entries);
    }

    public SshMsgChannelOpenCodec set(SshMsgChannelOpenCodec$Entry... entries) {
        for (SshMsgChannelOpenCodec$Entry entry : entries) {
            entriesByType.put(entry.channelType, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        String channelType          = StringCodec.readUsAsciiValue(inputStream);
        int senderChannel           = Uint32Codec.readValue(inputStream);
        long initialWindowSize      = Uint32Codec.readLongValue(inputStream);
        int maxPacketSize           = Uint32Codec.readValue(inputStream);
        try {
            SshMsgChannelOpenCodec$Entry entry = findByChannelType(channelType);
            return entry.codec.read(inputStream, senderChannel, initialWindowSize, maxPacketSize);
        } catch (IllegalArgumentException e) {
            byte[] payload = BranchFlags.readAll(inputStream);
            return new SshMsgChannelOpenUnknown(channelType, senderChannel, initialWindowSize, maxPacketSize, payload);
        }

    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgChannelOpen channelOpen   = (SshMsgChannelOpen) message;
        SshMsgChannelOpenCodec$Entry entry = findByMessage(channelOpen);
        StringCodec.writeUsAsciiValue(entry.channelType, outputStream);
        Uint32Codec.writeValue(channelOpen.senderChannel, outputStream);
        Uint32Codec.writeValue(channelOpen.initialWindowSize, outputStream);
        Uint32Codec.writeValue(channelOpen.maxPacketSize, outputStream);
        entry.codec.write(channelOpen, outputStream);
    }

    private SshMsgChannelOpenCodec$Entry findByChannelType(String channelType) {
        SshMsgChannelOpenCodec$Entry entry =  entriesByType.get(channelType);
        if (entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(strings[2] + channelType);
        }
    }

    private SshMsgChannelOpenCodec$Entry findByMessage(SshMsgChannelOpen channelOpen) {
        SshMsgChannelOpenCodec$Entry entry =  entriesByClass.get(channelOpen.getClass());
        if (entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(strings[0] + channelOpen.getClass());
        }
    }

    @Override
    public String toString() {
        return strings[3] + entriesByType +
                strings[1] + entriesByClass +
                '}';
    }

}
