package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.BooleanSerializer;
import com.elrorio.Preconditions2;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtils;
import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgChannelRequestUnknown;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SshMsgChannelRequestCodec implements ReadWriter<Message> {

    private final Map<String, Entry> requestTypeEntries = new HashMap<>();
    private final Map<Class, Entry> messageClassEntries = new HashMap<>();
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public SshMsgChannelRequestCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgChannelRequestCodec set(Entry... entries) {
        for (Entry entry : entries) {
            requestTypeEntries.put(entry.requestType, entry);
            for (Class messageClass : entry.messageClasses) {
                messageClassEntries.put(messageClass, entry);
            }
        }
        return this;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        int recipientChannel = Uint32Codec.readValue(is);
        String requestType = StringCodec.readUsAsciiValue(is);
        boolean wantReply = BooleanSerializer.readBoolean(is);
        try {
            Entry entry = findEntryByRequestType(requestType);
            return entry.codec.read(is, recipientChannel, wantReply);
        } catch (IllegalArgumentException e) {
            byte[] body = StreamUtils.readAllBytes(is);
            return new SshMsgChannelRequestUnknown(recipientChannel, requestType, wantReply, body);
        }
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshMsgChannelRequest cast = (SshMsgChannelRequest)message;

        Entry entry = findEntryByMessage(cast);

        Uint32Codec.writeValue(cast.recipientChannel, os);
        StringCodec.writeUsAsciiValue(entry.requestType, os);
        BooleanSerializer.writeBoolean(cast.wantReply, os);

        entry.codec.write(cast, os);
    }

    @Override
    public String toString() {
        return TEXTS[2] + requestTypeEntries + TEXTS[3] + messageClassEntries + '}';
    }

    private Entry findEntryByRequestType(String requestType) {
        Entry entry = requestTypeEntries.get(requestType);
        if (entry == null) {
            throw new IllegalArgumentException (
                    TEXTS[0] + requestType
            );
        }
        return entry;
    }

    private Entry findEntryByMessage(SshMsgChannelRequest message) {
        Entry entry = messageClassEntries.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException (
                    TEXTS[1] + message.getClass()
            );
        }
        return entry;
    }

    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x7a;
        }
        return cs;
    }

    // decodes the XOR-masked string constants
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 122;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    /**
     * This interface is used for reading and writing channel requests.
     *
     */
    public static interface RequestCodec {

        /**
         * Reads a request message of some provided type.
         * @param is               input stream, contents of which are used to deserialize output
         * @param recipientChannel recipient channel ID
         * @param wantReply        whether a reply is wanted
         * @throws IOException       if reading from input stream causes an I/O error
         * @return Deserialized message
         */
        public SshMsgChannelRequest read(InputStream is, int recipientChannel, boolean wantReply) throws IOException;

        /**
         * Writes provided message to provided output stream.
         *
         * @param message   message to write
         * @param os        output stream to write to
         * @throws IOException  if writing to provided output stream causes an I/O error
         */
        public void write(SshMsgChannelRequest message, OutputStream os) throws IOException;

    }

    /**
     * Holder of a {@link RequestCodec codec} for a request type and the message classes it handles. Used by
     * {@link SshMsgChannelRequestCodec}.
     */
    public static class Entry {

        public final String requestType;
        public final RequestCodec codec;
        public final Class[] messageClasses;
        private static final String[] ENTRY_TEXTS = {decodeEntryText(entryChars("")),
                decodeEntryText(entryChars("")), decodeEntryText(entryChars(""))};

        public Entry(String requestType, RequestCodec codec, Class... messageClasses) {
            Preconditions2.checkNotNull((Object) requestType);
            this.requestType = requestType;
            Preconditions2.checkNotNull(codec);
            this.codec = codec;
            Preconditions2.checkNotNull(messageClasses);
            this.messageClasses = messageClasses;
        }

        @Override
        public String toString() {
            return ENTRY_TEXTS[1] + requestType + '\'' + ENTRY_TEXTS[2] + codec + ENTRY_TEXTS[0] + Arrays.toString(messageClasses) + '}';
        }

        private static char[] entryChars(String s) {
            char[] cs = s.toCharArray();
            if (cs.length < 2) {
                cs[0] ^= 0x57;
            }
            return cs;
        }

        // decodes the XOR-masked string constants
        private static String decodeEntryText(char[] cs) {
            for (int i = 0; i < cs.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 50;
                        break;
                    case 1:
                        key = 48;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 113;
                        break;
                    default:
                        key = 87;
                        break;
                }
                cs[i] = (char) (cs[i] ^ key);
            }
            return new String(cs).intern();
        }

    }

}
