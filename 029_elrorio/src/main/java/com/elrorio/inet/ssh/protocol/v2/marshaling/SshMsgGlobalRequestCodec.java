package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.util.Streams;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codec.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshMsgGlobalRequestCodec implements Codec<Message> {

    private final Map<String, SshMsgGlobalRequestCodec$Entry> entriesByName = new HashMap<>();
    private final Map<Class, SshMsgGlobalRequestCodec$Entry> entriesByClass = new HashMap<>();
    private static final String[] STRINGS;

    // Decodes the packed string constants used by this class.
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 26;
        int pos = -1;
        int key = 98;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 28;
                        break;
                    case 3:
                        mask = 48;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 31;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            strings[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = 17;
            pos = -1;
            key = 10;
        }
        STRINGS = strings;
    }

    public SshMsgGlobalRequestCodec(SshMsgGlobalRequestCodec$Entry... entries) {
        set(entries);
    }

    public SshMsgGlobalRequestCodec set(SshMsgGlobalRequestCodec$Entry... entries) {
        for (SshMsgGlobalRequestCodec$Entry entry : entries) {
            entriesByName.put(entry.requestName, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream input) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(input);
        boolean wantReply = BooleanCodec.readBoolean(input);
        try {
            return findEntryByName(requestName).codec.read(input, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] payload = Streams.readRemaining(input);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, payload);
        }
    }

    @Override
    public void write(Message message, OutputStream output) throws IOException {
        SshMsgGlobalRequest request = (SshMsgGlobalRequest) message;
        SshMsgGlobalRequestCodec$Entry entry = findEntryByMessage(request);
        StringCodec.writeUsAsciiValue(entry.requestName, output);
        BooleanCodec.writeBoolean(request.wantReply, output);
        entry.codec.write(request, output);
    }

    @Override
    public String toString() {
        return STRINGS[3] +
                entriesByName +
                STRINGS[2] + entriesByClass +
                '}';
    }


    private SshMsgGlobalRequestCodec$Entry findEntryByName(String requestName) {
        SshMsgGlobalRequestCodec$Entry entry = entriesByName.get(requestName);
        if (entry == null)
            throw new IllegalArgumentException(STRINGS[0] + requestName);
        return entry;
    }

    private SshMsgGlobalRequestCodec$Entry findEntryByMessage(SshMsgGlobalRequest request) {
        SshMsgGlobalRequestCodec$Entry entry = entriesByClass.get(request.getClass());
        if (entry == null)
            throw new IllegalArgumentException(STRINGS[1] + request.getClass());
        return entry;
    }

}
