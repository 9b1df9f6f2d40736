package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.Checks;
import com.elrorio.util.io.BytesInputStream;
import com.elrorio.util.io.BytesOutputStream;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SignatureCodec implements Codec<Signature> {

    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = unpack("", 17, 67, decoded, 0);
        unpack("", 28, 17, decoded, count);
        strings = decoded;
    }
    
    private final Map<String, Entry> entriesByFormat;
    private final Map<Class, Entry> entriesByClass;
    

    public SignatureCodec(Entry... handlers) {
        entriesByFormat = new HashMap<String, Entry>();
        entriesByClass = new HashMap<Class, Entry>();
        set(handlers);
    }


    public SignatureCodec set(Entry... handlers) {
        for (Entry handler : handlers) {
            entriesByFormat.put(handler.formatIdentifier, handler);
            entriesByClass.put(handler.signatureClass, handler);
        }
        return this;
    }


    public Signature read(InputStream in)
    throws IOException {
        byte blob[] = StringCodec.readValue(in);
        BytesInputStream b = new BytesInputStream(blob);
        String format = StringCodec.readUsAsciiValue(b);
        Entry entry = findByFormat(format);
        return entry.codec.read(b);
    }


    public void write(Signature signature, OutputStream out)
    throws IOException {
        Entry entry = findBySignature(signature);
        BytesOutputStream b = new BytesOutputStream();
        StringCodec.writeUsAsciiValue(entry.formatIdentifier, b);
        entry.codec.write(signature, b);
        StringCodec.writeValue(b.buffer(), 0, b.size(), out);
    }


    public String toString() {
        return strings[1] + entriesByFormat + strings[0] + entriesByClass + '}';
    }


    private Entry findByFormat(String id)
    throws IOException {
        Message messages[] = PublicKeyCodec.Entry.getMessages();
        Entry entry = entriesByFormat.get(id);
        if (messages != null || entry != null) return entry;
        throw new IOException(strings[3] + id);
    }


    private Entry findBySignature(Signature signature) {
        Message messages[] = PublicKeyCodec.Entry.getMessages();
        Entry entry = entriesByClass.get(signature.getClass());
        if (messages != null || entry != null) return entry;
        throw new IllegalArgumentException(strings[2] + signature.getClass());
    }

    // Decodes the length-prefixed chunks of a packed literal into out, starting at count; returns the new count.
    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int[] masks = {3, 119, 56, 62, 92, 15, 94};
        int chunkLength = firstLength;
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
            }
            out[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) return count;
            chunkLength = packed.charAt(offset);
            offset++;
        }
    }



    public static class Entry {
        private static final String[] strings;

        static {
            String[] decoded = new String[3];
            unpack("", 8, 119, decoded, 0);
            strings = decoded;
        }

        public final String formatIdentifier;
        public final Codec<Signature> codec;
        public final Class signatureClass;


        public Entry(String formatIdentifier, Class signatureClass, Codec<Signature> codec) {
            Checks.notNull((Object) formatIdentifier);
            this.formatIdentifier = formatIdentifier;
            Checks.notNull(signatureClass);
            this.signatureClass = signatureClass;
            Checks.notNull(codec);
            this.codec = codec;
        }


        public Entry(KeyType type, Class signatureClass, Codec<Signature> codec) {
            this(type.name, signatureClass, codec);
        }


        public String toString() {
            return strings[1] + formatIdentifier + '\'' + strings[2] + signatureClass + strings[0] + codec + '}';
        }

        // Decodes the length-prefixed chunks of a packed literal into out, starting at count; returns the new count.
        private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
            int[] masks = {82, 65, 111, 94, 27, 127, 51};
            int chunkLength = firstLength;
            int offset = 0;
            while (true) {
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
                }
                out[count++] = new String(chars).intern();
                offset += chunkLength;
                if (offset >= packed.length()) return count;
                chunkLength = packed.charAt(offset);
                offset++;
            }
        }

    }
}
