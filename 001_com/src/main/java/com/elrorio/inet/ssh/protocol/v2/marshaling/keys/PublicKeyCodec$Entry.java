package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.util.Guard;
import com.elrorio.util.Choice.Codec;

import java.security.PublicKey;

public class PublicKeyCodec$Entry {

    public final String formatIdentifier;
    public final String keyAlgorithm;
    public final Codec<PublicKey> codec;
    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0019';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 30;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 79;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (104 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    public PublicKeyCodec$Entry(String formatIdentifier, String keyAlgorithm, Codec<PublicKey> codec) {
        Guard.notNull((Object) formatIdentifier);
        this.formatIdentifier = formatIdentifier;
        Guard.notNull((Object) keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Guard.notNull(codec);
        this.codec = codec;
    }

    public PublicKeyCodec$Entry(KeyType keyType, Codec<PublicKey> codec) {
        this(keyType.name, keyType.algorithm, codec);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(strings[0]);
        builder.append(formatIdentifier);
        builder.append('\'');
        builder.append(strings[1]);
        builder.append(keyAlgorithm);
        builder.append('\'');
        builder.append(strings[2]);
        builder.append(codec);
        builder.append('}');
        return builder.toString();
    }
    private static int state;

    static {
        PublicKeyCodec$Entry.setState(0);
    }

    public static void setState(int a) {
        state = a;
    }

    public static int getState() {
        return state;
    }

    public static int stateCode() {
        return (PublicKeyCodec$Entry.getState() != 0) ? 0 : '\\';
    }
}
