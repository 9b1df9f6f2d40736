package com.elrorio.inet.ssh.protocol.v2.marshaling.algorithms;

import com.elrorio.Preconditions2;

import java.security.Provider;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JceMacFactory implements MacFactory {

    private final Map<String, Entry> entries = new LinkedHashMap<String, Entry>();
    private static final String[] z = {z(z("")),
            z(z(""))};

    public JceMacFactory(Entry... entries) {
        set(entries);
    }

    public JceMacFactory set(Entry... entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.name, entry);
        }
        return this;
    }

    @Override
    public List<String> macs() {
        return new ArrayList<String>(entries.keySet());
    }

    @Override
    public Mac clientToServerMacFor(String alg, KeyFactory keyFactory) throws OperationException {
        return getEntry(alg).clientToServer(keyFactory);
    }

    @Override
    public Mac serverToClientMacFor(String alg, KeyFactory keyFactory) throws OperationException {
        return getEntry(alg).serverToClient(keyFactory);
    }

    @Override
    public String toString() {
        return z[1] + entries + '}';
    }

    private Entry getEntry(String alg) {
        Entry entry = entries.get(alg);
        if (entry == null)
            throw new IllegalArgumentException(z[0] + alg);
        return entry;
    }

    private static char[] z(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x48;
        }
        return chars;
    }

    private static String z(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class Entry {

        // initialized before NONE, whose constructor reads it
        private static final String[] z = {z(z("")),
                z(z("")), z(z("")),
                z(z("")), z(z("")),
                z(z("")),
                z(z(""))};

        public static final Entry NONE = new Entry(z(z("")), "", null, 1, 1) {
            @Override
            public Mac clientToServer(KeyFactory keyFactory) {
                return Mac.NULL;
            }

            @Override
            public Mac serverToClient(KeyFactory keyFactory) {
                return Mac.NULL;
            }
        };

        public final String name;
        public final String algorithm;
        public final Object provider; // one of String, Provider
        public final int digestLength;
        public final int keyLength;

        public static Entry entryFor(String name, String algorithm, String provider, int digestLength, int keyLength) {
            return new Entry(name, algorithm, provider, digestLength, keyLength);
        }

        public static Entry entryFor(String name, String algorithm, Provider provider, int digestLength,
                                     int keyLength) {
            return new Entry(name, algorithm, provider, digestLength, keyLength);
        }

        protected Entry(String name, String algorithm, Object provider, int digestLength, int keyLength) {
            Preconditions2.checkNotNull(name);
            this.name = name;
            Preconditions2.checkNotNull(algorithm);
            this.algorithm = algorithm;
            this.provider = provider;
            Preconditions2.checkGreater(digestLength, 0L, z[5]);
            this.digestLength = digestLength;
            Preconditions2.checkGreater(keyLength, 0L, z[6]);
            this.keyLength = keyLength;
        }

        public Mac clientToServer(KeyFactory keyFactory) throws OperationException {
            try {
                return createMac(keyFactory.integrityKeyClientToServer(keyLength));
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        public Mac serverToClient(KeyFactory keyFactory) throws OperationException {
            try {
                return createMac(keyFactory.integrityKeyServerToClient(keyLength));
            } catch (Exception e) {
                throw new OperationException(e);
            }
        }

        @Override
        public String toString() {
            return z[1] + name + '\'' + z[4] + algorithm + '\'' + z[2] + provider + '\'' + z[0] + digestLength + z[3]
                    + keyLength + '}';
        }

        private Mac createMac(byte[] key) throws Exception {
            if (provider instanceof String) {
                return JceMac.macFor(algorithm, (String) provider, key, digestLength);
            } else if (provider instanceof Provider) {
                return JceMac.macFor(algorithm, (Provider) provider, key, digestLength);
            } else {
                return JceMac.macFor(algorithm, (String) null, key, digestLength);
            }
        }

        private static char[] z(String s) {
            char[] chars = s.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0xa;
            }
            return chars;
        }

        private static String z(char[] chars) {
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 105;
                        break;
                    case 3:
                        key = 116;
                        break;
                    default:
                        key = 10;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }

    }

}
