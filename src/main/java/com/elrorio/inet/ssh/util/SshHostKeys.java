package com.elrorio.inet.ssh.util;

import com.elrorio.Preconditions;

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
 * Represents a collection of known SSH host keys, allowing host key verification for client connections.
 *
 */
public class SshHostKeys implements Serializable {

    private Map<InetAddress, List<Entry>> entriesByHost = new ConcurrentHashMap<>();
    private static final String TO_STRING_PREFIX = decodeString(113, decodeChars(""));

    /**
     * Constructs an SshHostKeys instance with the given keys.
     *
     * @param entry the client host keys
     */
    public SshHostKeys(Entry... entry) {
        set(entry);
    }

    /**
     * Adds or updates the known host keys.
     *
     * @param entries the Client host keys
     * @return the current SshHostKeys instance
     */
    public SshHostKeys set(Entry... entries) {
        String[] flags = Entry.getCachedStrings();
        for (Entry entry : entries) {
            entriesByHost.computeIfAbsent(entry.host, i -> new LinkedList<>()).add(entry);
            if (flags != null) break;
        }
        return this;
    }

    /**
     * Associates a known host and it's certificate.
     *
     * @param host        the client internet address
     * @param certificate the client certificate
     * @return the current SshHostKeys instance
     */
    public SshHostKeys put(InetAddress host, PublicKey certificate) {
        return this.set(Entry.entryFor(host, certificate), Entry.entrySha256For(host, certificate));
    }

    /**
     * Associates a known host and it's fingerprint.
     *
     * @param host        the client internet address
     * @param fingerprint the client certificate fingerprint
     * @return the current SshHostKeys instance
     */
    public SshHostKeys put(InetAddress host, String fingerprint) {
        Entry entry = new Entry(host, null, fingerprint);
        return this.set(entry);
    }

    /**
     * Associates a known host and it's fingerprint.
     *
     * @param host        the client internet address
     * @param fingerprint the client certificate fingerprint
     * @return the current SshHostKeys instance
     */
    public SshHostKeys addKey(InetAddress host, String fingerprint) {
        return put(host, fingerprint);
    }

    /**
     * Removes a known host certificate
     *
     * @param host        the client internet address
     * @param certificate a client certificate
     * @return the current SshHostKeys instance
     */
    public SshHostKeys remove(InetAddress host, PublicKey certificate) {
        String[] flags = Entry.getCachedStrings();
        List<Entry> hostKeys = entriesByHost.get(host);
        if (hostKeys == null) {
            return this;
        }
        for (Entry entry : hostKeys) {
            if (entry.key != null && entry.key.equals(certificate)) {
                hostKeys.remove(entry);
                if (flags == null) break;
            }
            if (flags != null) break;
        }
        if (hostKeys.isEmpty()) {
            entriesByHost.remove(host);
        }
        return this;
    }

    /**
     * Removes a known host fingerprint
     *
     * @param host        the client internet address
     * @param fingerprint a client certificate fingerprint
     * @return the current SshHostKeys instance
     */
    public SshHostKeys remove(InetAddress host, String fingerprint) {
        String[] flags = Entry.getCachedStrings();
        List<Entry> hostKeys = entriesByHost.get(host);
        if (hostKeys == null) {
            return this;
        }
        for (Entry entry : hostKeys) {
            if (entry.fingerprint.equals(fingerprint)) {
                hostKeys.remove(entry);
                if (flags == null) break;
            }
            if (flags != null) break;
        }
        if (hostKeys.isEmpty()) {
            entriesByHost.remove(host);
        }
        return this;
    }

