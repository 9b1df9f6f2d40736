package com.elrorio.inet.ssh.util;

import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SshHostKeys implements Serializable {
    private Map<InetAddress, List<Entry>> keysByHost = new ConcurrentHashMap<InetAddress, List<Entry>>();

    public SshHostKeys(Entry... entries) {
        set(entries);
    }

    public SshHostKeys set(Entry... entries) {
        Parameters[] guard = Entry.getGuard();
        for (Entry entry : entries) {
            if (guard != null) {
                return this;
            }
            keysByHost.computeIfAbsent(entry.host, (k -> new LinkedList<Entry>())).add(entry);
            if (guard != null) {
                break;
            }
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        set(Entry.entryFor(host, key), Entry.entrySha256For(host, key));
        return this;
    }

    public SshHostKeys put(InetAddress host, String md5Fingerprint) {
        Entry entry = new Entry(host, null, md5Fingerprint);
        set(entry);
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String md5Fingerprint) {
        return put(host, md5Fingerprint);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {
        Parameters[] guard = Entry.getGuard();
        Collection<Entry> entries = keysByHost.get(host);
        if (entries == null) {
            return this;
        }
        for (Entry entry : entries) {
            if (guard != null) {
                return this;
            }
            if (entry.key != null && entry.key.equals(key)) {
                entries.remove(entry);
                break;
            }
            if (guard != null) {
                break;
            }
        }

        if (entries.isEmpty()) {
            keysByHost.remove(host);
        }

        return this;
    }

    public SshHostKeys remove(InetAddress host, String md5Fingerprint) {
        Parameters[] guard = Entry.getGuard();
        Collection<Entry> entries = keysByHost.get(host);
        if (entries == null) {
            return this;
        }
        for (Entry entry : entries) {
            boolean matches = entry.fingerprint.equals(md5Fingerprint);
            if (guard != null) {
                if (matches) {
                    keysByHost.remove(host);
                }
                return this;
            }
            if (matches) {
                entries.remove(entry);
                break;
            }
        }

        if (entries.isEmpty()) {
            keysByHost.remove(host);
        }

        return this;
    }

    public void removeKey(InetAddress host, String md5Fingerprint) {
        remove(host, md5Fingerprint);
    }

    /**
     * Removes all entries from the list of hosts.
     */
    public void clear() {
        keysByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        return keysByHost.keySet();
    }

    /**
     * @return an {@link Iterator} of {@link java.net.InetAddress} hosts.
     */
    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> entries = keysByHost.get(host);
        return entries != null ? entries : Collections.<Entry>emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> keys = new ArrayList<PublicKey>();
        Parameters[] guard = Entry.getGuard();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) {
                keys.add(entry.key);
            }
            if (guard != null) {
                break;
            }
        }
        return keys;
    }

    public List<String> fingerprintsOf(InetAddress host) {
        List<String> fingerprints = new ArrayList<String>();
        Parameters[] guard = Entry.getGuard();
        for (Entry entry : entriesOf(host)) {
            if (guard != null) {
                return fingerprints;
            }
            fingerprints.add(entry.fingerprint);
            if (guard != null) {
                break;
            }
        }
        return fingerprints;
    }

    public boolean contains(InetAddress host, PublicKey key) throws Exception {
        Fingerprint fingerprint = new Fingerprint(key);
        Parameters[] guard = Entry.getGuard();
        for (Entry entry : entriesOf(host)) {
            boolean match = fingerprint.sameAsIn(entry);
            if (match) {
                return true;
            }
            if (guard != null) {
                break;
            }

        }
        return false;
    }

    @Override
    public String toString() {
        return prefix + keysByHost + '}';
    }

    public static class Fingerprint {
        private final PublicKey key;

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        public boolean sameAsIn(Entry entry) throws Exception {
            return key.equals(entry.key) || matchesMd5(entry.fingerprint) || matchesSha256(entry.fingerprint);
        }

        private boolean matchesMd5(String fingerprint) throws Exception {
            try {
                if (fingerprint == null) {
                    return false;
                }
                try {
                    return KeyFingerprintFormat.format(key).equals(fingerprint);
                } catch (Exception e) {
                    return false;
                }
            } catch (Exception ex) {
                throw rethrow(ex);
            }
        }

        private boolean matchesSha256(String fingerprint) throws Exception {
            try {
                if (fingerprint == null) {
                    return false;
                }
                try {
                    return Arrays.equals(KeyFingerprintFormat.sha256HashOf(key), KeyFingerprintFormat.parseSha256(fingerprint));
                } catch (Exception e) {
                    return false;
                }
            } catch (Exception ex) {
                throw rethrow(ex);
            }
        }

        private static Exception rethrow(Exception re) {
            return re;
        }
    }

    public static class Entry {
        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

        private static Parameters[] guard;
        private static final String[] labels;

        static {
            setGuard(null);
            String[] decoded = new String[2];
            String packed = "";
            int count = 0;
            int length = 11;
            int position = 0;
            // Each packed string after the first is preceded by a char holding its length.
            while (true) {
                decoded[count++] = decodeLabel(packed.substring(position, position + length));
                position += length;
                if (position >= packed.length()) {
                    break;
                }
                length = packed.charAt(position);
                position++;
            }
            labels = decoded;
        }

        /**
         * Return a new instance of an Entry for a host's public key, with its MD5 fingerprint.
         *
         * @param host    host of the server to trust.
         * @param key     the server's public key.
         * @return Entry instance.
         */
        public static Entry entryFor(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.format(key));
        }

        public static Entry entrySha256For(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.formatSha256(key));
        }

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            Parameters.assertNotNull(host);
            this.host = host;
            this.key = key;

            Parameters.assertNotNull(fingerprint);
            this.fingerprint = fingerprint;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            return builder.append(labels[0]).append(key).append(labels[1]).append(fingerprint).append('\'').append('}').toString();
        }

        public static void setGuard(Parameters[] guard) {
            Entry.guard = guard;
        }

        public static Parameters[] getGuard() {
            return guard;
        }

        private static String decodeLabel(String encoded) {
            char[] chars = encoded.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= 122 ^ labelMask(i);
            }
            return new String(chars).intern();
        }

        private static int labelMask(int index) {
            switch (index % 7) {
                case 0:
                    return 120;
                case 1:
                    return 7;
                case 2:
                    return 62;
                case 3:
                    return 31;
                case 4:
                    return 118;
                case 5:
                    return 79;
                default:
                    return 96;
            }
        }
    }

    private static final String prefix;

    // Decodes the obfuscated toString prefix.
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= 60 ^ prefixMask(i);
        }
        prefix = new String(chars).intern();
    }

    private static int prefixMask(int index) {
        switch (index % 7) {
            case 0:
                return 81;
            case 1:
                return 33;
            case 2:
                return 116;
            case 3:
                return 105;
            case 4:
                return 7;
            case 5:
                return 36;
            default:
                return 60;
        }
    }
}
