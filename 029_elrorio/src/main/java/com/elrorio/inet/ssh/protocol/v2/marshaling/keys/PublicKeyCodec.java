package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyCodec implements Codec<PublicKey> {

    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length and XOR-masked.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = ',';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 29;
                        break;
                    case 1:
                        mask = 23;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (105 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private final Map<String, PublicKeyCodec$Entry> entries = new HashMap<String, PublicKeyCodec$Entry>();

    public PublicKeyCodec(PublicKeyCodec$Entry... entries) {
        set(entries);
    }

    public PublicKeyCodec set(PublicKeyCodec$Entry... entries) {
        for (PublicKeyCodec$Entry entry : entries) {
            this.entries.put(entry.identifier, entry);
        }
        return this;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        String identifier = StringCodec.readUsAsciiValue(in);
        PublicKeyCodec$Entry entry = findEntry(identifier);
        return entry.codec.read(in);
    }

    @Override
    public void write(PublicKey key, OutputStream out) throws IOException {
        PublicKeyCodec$Entry entry = entryFor(key);
        StringCodec.writeUsAsciiValue(entry.identifier, out);
        entry.codec.write(key, out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(entries);
        sb.append('}');
        return sb.toString();
    }

    private PublicKeyCodec$Entry findEntry(String identifier) throws IOException {
        String[] options = PublicKeyCodec$Entry.getOptions();
        PublicKeyCodec$Entry entry = entries.get(identifier);
        if (options != null) {
            return entry;
        }
        if (entry == null) {
            throw new IOException(String.format(strings[0], identifier));
        }
        return entry;
    }

    private PublicKeyCodec$Entry entryFor(PublicKey key) throws IOException {
        return findEntry(KeyType.identifierFor(key));
    }
}
