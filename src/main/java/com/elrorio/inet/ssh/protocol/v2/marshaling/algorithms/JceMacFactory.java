package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link MacFactory} backed by JCE. It is configured with a set of
 * {@link Entry} descriptions that map algorithm names to JCE MAC settings.
 */
public class JceMacFactory implements MacFactory {

    private static final String[] messages;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0017';
        int position = -1;
        while (true) {
            position++;
            String value = decryptFactory(10, toFactoryChars(packed.substring(position, position + chunkLength)));
            decoded[index++] = value;
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        messages = decoded;
    }

    private final Map<String, Entry> entries = new LinkedHashMap<>();

    /**
     * Creates a factory with the supplied entries registered.
     *
     * @param entries entries used to create MACs
     */
    public JceMacFactory(Entry... entries) {
        set(entries);
    }

    /**
     * Registers the provided entries.
     *
     * @param entries entries used to create MACs
     * @return this factory for chaining
     */
    public JceMacFactory set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> macs() {
        return new ArrayList<>(entries.keySet());
    }

    @Override
    public Mac clientToServerMacFor(String algorithm, KeyFactory keyFactory) throws OperationException {
        return lookup(algorithm).clientToServer(keyFactory);
    }

    @Override
    public Mac serverToClientMacFor(String algorithm, KeyFactory keyFactory) throws OperationException {
        return lookup(algorithm).serverToClient(keyFactory);
    }

    @Override
    public String toString() {
        return messages[0] + entries + '}';
    }

    private Entry lookup(String algorithm) {
        Entry entry = entries.get(algorithm);
        if (entry == null) {
            throw new IllegalArgumentException(messages[1] + algorithm);
        }
        return entry;
    }

    private static char[] toFactoryChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x67;
        }
        return chars;
    }

    private static String decryptFactory(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 54;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 4;
                    break;
                case 4:
                    mask = 82;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Describes a JCE MAC algorithm and its configuration.
     */
    public static class Entry {

        public static final Entry NONE;
        private static final String[] entryMessages;

        // Strings are packed in two segments, each decoded with its own key.
        static {
            String[] decoded = new String[8];
            int index = 0;
            String packed = "";
            int packedLength = ""
                    .length();
            char chunkLength = '\r';
            int position = -1;
            outer:
            while (true) {
                int key = 66;
                position++;
                String chunk = packed.substring(position, position + chunkLength);
                int stage = -1;
                while (true) {
                    String value = decryptEntry(key, toEntryChars(chunk));
                    switch (stage) {
                        case 0:
                            decoded[index++] = value;
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                break;
                            }
                            entryMessages = decoded;
                            NONE = new Entry(entryMessages[3], "", null, 1, 1) {
                                @Override
                                public Mac clientToServer(KeyFactory keyFactory) {
                                    return Mac.NULL;
                                }

                                @Override
                                public Mac serverToClient(KeyFactory keyFactory) {
                                    return Mac.NULL;
                                }
                            };
                            break outer;
                        default:
                            decoded[index++] = value;
                            if ((position += chunkLength) < packedLength) {
                                chunkLength = packed.charAt(position);
                                continue outer;
                            }
                            packed = "";
                            packedLength = ""
                                    .length();
                            chunkLength = '\u000f';
                            position = -1;
                            break;
                    }
                    key = 96;
                    position++;
                    chunk = packed.substring(position, position + chunkLength);
                    stage = 0;
                }
            }
        }

        /**
         * Creates an entry for a JCE MAC algorithm identified by name.
         *
         * @param name          SSH algorithm name
         * @param algorithm     JCE MAC algorithm
         * @param providerName  JCE provider name (or {@code null})
         * @param digestLength  truncated digest length
         * @param keyLength     integrity key length
         * @return configured entry
         */
        public static Entry entryFor(String name, String algorithm, String providerName, int digestLength, int keyLength) {
            return new Entry(name, algorithm, providerName, digestLength, keyLength);
        }

        /**
         * Creates an entry for a JCE MAC algorithm identified by name.
         *
         * @param name          SSH algorithm name
         * @param algorithm     JCE MAC algorithm
         * @param provider      JCE provider instance (or {@code null})
         * @param digestLength  truncated digest length
         * @param keyLength     integrity key length
         * @return configured entry
         */
        public static Entry entryFor(String name, String algorithm, Provider provider, int digestLength, int keyLength) {
            return new Entry(name, algorithm, provider, digestLength, keyLength);
        }

        public final String name;
        public final String algorithm;
        public final Object provider;
        public final int digestLength;
        public final int keyLength;

        /**
         * Creates an entry with the configured MAC metadata.
         *
         * @param name          SSH algorithm name
         * @param algorithm     JCE MAC algorithm
         * @param provider      provider name or instance (or {@code null})
         * @param digestLength  truncated digest length
         * @param keyLength     integrity key length
         */
        protected Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
            Preconditions.requireNonNull((Object) name);
            this.name = name;
            Preconditions.requireNonNull((Object) algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions.requireGreater(digestLength, 0L, entryMessages[7]);
            this.digestLength = digestLength;
            Preconditions.requireGreater(keyLength, 0L, entryMessages[1]);
            this.keyLength = keyLength;
        }

        /**
         * Creates the MAC used for client-to-server submissions.
         *
         * @param keyFactory key factory
         * @return MAC instance
         * @throws MacFactory.OperationException if creation fails
         */
        public Mac clientToServer(KeyFactory keyFactory) throws MacFactory.OperationException {
            try {
                return createMac(keyFactory.integrityKeyClientToServer(keyLength));
            } catch (Exception e) {
                throw new MacFactory.OperationException(e);
            }
        }

        /**
         * Creates the MAC used for server-to-client submissions.
         *
         * @param keyFactory key factory
         * @return MAC instance
         * @throws MacFactory.OperationException if creation fails
         */
        public Mac serverToClient(KeyFactory keyFactory) throws MacFactory.OperationException {
            try {
                return createMac(keyFactory.integrityKeyServerToClient(keyLength));
            } catch (Exception e) {
                throw new MacFactory.OperationException(e);
            }
        }

        @Override
        public String toString() {
            return entryMessages[0] + name + '\'' + entryMessages[2] + algorithm + '\'' + entryMessages[4] + provider + '\'' + entryMessages[6] +
                    digestLength + entryMessages[5] + keyLength + '}';
        }

        private Mac createMac(byte[] key) throws Exception {
            if (provider instanceof String) {
                return JceMac.macFor(algorithm, (String) provider, key, digestLength);
            }
            if (provider instanceof Provider) {
                return JceMac.macFor(algorithm, (Provider) provider, key, digestLength);
            }
            return JceMac.macFor(algorithm, (String) null, key, digestLength);
        }

        private static char[] toEntryChars(String value) {
            char[] chars = value.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x1c;
            }
            return chars;
        }

        private static String decryptEntry(int key, char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 84;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 67;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 49;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            }
            return new String(chars).intern();
        }

    }

}
