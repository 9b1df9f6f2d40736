package com.elrorio.inet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EncryptionFactoryRegistry implements EncryptionFactory {
    
    public EncryptionFactoryRegistry(AlgorithmDescriptor... aAlgorithmDescriptors) {
        register(aAlgorithmDescriptors);
    }
    
    public EncryptionFactoryRegistry register(AlgorithmDescriptor... aAlgorithmDescriptors) {
        try {
            for (AlgorithmDescriptor algorithmDescriptor : aAlgorithmDescriptors) {
                descriptors.put(algorithmDescriptor.algorithm, algorithmDescriptor);
            }
            return this;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    @Override
    public List<String> getNames() {
        return new ArrayList<String>(descriptors.keySet());
    }

    @Override
    public Encryption createEncryption(String algorithm, KeyExchangeSession keyExchangeSession, CipherDirection direction) throws OperationException {
        AlgorithmDescriptor algorithmDescriptor = lookup(algorithm);
        return algorithmDescriptor.encrypt(keyExchangeSession, direction);
    }
    
    @Override
    public Encryption createDecryption(String algorithm, KeyExchangeSession keyExchangeSession, CipherDirection direction) throws OperationException {
        AlgorithmDescriptor algorithmDescriptor = lookup(algorithm);
        return algorithmDescriptor.decrypt(keyExchangeSession, direction);
    }
    
    @Override
    public String toString() {
        return messages[0] + descriptors + '}';
    }

    private AlgorithmDescriptor lookup(String algorithm) {
        try {
            AlgorithmDescriptor algorithmDescriptor = descriptors.get(algorithm);

            if (algorithmDescriptor == null) {
                throw new IllegalArgumentException(messages[1] + algorithm);
            }

            return algorithmDescriptor;
        }
        catch (IllegalArgumentException e) {
            throw e;
        }
    }

    private final Map<String, AlgorithmDescriptor> descriptors = new LinkedHashMap<String, AlgorithmDescriptor>();

    private static final String[] messages = unpack("", 30, 2);

    // Splits a packed string into length-prefixed chunks and removes the XOR mask from each.
    private static String[] unpack(String packed, int firstLength, int count) {
        int[] mask = {12, 72, 34, 105, 63, 26, 71};
        String[] result = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (43 ^ mask[i % 7]));
            }
            result[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return result;
            }
            length = packed.charAt(start);
            start++;
        }
    }
}
