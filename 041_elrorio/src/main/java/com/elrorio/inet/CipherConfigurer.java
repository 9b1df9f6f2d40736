package com.elrorio.inet;

import java.security.Provider;

/**
 * Applies digest/cipher configuration
 */
public class CipherConfigurer {

    public static ProviderBuilder applyCipher(ProviderBuilder builder, String provider) {
        String[] names = algorithmNames;
        builder.addEntries(new ProviderEntry(names[3], CipherFactory.create(names[7], provider)));
        builder.addEntry(new ProviderEntry(names[1], DigestFactory.create(names[0], provider)));
        return builder;
    }

    public static ProviderBuilder applyCipherWithProvider(ProviderBuilder builder, Provider provider) {
        String[] names = algorithmNames;
        builder.addEntries(new ProviderEntry(names[4], CipherFactory.createWithProvider(names[0], provider)));
        builder.addEntry(new ProviderEntry(names[2], DigestFactory.createWithProvider(names[0], provider)));
        return builder;
    }

    public static ProviderBuilder applyDigest(ProviderBuilder builder, String provider) {
        String[] names = algorithmNames;
        builder.addEntries(new ProviderEntry(names[4], CipherFactory.create(names[6], provider)));
        builder.addEntry(new ProviderEntry(names[2], DigestFactory.create(names[6], provider)));
        return builder;
    }

    public static ProviderBuilder applyDigestWithProvider(ProviderBuilder builder, Provider provider) {
        String[] names = algorithmNames;
        builder.addEntries(new ProviderEntry(names[4], CipherFactory.createWithProvider(names[5], provider)));
        builder.addEntry(new ProviderEntry(names[2], DigestFactory.createWithProvider(names[6], provider)));
        return builder;
    }

    private CipherConfigurer() {}

    private static final String[] algorithmNames;
    static {
        String[] names = new String[8];
        int count = decode(names, 0, "", 4, 24);
        decode(names, count, "", 6, 113);
        algorithmNames = names;
    }

    // Decodes the length-prefixed entries of one segment; the length of the first entry is passed in
    private static int decode(String[] target, int index, String encoded, int firstLength, int key) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 31;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= encoded.length()) {
                return index;
            }
            length = encoded.charAt(position);
            position++;
        }
    }
}
