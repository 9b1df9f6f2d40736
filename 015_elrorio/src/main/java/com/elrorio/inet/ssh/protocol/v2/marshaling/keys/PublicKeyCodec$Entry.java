package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.messages.KeyType;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.Codec;

import java.security.PublicKey;

public class PublicKeyCodec$Entry {

    private static final String[] strings;

    // Strings are stored XOR-masked and unmasked on class load.
    static {
        strings = new String[] {decode(""), decode(""), decode("")};
    }

    public  final  String formatIdentifier;
    public  final  String  keyAlgorithm;
    public  final  Codec<PublicKey> codec;

    public PublicKeyCodec$Entry(String formatIdentifier, String keyAlgorithm, Codec<PublicKey> codec) {
        Preconditions.checkNotNull((Object) formatIdentifier);
        this.formatIdentifier = formatIdentifier;
        Preconditions.checkNotNull((Object) keyAlgorithm);
        this.keyAlgorithm = keyAlgorithm;
        Preconditions.checkNotNull(codec);
        this.codec = codec;
    }

    public PublicKeyCodec$Entry(KeyType type, Codec<PublicKey> codec) {
        this(type.name, type.algorithm, codec);
    }

    @Override
    public String toString() {
        return strings[1] + formatIdentifier + '\'' +
               strings[2] + keyAlgorithm + '\'' +
               strings[0] + codec +
               '}';
    }

    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 115;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
