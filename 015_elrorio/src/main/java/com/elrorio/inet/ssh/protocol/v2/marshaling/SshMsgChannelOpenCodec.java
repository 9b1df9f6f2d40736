package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpen;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelOpenUnknown;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelOpenCodec implements Codec<Message> {

    private final Map<String, SshMsgChannelOpenCodec$Entry> entriesByChannelType = new HashMap<String, SshMsgChannelOpenCodec$Entry>();
    private final Map<Class, SshMsgChannelOpenCodec$Entry> entriesByClass = new HashMap<Class, SshMsgChannelOpenCodec$Entry>();
    private static final String[] strings;

    // Decodes the masked text table used by toString and the error messages.
    static {
        String[] table = new String[4];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                char c = chars[pos];
                int mask;
                switch (pos % 5) {
                    case 0:
                        mask = 112;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    default:
                        mask = 120;
                        break;
                }
                chars[pos] = (char) (c ^ mask);
            }
            String decoded = new String(chars).intern();
            switch (current) {
                case 0:
                    target[index] = decoded;
                    target = table;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = table;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    strings = table;
                    break;
                default:
                    target[index] = decoded;
                    target = table;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
    }

    public SshMsgChannelOpenCodec(SshMsgChannelOpenCodec$Entry... entries) {
        set(entries);
    }

    public SshMsgChannelOpenCodec set(SshMsgChannelOpenCodec$Entry... entries) {
        for (SshMsgChannelOpenCodec$Entry entry : entries) {
            entriesByChannelType.put(entry.channelType, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String channelType = StringCodec.readUsAsciiValue(in);
        int senderChannel = Uint32Codec.readValue(in);
        long initialWindowSize = Uint32Codec.readLongValue(in);
        int maxPacketSize = Uint32Codec.readValue(in);
        try {
            return entryByChannelType(channelType).codec.read(in, senderChannel, initialWindowSize, maxPacketSize);
        } catch (IllegalArgumentException unknownChannelType) {
            byte[] data = StreamUtils.readAllBytes(in);
            return new SshMsgChannelOpenUnknown(channelType, senderChannel, initialWindowSize, maxPacketSize, data);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgChannelOpen sshMsgChannelOpen = (SshMsgChannelOpen) message;
        SshMsgChannelOpenCodec$Entry entry = entryByMessage(sshMsgChannelOpen);
        StringCodec.writeUsAsciiValue(entry.channelType, out);
        Uint32Codec.writeValue(sshMsgChannelOpen.senderChannel, out);
        Uint32Codec.writeValue(sshMsgChannelOpen.initialWindowSize, out);
        Uint32Codec.writeValue(sshMsgChannelOpen.maxPacketSize, out);
        entry.codec.write(sshMsgChannelOpen, out);
    }

    @Override
    public String toString() {
        return strings[1] + entriesByChannelType +
            strings[0] + entriesByClass +
            '}';
    }

    private SshMsgChannelOpenCodec$Entry entryByChannelType(String channelType) {
        SshMsgChannelOpenCodec$Entry entry = entriesByChannelType.get(channelType);
        return MessageCodec.checksDisabled || entry != null ? entry : failEntryByChannelType(channelType);
    }

    private SshMsgChannelOpenCodec$Entry entryByMessage(SshMsgChannelOpen message) {
        SshMsgChannelOpenCodec$Entry entry = entriesByClass.get(message.getClass());
        return MessageCodec.checksDisabled || entry != null ? entry : failEntryByMessage(message);
    }

    private SshMsgChannelOpenCodec$Entry failEntryByChannelType(String channelType) {
        throw new IllegalArgumentException(strings[3] + channelType);
    }

    private SshMsgChannelOpenCodec$Entry failEntryByMessage(SshMsgChannelOpen message) {
        throw new IllegalArgumentException(strings[2] + message.getClass());
    }
}
