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
 * In-memory store of known SSH host keys and fingerprints.
 */
public class SshHostKeys implements Serializable {

    private Map<InetAddress, List<Entry>> hostKeys;

    /**
     * Creates a store and populates it with the supplied entries.
     *
     * @param keys fingerprint entries to add
     */
    public SshHostKeys(Entry...keys) {
        this.hostKeys = new ConcurrentHashMap<InetAddress, List<Entry>>();
        set(keys);
    }

    /**
     * Adds the provided entries to the known host keys.
     *
     * @param keys entries to insert
     * @return this store for chaining
     */
    public SshHostKeys set(Entry...keys){
        for (Entry key : keys){
            hostKeys.computeIfAbsent(key.host, address -> new LinkedList<>()).add(key);
        }
        return this;
    }

    /**
    * Adds a known host key for <code>host</code>.
    *
    * @param host the host for which the key is known
    * @param key the public key of the host
    * @return this store for chaining
    */
    public SshHostKeys put(InetAddress host, PublicKey key)
    {
        set(Entry.entryFor(host, key), Entry.entrySha256For(host, key));
        return this;
    }

    /**
     * Adds a known host fingerprint entry.
     *
     * @param host host that owns the fingerprint
     * @param fingerprint fingerprint to store
     * @return this store for chaining
     */
    public SshHostKeys put(InetAddress host, String fingerprint)
    {
        Entry entry = new Entry(host, null, fingerprint);
        set(entry);
        return this;
    }


    /**
     * Adds a known host key.
     *
     * @param host host to add
     * @param fingerprint key fingerprint to store
     * @return this store for chaining
     */
    public SshHostKeys addKey(InetAddress host, String fingerprint)
    {
        return put(host, fingerprint);
    }

    /**
     * Removes a known host key; the host is dropped once it has no entries left.
     *
     * @param host host for which the key is known
     * @param key the known key to be removed
     * @return this store for chaining
     */
    public SshHostKeys remove(InetAddress host, PublicKey key)
    {
        List<Entry> hostKeys = this.hostKeys.get(host);
        if (hostKeys == null) return this;
        for (Entry entry : hostKeys)
        {
            if (entry.key != null && entry.key.equals(key))
            {
                hostKeys.remove(entry);
                break;
            }
        }
        
        if (hostKeys.isEmpty()) this.hostKeys.remove(host);

        return this;
    }

    /**
     * Removes a known host fingerprint; the host is dropped once it has no entries left.
     *
     * @param host host for which the key is known
     * @param fingerprint fingerprint to remove
     * @return this store for chaining
     */
    public SshHostKeys remove(InetAddress host, String fingerprint)
    {
        List<Entry> hostKeys = this.hostKeys.get(host);
        if (hostKeys == null) return this;
        for (Entry entry : hostKeys)
        {
            if (entry.fingerprint.equals(fingerprint))
            {
                hostKeys.remove(entry);
                break;
            }
        }
        if (hostKeys.isEmpty()) this.hostKeys.remove(host);
        return this;

    }

    /**
     * Removes a known host fingerprint.
     *
     * @param host host for which the key is known
     * @param fingerprint fingerprint to remove
     */
    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }


    /**
     * Removes all known hosts.
     */
    public void clear()
    {
        hostKeys.clear();
    }

    /**
     * Returns all known hosts.
     * 
     * @return the collection of known hosts
     */
    public Collection<InetAddress> hosts()
    {
        return hostKeys.keySet();
    }


    /**
     * Returns an iterator over all known hosts.
     *
     * @return iterator over all known hosts
     */
    public Iterator getHosts()
    {
        return hosts().iterator();
    }


    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> entries = hostKeys.get(host);
        if (entries != null) return entries;
        return Collections.emptyList();
    }

    /**
     * Returns an iterator over the fingerprints of a host.
     * 
     * @param address the host address
     * @return an iterator over known fingerprints for the provided <code>host</code>
     */
    public Iterator<String> getKeys(InetAddress address)
    {
        List<String> keys = fingerprintsOf(address);
        return keys.iterator();
    }


    /**
     * Returns all keys of a host.
     *
     * @param host the host address
     * @return a list of keys for the provided <code>host</code>
     */
    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> keys = new ArrayList<>();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) keys.add(entry.key);
        }
        return keys;
    }

    /**
     * Returns all fingerprints of a host
     *
     * @param host the host address
     * @return a list of fingerprints for the provided <code>host</code>
     */
    public List<String> fingerprintsOf(InetAddress host) {
        List<String> fingerprints = new ArrayList<>();
        for (Entry entry : entriesOf(host)) fingerprints.add(entry.fingerprint);
        return fingerprints;
    }

    /**
     * Tests whether the specified key is known for a host.
     * 
     * @param host the host address
     * @param key the public key to be checked
     * @return <code>true</code> if the provided <code>key</code> is known for
     *         the specified <code>host</code>, <code>false</code> otherwise.
     */
    public boolean contains(InetAddress host, PublicKey key) throws Exception {
        Fingerprint fingerprint = new Fingerprint(key);
        for (Entry entry : entriesOf(host)) {
            if (fingerprint.sameAsIn(entry)) return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return label +
                hostKeys +
                '}';
    }

    private static final String label = decode("", 65);

    // Reverses the XOR masking applied to the embedded text.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 84;
                    break;
                case 4:
                    mask = 124;
                    break;
                case 5:
                    mask = 51;
                    break;
                default:
                    mask = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static class Entry {

        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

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
            builder.append(texts[1]).append(key).append(texts[0]).append(fingerprint).append('\'');
            return builder.append('}').toString();
        }

        private static final String[] texts;

        static {
            setLabel("");
            texts = unpack("", 15);
        }

        // Splits length-prefixed, XOR-masked text into separate strings.
        private static String[] unpack(String packed, int firstLength) {
            String[] result = new String[2];
            int count = 0;
            int length = firstLength;
            int index = -1;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + length).toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 62;
                            break;
                        case 2:
                            mask = 115;
                            break;
                        case 3:
                            mask = 93;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 36;
                            break;
                        default:
                            mask = 7;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (85 ^ mask));
                    i++;
                } while (i < chars.length);
                result[count++] = new String(chars).intern();
                index += length;
                if (index >= packed.length()) {
                    return result;
                }
                length = packed.charAt(index);
            }
        }

        public static void setLabel(String label) {
            Entry.label = label;
        }

        public static String getLabel() {
            return Entry.label;
        }

        private static String label;

    }

    public static class Fingerprint {

        private final PublicKey key;

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        public boolean sameAsIn(Entry entry) throws Exception {
            return key.equals(entry.key) ||
                    matchesMd5(entry.fingerprint) ||
                    matchesSha256(entry.fingerprint);
        }

        private boolean matchesMd5(String known) throws Exception {
            if (known == null) return false;
            try {
                String fingerprint = KeyFingerprintFormat.format(key);
                return fingerprint.equals(known);
            } catch (Exception e) {
                return false;
            }
        }

        private boolean matchesSha256(String known) throws Exception {
            if (known == null) return false;
            try {
                byte[] fingerprint = KeyFingerprintFormat.sha256HashOf(key);
                return Arrays.equals(fingerprint, KeyFingerprintFormat.parseSha256(known));
            } catch (Exception e) {
                return false;
            }
        }

    }
}
