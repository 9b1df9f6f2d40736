package com.elrorio.inet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of {@link CompressionMethod methods} available for creation
 * of {@link Compression} instances.
 */
public class CompressionRegistry implements CompressionFactory {

    /**
     * Constructs an instance.
     *
     * @param methods methods this {@link Compression} instances will supply during their creation.
     */
    public CompressionRegistry(CompressionMethod... methods) {
        register(methods);
    }

    /**
     * Registers {@code methods} this {@link Compression} instances will be useable during their creation.
     *
     * @param methods methods this {@link Compression} instances will supply during their creation.
     * @return this instance.
     */
    public CompressionRegistry register(CompressionMethod... methods) {
        for (CompressionMethod mthd : methods) {
            registry.put(mthd.name, mthd);
        }

        return this;
    }

    @Override
    public List<String> getNames() {
        return new ArrayList<String>(registry.keySet());
    }

    @Override
    public Compression getCompression(String name, CompressionMode mode) throws OperationException {
        return find(name).createCompression(mode);
    }

    @Override
    public Compression getDecompression(String name, CompressionMode mode) throws OperationException {
        return find(name).createDecompression(mode);
    }

    @Override
    public String toString() {
        return messages[0] + registry + '}';
    }

    private CompressionMethod find(String name) {
        final CompressionMethod method = registry.get(name);

        if (method == null) {
            throw new IllegalArgumentException(messages[1] + name);
        }

        return method;
    }

    private final Map<String, CompressionMethod> registry = new LinkedHashMap<String, CompressionMethod>();
    private static final int[] KEYS = {102, 66, 60, 19, 10, 117, 91};
    private static final int MSG_KEY = 86;
    private static final String[] messages;

    // Decodes the message table; each segment after the first is preceded by its length.
    static {
        String[] decoded = new String[2];
        int msgIdx = 0;
        String packed = "";
        int msgLen = packed.length();
        char segmentLength = '%';
        int msgOffset = -1;
        while (true) {
            msgOffset++;
            char[] msgChars = packed.substring(msgOffset, msgOffset + segmentLength).toCharArray();
            for (int idx = 0; idx < msgChars.length; idx++) {
                msgChars[idx] ^= MSG_KEY ^ KEYS[idx % KEYS.length];
            }
            decoded[msgIdx++] = new String(msgChars).intern();
            msgOffset += segmentLength;
            if (msgOffset >= msgLen) {
                break;
            }
            segmentLength = packed.charAt(msgOffset);
        }
        messages = decoded;
    }
}
