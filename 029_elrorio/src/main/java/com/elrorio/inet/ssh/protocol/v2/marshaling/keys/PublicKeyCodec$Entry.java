package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.util.Preconditions;
import com.elrorio.util.io.Codec;

import java.security.PublicKey;

public class PublicKeyCodec$Entry {

    private static String[] options;
    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length and XOR-masked.
    static {
        setOptions(null);
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = '\u0013';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 20;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (85 ^ mask));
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

    public final String identifier;
    public final Codec<PublicKey> codec;

    public PublicKeyCodec$Entry(String identifier, Codec<PublicKey> codec) {
        Preconditions.checkNotNull((Object) identifier);
        this.identifier = identifier;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[0]);
        sb.append(identifier);
        sb.append('\'');
        sb.append(strings[1]);
        sb.append(codec);
        sb.append('}');
        return sb.toString();
    }

    public static void setOptions(String[] options) {
        PublicKeyCodec$Entry.options = options;
    }

    public static String[] getOptions() {
        return options;
    }
}
