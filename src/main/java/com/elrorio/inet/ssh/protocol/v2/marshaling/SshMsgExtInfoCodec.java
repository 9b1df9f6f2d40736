package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgExtInfo;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownExtension;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SSH_MSG_EXT_INFO codec.
 */
public class SshMsgExtInfoCodec implements DataCodec<Message> {

    private final Map<String, Entry> entriesByName = new HashMap<String, Entry>();
    private final Map<Class<?>, Entry> entriesByClass = new HashMap<Class<?>, Entry>();

    public SshMsgExtInfoCodec(Entry... entries) {
        set(entries);
    }

    public SshMsgExtInfoCodec set(Entry... entries) {
        for (Entry entry : entries) {
            entriesByName.put(entry.name, entry);
            entriesByClass.put(entry.extensionClass, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        int count = Uint32Codec.readValue(in);
        List<Extension> extensions = new ArrayList<Extension>();
        for (int i = 0; i < count; i++) {
            extensions.add(readExtension(in));
        }
        return new SshMsgExtInfo(extensions.toArray(new Extension[0]));
    }

    @Override
    public void write(Message msg, OutputStream out) throws IOException {
        SshMsgExtInfo message = (SshMsgExtInfo) msg;
        Uint32Codec.writeValue(message.extensions.length, out);
        for (Extension extension : message.extensions) {
            writeExtension(extension, out);
        }
    }

    private Extension readExtension(InputStream in) throws IOException {
        String name = StringCodec.readUsAsciiValue(in);
        SshMsgExtInfoCodec.Entry entry = entriesByName.get(name);
        if (entry == null) {
            return new UnknownExtension(name, IntByteArrayCodec.readBigEndianValue(in));
        }
        return entry.codec.read(in);
    }

    private void writeExtension(Extension ext, OutputStream out) throws IOException {
        SshMsgExtInfoCodec.Entry entry = entriesByClass.get(ext.getClass());
        StringCodec.writeUsAsciiValue(entry.name, out);
        entry.codec.write(ext, out);
    }

    public static class Entry {

        public final String name;
        public final Class<?> extensionClass;
        public final DataCodec<Extension> codec;
        private static final String[] STRINGS;

        // decodes the string table used by toString
        static {
            String[] strings = new String[3];
            int count = 0;
            String data = "";
            int dataLength = data.length();
            char partLength = '\u0011';
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = data.substring(pos, pos + partLength).toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 12;
                            break;
                        case 1:
                            mask = 105;
                            break;
                        case 2:
                            mask = 48;
                            break;
                        case 3:
                            mask = 43;
                            break;
                        case 4:
                            mask = 86;
                            break;
                        case 5:
                            mask = 35;
                            break;
                        default:
                            mask = 56;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (57 ^ mask));
                    j++;
                } while (j < chars.length);
                strings[count++] = new String(chars).intern();
                if ((pos += partLength) < dataLength) {
                    partLength = data.charAt(pos);
                    continue;
                }
                break;
            }
            STRINGS = strings;
        }

        public Entry(String name, Class<?> extensionClass, DataCodec<Extension> codec) {
            this.name = name;
            this.extensionClass = extensionClass;
            this.codec = codec;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append(STRINGS[2]).append(name).append('\'');
            sb.append(STRINGS[0]).append(extensionClass);
            sb.append(STRINGS[1]).append(codec);
            sb.append('}');
            return sb.toString();
        }
    }
}
