package com.elrorio.inet;

import com.elrorio.inet.messages.Algorithm;

public class AlgorithmRegistrar {

    public static ProviderRegistry registerProviders(ProviderRegistry registry) {
        Algorithm[] values = Algorithm.values();

        for (Algorithm algorithm : values) {
            String keyAlgorithm = algorithm.keyAlgorithm;
            int index = -1;
            switch (keyAlgorithm.hashCode()) {
                case 2206:
                    if (keyAlgorithm.equals(algorithmNames[2])) {
                        index = 2;
                    }
                    break;
                case 67986:
                    if (keyAlgorithm.equals(algorithmNames[1])) {
                        index = 1;
                    }
                    break;
                case 81440:
                    if (keyAlgorithm.equals(algorithmNames[0])) {
                        index = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    registry.add(new ProviderEntry(algorithm.identifier, new PrimaryKeyEngine()));
                    break;
                case 1:
                    registry.add(new ProviderEntry(algorithm.identifier, new SecondaryKeyEngine()));
                    break;
                case 2:
                    registry.add(new ProviderEntry(algorithm.identifier, new TertiaryKeyEngine()));
                    break;
                default:
                    break;
            }
        }

        return registry;
    }

    private static final String[] algorithmNames;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0003';
        int index = -1;
        // each chunk is preceded by its length and xor-encoded by position
        while (true) {
            index++;
            char[] chars = encoded.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 69;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 81;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 90;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (123 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
            } else {
                algorithmNames = decoded;
                break;
            }
        }
    }

    private AlgorithmRegistrar() {
        //intentionally empty
    }

}
