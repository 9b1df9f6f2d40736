package com.elrorio.inet;

import java.security.Provider;

final class AlgorithmProvider extends AbstractAlgorithmProvider {

    AlgorithmProvider(String name, ProviderFactory providerFactory) {
        super(name, providerFactory);
    }

    @Override
    public AlgorithmSpec createByName(AlgorithmSpec spec, String algoName) {
        return spec.withEntry(new AlgorithmEntry(name, DhClientExchange.createWithProviderName(strings[0], false, algoName)));
    }

    @Override
    public AlgorithmSpec createByProvider(AlgorithmSpec spec, Provider provider) {
        return spec.withEntry(new AlgorithmEntry(name, DhClientExchange.createWithProvider(strings[1], false, provider)));
    }

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        // Decodes the string table of length-prefixed chunks
        String data = "";
        int dataLength = "".length();
        int chunkLength = '\u0004';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 81;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 29;
                        break;
                    case 3:
                        key = 98;
                        break;
                    case 4:
                        key = 115;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 85;
                        break;
                }
                chars[pos] ^= (char) (51 ^ key);
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
