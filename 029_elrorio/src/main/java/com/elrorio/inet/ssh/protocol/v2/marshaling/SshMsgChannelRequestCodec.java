package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;
import com.elrorio.util.BranchFlags;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.codec.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelRequestCodec implements Codec<Message> {

    private final Map<String, SshMsgChannelRequestCodec$Entry>    entriesByType  = new HashMap<String, SshMsgChannelRequestCodec$Entry>();
    private final Map<Class, SshMsgChannelRequestCodec$Entry>     entriesByClass = new HashMap<Class, SshMsgChannelRequestCodec$Entry>();
    private static final String[] strings;

    // Encrypted string table: each blob holds chunks, every chunk after the first is preceded by its length
    static {
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int index = 0;
        int chunkLength = 21;
        while (true) {
            decoded[count++] = decrypt(blob.substring(index, index + chunkLength), 54);
            index += chunkLength;
            if (index >= blob.length()) {
                break;
            }
            chunkLength = blob.charAt(index);
            index++;
        }
        blob = "";
        index = 0;
        chunkLength = 17;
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
                    mask = 42;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 23;
                    break;
                case 3:
                    mask = 78;
                    break;
                case 4:
                    mask = 72;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    public SshMsgChannelRequestCodec(SshMsgChannelRequestCodec$Entry... entries) {
        set(entries);
    }

    public SshMsgChannelRequestCodec set(SshMsgChannelRequestCodec$Entry... entries) {
        for (SshMsgChannelRequestCodec$Entry entry : entries) {
            entriesByType.put(entry.requestType, entry);
            for (Class c : entry.messageClasses) {
                entriesByClass.put(c, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream inputStream) throws IOException {
        int recipientChannel        = Uint32Codec.readValue(inputStream);
        String requestType          = StringCodec.readUsAsciiValue(inputStream);
        boolean wantReply           = BooleanCodec.readBoolean(inputStream);
        try {
            SshMsgChannelRequestCodec$Entry entry = findByRequestType(requestType);
            return entry.codec.read(inputStream, recipientChannel, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] payload = BranchFlags.readAll(inputStream);
            return new SshMsgChannelRequestUnknown(recipientChannel, requestType, wantReply, payload);
        }

    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshMsgChannelRequest channelRequest = (SshMsgChannelRequest) message;
        SshMsgChannelRequestCodec$Entry entry = findByMessage(channelRequest);
        Uint32Codec.writeValue(channelRequest.recipientChannel, outputStream);
        StringCodec.writeUsAsciiValue(entry.requestType, outputStream);
        BooleanCodec.writeBoolean(channelRequest.wantReply, outputStream);
        entry.codec.write(channelRequest, outputStream);
    }

    private SshMsgChannelRequestCodec$Entry findByRequestType(String requestType) {
        SshMsgChannelRequestCodec$Entry entry =  entriesByType.get(requestType);
        if (entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(strings[3] + requestType);
        }
    }

    private SshMsgChannelRequestCodec$Entry findByMessage(SshMsgChannelRequest channelRequest) {
        SshMsgChannelRequestCodec$Entry entry =  entriesByClass.get(channelRequest.getClass());
        if (entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(strings[0] + channelRequest.getClass());
        }
    }

    @Override
    public String toString() {
        return strings[1] + entriesByType +
                strings[2] + entriesByClass +
                '}';
    }

}
