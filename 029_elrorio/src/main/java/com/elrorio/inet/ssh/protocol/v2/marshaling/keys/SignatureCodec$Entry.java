package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.util.Preconditions;

public class SignatureCodec$Entry {

    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length and XOR-masked.
    static {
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
                        mask = 58;
                        break;
                    case 1:
                        mask = 10;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 97;
                        break;
                    case 5:
                        mask = 58;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (83 ^ mask));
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
    public final SignatureCodec$EntryCodec codec;

    public SignatureCodec$Entry(String identifier, SignatureCodec$EntryCodec codec) {
        Preconditions.checkNotNull((Object) identifier);
        this.identifier = identifier;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    public SignatureCodec$Entry(KeyType keyType, SignatureCodec$EntryCodec codec) {
        this(keyType.identifier, codec);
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
}