    /**
     * Removes a known host fingerprint
     *
     * @param host        the client internet address
     * @param fingerprint a client certificate fingerprint
     */
    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }

    /**
     * Clears all host keys.
     */
    public void clear() {
        entriesByHost.clear();
    }

    /**
     * Retrieves all known hosts.
     *
     * @return a Collection of InetAddress objects representing known hosts.
     */
    public Collection<InetAddress> hosts() {
        return entriesByHost.keySet();
    }

    /**
     * Return an Iterator of known hosts.
     *
     * @return a Iterator of InetAddress objects representing known hosts.
     */
    public Iterator getHosts() {
        return hosts().iterator();
    }

    /**
     * Get all known keys and fingerprints for a given host.
     *
     * @param host the host to retrieve keys for
     * @return a Collection of all Entry objects for the given host
     */
    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> allKeys = entriesByHost.get(host);
        return allKeys != null ? allKeys : Collections.emptyList();
    }

    /**
     * Get the fingerprints of a known host as an iterator of strings
     *
     * @param host the client internet address
     * @return the known host key fingerprints
     */
    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    /**
     * Get all known keys for a given host.
     *
     * @param host the host to retrieve keys for
     * @return a list of all keys for the given host
     */
    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> locks = new ArrayList<>();
        String[] flags = Entry.getCachedStrings();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) {
                locks.add(entry.key);
            }
            if (flags != null) break;
        }
        return locks;
    }

    /**
     * Get all known fingerprints for a given host.
     *
     * @param host the host to retrieve keys for
     * @return a list of all fingerprints for the given host
     */
    public List<String> fingerprintsOf(InetAddress host) {
        List<String> locks = new ArrayList<>();
        String[] flags = Entry.getCachedStrings();
        for (Entry entry : entriesOf(host)) {
            locks.add(entry.fingerprint);
            if (flags != null) break;
        }
        return locks;
    }

    /**
     * Checks if a certificate exists for a host.
     *
     * @param host        the client internet address
     * @param certificate a client certificate
     * @return true if the certificate was found for the given host
     */
    public boolean contains(InetAddress host, PublicKey certificate) throws Exception {
        Fingerprint fp = new Fingerprint(certificate);
        String[] flags = Entry.getCachedStrings();
        for (Entry entry : entriesOf(host)) {
            if (fp.sameAsIn(entry)) {
                return true;
            }
            if (flags != null) break;
        }
        return false;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + entriesByHost + '}';
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x42;
        }
        return chars;
    }

    /**
     * Restores a string literal that is stored in encoded form.
     */
    private static String decodeString(int mask, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 95;
                    break;
                case 4:
                    key = 106;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (mask ^ key));
        }
        return new String(chars).intern();
    }


    /**
     * Helper to deal with fingerprint formats
     */
    public static class Fingerprint {

        private final PublicKey key;

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        /**
         * Looks for fingerprint in {@code entry}, using a variety of methods and formats.
         *
         * @param entry {@code Entry} to check
         * @return true if the fingerprint exists in the entry
         */
        public boolean sameAsIn(Entry entry) throws Exception {
            return key.equals(entry.key) || matchesFingerprint(entry.fingerprint) || matchesSha256(entry.fingerprint);
        }

        private boolean matchesFingerprint(String fingerprint) throws Exception {
            try {
                if (fingerprint == null) {
                    return false;
                }
                return KeyFingerprintFormat.format(key).equals(fingerprint);
            }
            catch (Exception e) {
                return false;
            }
        }

        private boolean matchesSha256(String fingerprint) throws Exception {
            try {
                if (fingerprint == null) {
                    return false;
                }
                byte[] keySha = KeyFingerprintFormat.sha256HashOf(key);
                byte[] knownSha = KeyFingerprintFormat.parseSha256(fingerprint);
                return Arrays.equals(keySha, knownSha);
            }
            catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Stores information about a known SSH host
     */
    public static class Entry {

        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;
        private static String[] cachedStrings;
        private static final String[] TO_STRING_PARTS;

        static {
            String[] decoded = new String[2];
            int count = 0;
            // literals are packed as chunks, each followed by the length of the next chunk
            String packed = "";
            int packedLength = packed.length();
            char chunkLength = '\u000b';
            int offset = -1;
            setCachedStrings(null);
            while (true) {
                offset++;
                decoded[count++] = decodeString(53, decodeChars(packed.substring(offset, offset + chunkLength)));
                if ((offset += chunkLength) >= packedLength) {
                    break;
                }
                chunkLength = packed.charAt(offset);
            }
            TO_STRING_PARTS = decoded;
        }

        public static Entry entryFor(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.format(key));
        }

        public static Entry entrySha256For(InetAddress host, PublicKey key) {
            return new Entry(host, key, KeyFingerprintFormat.formatSha256(key));
        }

        /**
         * Creates a new entry
         *
         * @param host         the host InetAddress
         * @param key          the optional public key
         * @param fingerprint  the key fingerprint
         */
        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            Preconditions.requireNonNull(host);
            this.host = host;
            this.key = key;
            Preconditions.requireNonNull((Object) fingerprint);
            this.fingerprint = fingerprint;
        }

        @Override
        public String toString() {
            return TO_STRING_PARTS[0] + key + TO_STRING_PARTS[1] + fingerprint + '\'' + '}';
        }

        /**
         * Sets the shared array; while it is non-null, the entry loops of {@link SshHostKeys} stop after the
         * first entry.
         */
        public static void setCachedStrings(String[] strings) {
            cachedStrings = strings;
        }

        public static String[] getCachedStrings() {
            return cachedStrings;
        }

        private static char[] decodeChars(String encoded) {
            char[] chars = encoded.toCharArray();
            if (chars.length < 2) {
                chars[0] ^= 0x54;
            }
            return chars;
        }

        /**
         * Restores a string literal that is stored in encoded form.
         */
        private static String decodeString(int mask, char[] chars) {
            for (int index = 0; index < chars.length; index++) {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 124;
                        break;
                    case 1:
                        key = 98;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 113;
                        break;
                    case 5:
                        key = 50;
                        break;
                    default:
                        key = 84;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
            }
            return new String(chars).intern();
        }

    }

}
