package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgGlobalRequestUnknown;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgGlobalRequestCodec implements DataCodec<Message> {
    private final Map<String, Entry> entriesByRequestName;
    private final Map<Class, Entry> entriesByMessageClass;

    public SshMsgGlobalRequestCodec(Entry... entries) {
        entriesByRequestName = new HashMap<String, Entry>();
        entriesByMessageClass = new HashMap<Class, Entry>();
        set(entries);
    }

    public SshMsgGlobalRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByRequestName.put(entry.requestName, entry);
            for (Class clazz : entry.messageClasses) {
                entriesByMessageClass.put(clazz, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String requestName = StringCodec.readUsAsciiValue(in);
        boolean wantReply = BooleanCodec.readValue(in);
        try {
            return findEntry(requestName).codec.read(in, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] data = StreamUtils.readAllBytes(in);
            return new SshMsgGlobalRequestUnknown(requestName, wantReply, data);
        }
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshMsgGlobalRequest msg = (SshMsgGlobalRequest) message;
        Entry entry = findEntry(msg);
        StringCodec.writeUsAsciiValue(entry.requestName, out);
        BooleanCodec.writeValue(msg.wantReply, out);
        entry.codec.write(msg, out);
    }

    @Override
    public String toString() {
        return codecLabels[1] + entriesByRequestName +
                codecLabels[0] + entriesByMessageClass +
                '}';
    }

    private Entry findEntry(String requestName) {
        Entry entry = entriesByRequestName.get(requestName);
        try{
            if (entry == null)
                throw new IllegalArgumentException(codecLabels[3] + requestName);
            return entry;
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    private Entry findEntry(SshMsgGlobalRequest msg) {
        Entry entry = entriesByMessageClass.get(msg.getClass());
        try{
            if (entry == null)
                throw new IllegalArgumentException(codecLabels[2] + msg.getClass());
            return entry;
        } catch (IllegalArgumentException e) {
            throw passThrough(e);
        }
    }

    public interface RequestCodec {
        SshMsgGlobalRequest read(InputStream in, boolean wantReply) throws IOException;

        void write(SshMsgGlobalRequest msg, OutputStream out) throws IOException;
    }

    private static final String[] codecLabels;

    private static IllegalArgumentException passThrough(IllegalArgumentException e) {
        return e;
    }

    // Decodes one packed label segment with the given base value.
    private static String decodeLabel(String segment, int base) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 117;
                    break;
                case 4:
                    key = 15;
                    break;
                case 5:
                    key = 1;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (base ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static class Entry {
        public final String requestName;
        public final RequestCodec codec;
        public final Class[] messageClasses;

        public Entry(String requestName, RequestCodec codec, Class... messageClasses) {
            Parameters.assertNotNull(requestName);
            this.requestName = requestName;

            Parameters.assertNotNull(codec);
            this.codec = codec;

            Parameters.assertNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return entryLabels[1] + requestName + '\'' +
                    entryLabels[2] + codec +
                    entryLabels[0] + Arrays.toString(messageClasses) +
                    '}';
        }

        private static final String[] entryLabels;

        // Decodes one packed label segment with the given base value.
        private static String decodeEntryLabel(String segment, int base) {
            char[] chars = segment.toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 8;
                        break;
                    case 2:
                        key = 72;
                        break;
                    case 3:
                        key = 44;
                        break;
                    case 4:
                        key = 6;
                        break;
                    case 5:
                        key = 10;
                        break;
                    default:
                        key = 7;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (base ^ key));
                i++;
            } while (i < chars.length);
            return new String(chars).intern();
        }

        // Unpacks the labels used by toString; each segment is prefixed by its length.
        static {
            String[] labels = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            char segmentLength = '\u0011';
            int index = -1;
            while (true) {
                index++;
                labels[count++] = decodeEntryLabel(packed.substring(index, index + segmentLength), 87);
                if ((index += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(index);
                    continue;
                }
                break;
            }
            entryLabels = labels;
        }

    }


    // Unpacks the labels used by toString and the error messages from two packed blocks.
    static {
        String[] labels = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0011';
        int index = -1;
        int base = 100;
        boolean secondBlock = false;
        while (true) {
            index++;
            labels[count++] = decodeLabel(packed.substring(index, index + segmentLength), base);
            if ((index += segmentLength) < packedLength) {
                segmentLength = packed.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u0015';
            index = -1;
            base = 46;
        }
        codecLabels = labels;
    }

}
