package com.elrorio.inet;

import java.security.Provider;

final class KeyProviderServiceFallback extends AlgorithmBinding {

    KeyProviderServiceFallback(String provider, SessionConnector2 algorithm) {
        super(provider, algorithm);
    }

    @Override
    public ProviderBuilder apply(ProviderBuilder builder, String provider) {
        return builder.add(new AlgorithmSpec(name, AlgorithmFactory.create(strings[1], false, provider)));
    }

    @Override
    public ProviderBuilder apply(ProviderBuilder builder, Provider provider) {
        return builder.add(new AlgorithmSpec(name, AlgorithmFactory.create(strings[0], false, provider)));
    }

    private static final String[] strings;

    // Decodes the length-prefixed, XOR-scrambled string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0004';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 15;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 73;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (81 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = encoded.charAt(position);
        }
        strings = decoded;
    }
}
