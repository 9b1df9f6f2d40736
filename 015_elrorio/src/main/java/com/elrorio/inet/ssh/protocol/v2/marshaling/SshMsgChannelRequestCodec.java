package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelRequestCodec implements Codec<Message> {

    private final Map<String, SshMsgChannelRequestCodec$Entry> entriesByRequestType = new HashMap<String, SshMsgChannelRequestCodec$Entry>();
    private final Map<Class, SshMsgChannelRequestCodec$Entry> entriesByClass = new HashMap<Class, SshMsgChannelRequestCodec$Entry>();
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
                        mask = 11;
                        break;
                    case 1:
                        mask = 48;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    default:
                        mask = 60;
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

    public SshMsgChannelRequestCodec(SshMsgChannelRequestCodec$Entry... entries) {
        set(entries);
    }

    public SshMsgChannelRequestCodec set(SshMsgChannelRequestCodec$Entry... entries) {
        for (SshMsgChannelRequestCodec$Entry entry : entries) {
            entriesByRequestType.put(entry.requestType, entry);
            for (Class messageClass : entry.messageClasses) {
                entriesByClass.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int recipientChannel = Uint32Codec.readValue(in);
        String requestType = StringCodec.readUsAsciiValue(in);
        boolean wantReply = BooleanCodec.readValue(in);
        try {
            return entryByRequestType(requestType).codec.read(in, recipientChannel, wantReply);
        } catch (IllegalArgumentException unknownRequestType) {
            byte[] data = StreamUtils.readAllBytes(in);
            return new SshMsgChannelRequestUnknown(recipientChannel, requestType, wantReply, data);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgChannelRequest sshMsgChannelRequest = (SshMsgChannelRequest) message;
        SshMsgChannelRequestCodec$Entry entry = entryByMessage(sshMsgChannelRequest);
        Uint32Codec.writeValue(sshMsgChannelRequest.recipientChannel, out);
        StringCodec.writeUsAsciiValue(entry.requestType, out);
        BooleanCodec.writeValue(sshMsgChannelRequest.wantReply, out);
        entry.codec.write(sshMsgChannelRequest, out);
    }

    @Override
    public String toString() {
        return strings[1] + entriesByRequestType +
            strings[2] + entriesByClass +
            '}';
    }

    private SshMsgChannelRequestCodec$Entry entryByRequestType(String requestType) {
        SshMsgChannelRequestCodec$Entry entry = entriesByRequestType.get(requestType);
        return MessageCodec.checksDisabled || entry != null ? entry : failEntryByRequestType(requestType);
    }

    private SshMsgChannelRequestCodec$Entry entryByMessage(SshMsgChannelRequest message) {
        SshMsgChannelRequestCodec$Entry entry = entriesByClass.get(message.getClass());
        return MessageCodec.checksDisabled || entry != null ? entry : failEntryByMessage(message);
    }

    private SshMsgChannelRequestCodec$Entry failEntryByRequestType(String requestType) {
        throw new IllegalArgumentException(strings[3] + requestType);
    }

    private SshMsgChannelRequestCodec$Entry failEntryByMessage(SshMsgChannelRequest message) {
        throw new IllegalArgumentException(strings[0] + message.getClass());
    }
}
