package com.elrorio.inet;

import com.elrorio.inet.signature.SignatureAlgorithm;

public class AlgorithmRegistry {

    private static final String[] strings;

    static {
        // decodes the packed texts; each part after the first is preceded by its length
        String[] texts = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = '\u0003';
        int position = -1;
        int[] keys = {118, 23, 10, 54, 5, 93, 110};
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (66 ^ keys[index % 7]));
                index++;
            } while (index < chars.length);
            texts[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            strings = texts;
            break;
        }
    }

    public static CodecRegistry registerAlgorithms(CodecRegistry registry) {
        for (SignatureAlgorithm algorithm : SignatureAlgorithm.values()) {
            String keyAlgorithm = algorithm.keyAlgorithm;
            if (keyAlgorithm.equals(strings[0])) {
                registry.add(new AlgorithmDescriptor2(algorithm.identifier, new RsaCodec()));
            } else if (keyAlgorithm.equals(strings[1])) {
                registry.add(new AlgorithmDescriptor2(algorithm.identifier, new DsaCodec()));
            } else if (keyAlgorithm.equals(strings[2])) {
                registry.add(new AlgorithmDescriptor2(algorithm.identifier, new EcdsaCodec()));
            }
        }
        return registry;
    }

    private AlgorithmRegistry() {
    }
}
