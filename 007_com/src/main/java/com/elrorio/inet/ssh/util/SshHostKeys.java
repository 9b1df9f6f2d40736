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

    private Map<InetAddress, List<Entry>> keysByHost = new ConcurrentHashMap<>();

    public SshHostKeys(Entry... entries) {
        set(entries);
    }

    public SshHostKeys set(Entry... entries) {
        for (Entry entry : entries) {
            keysByHost.computeIfAbsent(entry.host, key -> new LinkedList<>()).add(entry);
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        Entry entry = Entry.entryFor(host, key);
        Entry entry256 = Entry.entrySha256For(host, key);
        set(entry, entry256);
        return this;
    }

    public SshHostKeys put(InetAddress host, String fingerprint) {
        Entry entry = new Entry(host, null, fingerprint);
        set(entry);
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String fingerprint) {
        return put(host, fingerprint);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {
        List<Entry> entries = keysByHost.get(host);
        if (entries == null) {
            return this;
        }
        for (Entry entry : entries) {
            if (entry.key != null && entry.key.equals(key)) {
                entries.remove(entry);
                break;
            }
        }
        if (entries.isEmpty()) {
            keysByHost.remove(host);
        }
        return this;
    }

    public SshHostKeys remove(InetAddress host, String fingerprint) {
        List<Entry> entries = keysByHost.get(host);
        if (entries == null) {
            return this;
        }
        for (Entry entry : entries) {
            if (entry.fingerprint.equals(fingerprint)) {
                entries.remove(entry);
                break;
            }
        }
        if (entries.isEmpty()) {
            keysByHost.remove(host);
        }
        return this;
    }

    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }

    public void clear() {
        keysByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        return keysByHost.keySet();
    }

    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> entries = keysByHost.get(host);
        return entries != null ? entries : Collections.emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> keys = new ArrayList<>();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) {
                keys.add(entry.key);
            }
        }
        return keys;
    }

    public List<String> fingerprintsOf(InetAddress host) {
        List<String> fingerprints = new ArrayList<>();
        for (Entry entry : entriesOf(host)) {
            fingerprints.add(entry.fingerprint);
        }
        return fingerprints;
    }

    public boolean contains(InetAddress host, PublicKey key) throws Exception {
        Fingerprint fingerprint = new Fingerprint(key);
        for (Entry entry : entriesOf(host)) {
            if (fingerprint.sameAsIn(entry)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return prefix + keysByHost + '}';
    }

    public static class Entry {

        final public InetAddress host;

        final public PublicKey key;

        final public String fingerprint;

        static public Entry entryFor(InetAddress host, PublicKey key) {
            String md5 = KeyFingerprintFormat.format(key);
            return new Entry(host, key, md5);
        }

        static public Entry entrySha256For(InetAddress host, PublicKey key) {
            String sha256 = KeyFingerprintFormat.formatSha256(key);
            return new Entry(host, key, sha256);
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
            return new StringBuilder()
                .append(labels[0])
                .append(key)
                .append(labels[1])
                .append(fingerprint)
                .append('\'')
                .append('}').toString();
        }

        private static final String[] labels;
        static {
            // packed literal of length-prefixed segments, each char xor-ed with a rotating mask
            String packed = "";
            String[] decoded = new String[2];
            int count = 0;
            int[] mask = {88, 111, 102, 123, 34, 73, 45};
            int length = 11;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + length).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (39 ^ mask[i % 7]));
                    i++;
                } while (i < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += length;
                if (pos >= packed.length()) {
                    break;
                }
                length = packed.charAt(pos);
            }
            labels = decoded;
        }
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
            } catch (Exception x) {throw passThrough(x);}
            try {
                return KeyFingerprintFormat.format(key).equals(fingerprint);
            } catch (Exception e) {
                return false;
            }
        }

        private boolean matchesSha256(String fingerprint) throws Exception {
            try {
                if (fingerprint == null) {
                    return false;
                }
            } catch (Exception x) {throw passThrough(x);}
            try {
                return Arrays.equals(KeyFingerprintFormat.sha256HashOf(key), KeyFingerprintFormat.parseSha256(fingerprint));
            } catch (Exception e) {
                return false;
            }
        }

        private static Exception passThrough(Exception x) {return x;}
    }

    private static final String prefix;
    static {
        // decodes the literal by xor-ing each char with a rotating mask
        char[] chars = "".toCharArray();
        int[] mask = {51, 122, 84, 46, 96, 30, 31};
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (77 ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }
}
