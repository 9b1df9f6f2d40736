package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.util.Choice.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.Map;

public class PublicKeyCodec implements Codec<PublicKey> {

    private final Map<String, PublicKeyCodec$Entry> entriesByFormat;
    private final Map<String, PublicKeyCodec$Entry> entriesByAlgorithm;
    private static final String[] strings;

    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = ')';
        int offset = -1;
        int key = 82;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 82;
                        break;
                    case 3:
                        mask = 49;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second packed block with its own key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            offset = -1;
            key = 80;
            secondPart = true;
        }
        strings = decoded;
    }

    public PublicKeyCodec(PublicKeyCodec$Entry... entries) {
        entriesByFormat = new HashMap<String, PublicKeyCodec$Entry>();
        entriesByAlgorithm = new HashMap<String, PublicKeyCodec$Entry>();
        set(entries);
    }

    public PublicKeyCodec set(PublicKeyCodec$Entry... entries) {
        for(PublicKeyCodec$Entry entry : entries) {
            entriesByFormat.put(entry.formatIdentifier, entry);
            entriesByAlgorithm.put(entry.keyAlgorithm, entry);
        }
        return this;
    }

    @Override
    public PublicKey read(InputStream in) throws IOException {
        String type = StringCodec.readUsAsciiValue(in);
        PublicKeyCodec$Entry entry = entryForFormat(type);
        return (PublicKey) entry.codec.read(in);
    }

    @Override
    public void write(PublicKey pk, OutputStream out) throws IOException {
        PublicKeyCodec$Entry entry = entryForKey(pk);
        StringCodec.writeUsAsciiValue(entry.formatIdentifier, out);
        entry.codec.write(pk, out);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[3]);
        builder.append(entriesByFormat);
        builder.append(strings[2]);
        builder.append(entriesByAlgorithm);
        builder.append('}');
        return builder.toString();
    }

    private PublicKeyCodec$Entry entryForFormat(String format) throws IOException {
        PublicKeyCodec$Entry entry = entriesByFormat.get(format);
        if(entry != null) {
            return entry;
        } else {
            throw new IOException(strings[0] + format);
        }
    }

    private PublicKeyCodec$Entry entryForKey(PublicKey pk) {
        PublicKeyCodec$Entry entry = entriesByAlgorithm.get(pk.getAlgorithm().toUpperCase());
        if(entry != null) {
            return entry;
        } else {
            throw new IllegalArgumentException(strings[1] + pk.getClass());
        }
    }

}
