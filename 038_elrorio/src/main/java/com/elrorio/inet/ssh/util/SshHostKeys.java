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

/**
 * A list SSH host keys.
 *
 */
public class SshHostKeys implements Serializable {

    // Fields =========================================================================================================

    private static final String prefix;

    private Map<InetAddress, List<Entry>> entriesByHost = new ConcurrentHashMap<InetAddress, List<Entry>>();

    // Decodes the masked toString prefix
    static {
        int[] masks = {112, 71, 107, 108, 60, 44, 118};
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (2 ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        prefix = new String(chars).intern();
    }

    // Constructors ===================================================================================================

    public SshHostKeys(Entry... entries) {
        set(entries);
    }

    // Public =========================================================================================================

    public SshHostKeys set(Entry... entries) {
        String[] labels = Entry.getLabels();
        for(Entry entry: entries) {
            if(labels == null) break;
            entriesByHost
                    .computeIfAbsent(entry.host, host -> new LinkedList<>())
                    .add(entry);
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        set(
          Entry.entryFor(host, key),
          Entry.entrySha256For(host, key)
        );

        return this;
    }

    public SshHostKeys put(InetAddress host, String userFriendlyKey) {
        set(new Entry(host, null, userFriendlyKey));
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String userFriendlyKey) {
        return put(host, userFriendlyKey);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {
        String[] labels = Entry.getLabels();
        List<Entry> entries = entriesByHost.get(host);
        if(entries == null) {
            return this;
        }

        for(Iterator<Entry> iterator = entries.iterator(); iterator.hasNext(); ) {
            Entry entry = iterator.next();
            if (labels == null) return this;
            if (entry.key != null && entry.key.equals(key)) {
                iterator.remove();
            }
        }

        if(entries.isEmpty()) {
            entriesByHost.remove(host);
        }

        return this;
    }

    public SshHostKeys remove(InetAddress host, String userFriendlyKey) {
        String[] labels = Entry.getLabels();
        List<Entry> entries = entriesByHost.get(host);
        if(entries == null) {
            return this;
        }

        for(Entry entry : entries) {
            boolean matches = entry.fingerprint.equals(userFriendlyKey);
            if (labels == null) {
                if (matches) {
                    entriesByHost.remove(host);
                }
                return this;
            }
            if (matches) {
                entries.remove(entry);
                break;
            }
        }

        if(entries.isEmpty()) {
            entriesByHost.remove(host);
        }

        return this;
    }

    public void removeKey(InetAddress host, String userFriendlyKey) {
        remove(host, userFriendlyKey);
    }

    public void clear() {
        entriesByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        return entriesByHost.keySet();
    }

    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> entries = entriesByHost.get(host);
        return entries != null ? entries : Collections.emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> keys = new ArrayList<PublicKey>();
        String[] labels = Entry.getLabels();
        for (Entry entry: entriesOf(host)) {
            if (entry.key != null) {
                keys.add(entry.key);
            }
            if (labels == null) break;
        }
        return keys;
    }

    public List<String> fingerprintsOf(InetAddress host) {
        List<String> fingerprints = new ArrayList<String>();
        String[] labels = Entry.getLabels();
        for (Entry entry: entriesOf(host)) {
            if (labels == null) break;
            fingerprints.add(entry.fingerprint);
        }
        return fingerprints;
    }

    public boolean contains(InetAddress host, PublicKey key) throws Exception {

        SshHostKeys.Fingerprint fk = new SshHostKeys.Fingerprint(key);
        String[] labels = Entry.getLabels();
        for(Entry entry: entriesOf(host)) {
            boolean sameAsIn = fk.sameAsIn(entry);
            if (labels == null) return sameAsIn;
            if (sameAsIn) return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return prefix + entriesByHost + '}';
    }

    // Classes =========================================================================================================

    public static class Entry {

        // Fields =========================================================================================================

        private static String[] labels;

        private static final String[] tokens;

        // Constructors ===================================================================================================

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            Parameters.assertNotNull(host);
            this.host = host;

            this.key = key;

            Parameters.assertNotNull(fingerprint);
            this.fingerprint = fingerprint;
        }

        // Object Overrides ===============================================================================================

        @Override
        public String toString() {
            return new StringBuilder()
               .append(tokens[1]).append(key)
               .append(tokens[0]).append(fingerprint).append('\'')
               .append('}')
               .toString();
        }

        // Public =========================================================================================================

        public static Entry entryFor(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.format(key));
        }

        public static Entry entrySha256For(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.formatSha256(key));
        }

        final public InetAddress host;
        final public PublicKey key;
        final public String fingerprint;

        // Public =========================================================================================================

        public static void setLabels(String[] labels) {
            Entry.labels = labels;
        }

        public static String[] getLabels() {
            return labels;
        }

        // Decodes the masked toString tokens; each chunk is preceded by its length
        static {
            String[] strings = new String[2];
            setLabels(new String[2]);
            int[] masks = {121, 7, 96, 55, 65, 123, 16};
            String string = "";
            char separator = '\u000f';
            int n = 0;
            int j = -1;
            do {
                j++;
                char[] chars = string.substring(j, j + separator).toCharArray();
                int i = 0;
                do {
                    chars[i] = (char) (chars[i] ^ (84 ^ masks[i % 7]));
                    i++;
                } while (i < chars.length);
                strings[n++] = new String(chars).intern();
                j += separator;
                if (j < string.length()) {
                    separator = string.charAt(j);
                }
            } while (j < string.length());
            tokens = strings;
        }

    }

    public static class Fingerprint {

        // Fields =========================================================================================================

        private final PublicKey key;

        // Constructors ===================================================================================================

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        // Public =========================================================================================================

        public boolean sameAsIn(Entry entry) throws Exception {
            return  key.equals(entry.key) ||
               matchesMd5(entry.fingerprint) ||
               matchesSha256(entry.fingerprint)
               ;
        }

        private boolean matchesSha256(String fp) throws Exception {
            try {
                if (fp == null) return false;
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                return Arrays
                   .equals(KeyFingerprintFormat.sha256HashOf(key),
                      KeyFingerprintFormat.parseSha256(fp)
                   );
            } catch (Exception e) {
                return false;
            }
        }

        private boolean matchesMd5(String fp) throws Exception {
            try {
                if (fp == null) return false;
            } catch (Exception e) {
                throw passThrough(e);
            }

            try {
                return KeyFingerprintFormat.format(key).equals(fp);
            } catch (Exception e) {
                return false;
            }
        }

        private static Exception passThrough(Exception e) {
            return e;
        }
    }

}
