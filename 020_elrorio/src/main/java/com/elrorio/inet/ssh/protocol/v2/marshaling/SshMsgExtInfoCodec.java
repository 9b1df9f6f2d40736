package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.inet.ssh.protocol.v2.messages.Extension;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgExtInfo;
import com.elrorio.inet.ssh.protocol.v2.messages.UnknownExtension;
import com.elrorio.util.io.Codec;
import com.elrorio.util.codec.io.BytesReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SshMsgExtInfoCodec implements Codec<Message> {

    private final Map<String, Entry> entriesByName;
    private final Map<Class<?>, Entry> entriesByClass;

    public static class Entry {

        public final String name;
        public final Class<?> extensionClass;
        public final Codec<Extension> codec;

        private static final String[] texts;

        // decodes the masked text table used by toString
        static {
            String[] decoded = new String[3];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\b';
            int index = -1;
            while (true) {
                char[] oa = packed.substring(++index, index + partLength).toCharArray();
                for (int k = 0, l = oa.length; l > k; k ++) {
                    int mask;
                    switch (k % 7) {
                        case 0: mask = 20; break;
                        case 1: mask = 5; break;
                        case 2: mask = 62; break;
                        case 3: mask = 28; break;
                        case 4: mask = 74; break;
                        case 5: mask = 81; break;
                        default: mask = 32; break;
                    }
                    oa[k] = (char)(oa[k] ^ (12 ^ mask));
                }
                decoded[count++] = new String(oa).intern();
                if ((index += partLength) < packedLength) {
                    partLength = packed.charAt(index);
                } else {
                    break;
                }
            }
            texts = decoded;
        }

        public Entry(String name, Class<?> extensionClass, Codec<Extension> codec) {
            this.name = name;
            this.extensionClass = extensionClass;
            this.codec = codec;
        }

        public String toString() {
            final StringBuilder sb = new StringBuilder();

            sb.append(texts[1]).append(name);
            sb.append('\'').append(texts[2]).append(String.valueOf(extensionClass));
            sb.append(texts[0]).append(String.valueOf(codec));
            sb.append('}');

            return sb.toString();
        }
    }

    public SshMsgExtInfoCodec(Entry... entry) {
        this.entriesByName = new HashMap<String, Entry>();
        this.entriesByClass = new HashMap<Class<?>, Entry>();

        set(entry);
    }

    public SshMsgExtInfoCodec set(Entry... entry) {
        for (Entry e : entry) {
            entriesByName.put(e.name, e);
            entriesByClass.put(e.extensionClass, e);
        }

        return this;
    }

    public Message read(InputStream in) throws IOException {
        final int nrExt = Uint32Codec.readValue(in);
        if (nrExt < 0) {
            throw new IOException("Invalid extension count: " + (nrExt & 0xFFFFFFFFL));
        }

        final List<Extension> extensions = new ArrayList<Extension>();
        for (int i = 0; i < nrExt; ++i) {
            extensions.add(readExtension(in));
        }

        return new SshMsgExtInfo(extensions.toArray(new Extension[extensions.size()]));
    }

    public void write(Message message, OutputStream out) throws IOException {
        final SshMsgExtInfo msg = (SshMsgExtInfo)message;

        Uint32Codec.writeValue(msg.extensions.length, out);
        for (Extension extension : msg.extensions) {
            writeExtension(extension, out);
        }
    }

    private Extension readExtension(InputStream in) throws IOException {
        final String name = StringCodec.readUsAsciiValue(in);
        final Entry codec = entriesByName.get(name);
        return codec != null ? codec.codec.read(in) : new UnknownExtension(name, BytesReader.readValue(in));
    }

    private void writeExtension(Extension extension, OutputStream o) throws IOException {
        final Entry codec = entriesByClass.get(extension.getClass());

        StringCodec.writeUsAsciiValue(codec.name, o);
        codec.codec.write(extension, o);
    }
}
