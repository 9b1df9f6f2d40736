/*
 * Maps each host address to a list of entries, each holding a fingerprint and, optionally, the
 * full public key. set groups entries by host, creating a host's list at its first entry, and the
 * put methods build entries for it. The remove methods delete the first matching entry and drop a
 * host whose list becomes empty. Lookups go through entriesOf, which yields an empty list for
 * unknown hosts. The map itself is concurrent, but each host's list is a plain LinkedList.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.Guard;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  Class SshHostKeys holds a collection of hosts and the
 *  public keys or key fingerprints associated with them.
 */
public class SshHostKeys implements Serializable {

    //////////
    // attrs

    private Map<InetAddress, List<Entry>> entriesByHost = new ConcurrentHashMap<InetAddress, List<Entry>>();

    /**
     * Built once in the static block below and prefixed to the map's text in toString().
     */
    private static final String header;

    static {
        // decodes the header used by toString()
        char[] chars = "".toCharArray();
        // Each char is XORed with 99 ^ mask, where mask cycles with period 7 by position; for
        // example position 8 gives 8 % 7 = 1, mask 55, so that char is XORed with 99 ^ 55 = 84.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 55;
                    break;
                case 2:
                    mask = 75;
                    break;
                case 3:
                    mask = 99;
                    break;
                case 4:
                    mask = 12;
                    break;
                case 5:
                    mask = 73;
                    break;
                default:
                    mask = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (99 ^ mask));
        }
        // Interned so every use shares the same String instance.
        header = new String(chars).intern();
    }

    ////////////////
    // constructor

    public SshHostKeys(Entry... entries) {
        set(entries);
    }

    /////////////////////
    // public interface

    public SshHostKeys set(Entry... entries) {
        // Entries are appended, never replaced, so adding the same host and key twice leaves two
        // entries in that host's list.
        for (Entry entry : entries) {
            List<Entry> list = entriesByHost.get(entry.host);
            if (list == null) {
                list = new LinkedList<Entry>();
                entriesByHost.put(entry.host, list);
            }
            list.add(entry);
        }
        return this;
    }

    /**
     * The fingerprint is derived from the key with KeyFingerprintFormat.format, so the entry holds
     * both forms.
     */
    public SshHostKeys put(InetAddress host, PublicKey key) {
        set(Entry.entryFor(host, key));
        return this;
    }

    /**
     * Creates a fingerprint-only entry with a null key; keysOf skips such entries and contains
     * matches them by fingerprint alone.
     */
    public SshHostKeys put(InetAddress host, String fingerPrint) {
        set(new Entry(host, null, fingerPrint));
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String fingerPrint) {
        return put(host, fingerPrint);
    }

    /**
     *  Removes the first entry of the host holding the specified "full" key.
     */
    public SshHostKeys remove(InetAddress host, PublicKey key) {
        // Only entries holding a full key are compared, so a fingerprint-only entry is never
        // removed here even if its fingerprint matches.
        List<Entry> list = entriesByHost.get(host);
        if (list == null) {
            return this;
        }
        for (Entry entry : list) {
            if (entry.key != null && entry.key.equals(key)) {
                list.remove(entry);
                // Leaving the loop right after list.remove keeps the for-each iterator from
                // advancing over the modified list.
                break;
            }
        }
        // Dropping the emptied list keeps hosts() to hosts with at least one entry.
        if (list.isEmpty()) {
            entriesByHost.remove(host);
        }
        return this;
    }

    public SshHostKeys remove(InetAddress host, String keyFingerPrint) {
        List<Entry> list = entriesByHost.get(host);
        if (list == null) {
            return this;
        }
        for (Entry entry : list) {
            // Every entry is compared, including full-key ones, because the constructor guarantees
            // fingerprint is non-null.
            if (entry.fingerprint.equals(keyFingerPrint)) {
                list.remove(entry);
                break;
            }
        }
        if (list.isEmpty()) {
            entriesByHost.remove(host);
        }
        return this;
    }

    public void removeKey(InetAddress host, String keyFingerPrint) {
        remove(host, keyFingerPrint);
    }

    public void clear() {
        entriesByHost.clear();
    }

    public Collection<InetAddress> hosts() {
        // This is the map's live key-set view, so later set, put and remove calls show through it.
        return entriesByHost.keySet();
    }

    /**
     *  Returns an iterator over the hosts (InetAddress).
     */
    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> entries = entriesByHost.get(host);
        // For a known host the stored list itself is returned rather than a copy, so callers see
        // later changes to it.
        return entries != null ? entries : Collections.<Entry>emptyList();
    }

    /**
     *  Returns an iterator over Strings (key fingerprint) where
     *  each string is a key fingerprint for the specified host.
     */
    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    /**
     *  Returns a list of java.security.PublicKey where each
     *  element is a public key. Only "full" keys are returned.
     */
    public List<PublicKey> keysOf(InetAddress host) {
        List<PublicKey> result = new ArrayList<PublicKey>();
        for (Entry entry : entriesOf(host)) {
            if (entry.key != null) {
                result.add(entry.key);
            }
        }
        return result;
    }

    /**
     *  Returns a list of Strings where each element is
     *  a key fingerprint.
     */
    public List<String> fingerprintsOf(InetAddress host) {
        List<String> result = new ArrayList<String>();
        for (Entry entry : entriesOf(host)) {
            result.add(entry.fingerprint);
        }
        return result;
    }

    public boolean contains(InetAddress host, PublicKey key) {
        String fingerPrint = KeyFingerprintFormat.format(key);
        for (Entry entry : entriesOf(host)) {
            // A full-key entry matches only by equals; an entry with a null key matches when its
            // fingerprint equals the formatted one. For example, an entry (null, F) matches any
            // key whose format result is F. && binds tighter than ||.
            if (key.equals(entry.key) || entry.key == null && fingerPrint.equals(entry.fingerprint)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return header + entriesByHost + '}';
    }

    public static class Entry {

        ///////////
        // static

        public static Entry entryFor(InetAddress host, PublicKey key) {
            // The fingerprint is always computed from the key here.
            return new Entry(host, key, KeyFingerprintFormat.format(key));
        }

        //////////
        // attrs

        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

        /**
         * Filled by the static block below; toString uses labels[1] before the key and labels[0]
         * before the fingerprint.
         */
        private static final String[] labels;

        static {
            // decodes the labels used by toString()
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 15;
            int offset = -1;
            // The first chunk is 15 chars; the char just after each chunk gives the next chunk's
            // length and is skipped by offset++. For example, if the char at index 15 has value 4,
            // the next chunk spans indices 16 to 19.
            while (true) {
                offset++;
                char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 24;
                            break;
                        case 1:
                            mask = 91;
                            break;
                        case 2:
                            mask = 110;
                            break;
                        case 3:
                            mask = 17;
                            break;
                        case 4:
                            mask = 113;
                            break;
                        case 5:
                            mask = 122;
                            break;
                        default:
                            mask = 33;
                            break;
                    }
                    // Same scheme as the header, but with base 49 and different masks.
                    chars[i] = (char) (chars[i] ^ (49 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                if ((offset += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(offset);
                    continue;
                }
                break;
            }
            labels = decoded;
        }

        ///////////
        // constr

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            // host and fingerprint are required; key may be null, which marks a fingerprint-only
            // entry.
            Guard.notNull(host);
            this.host = host;
            this.key = key;
            Guard.notNull((Object) fingerprint);
            this.fingerprint = fingerprint;
        }

        ////////////
        // object

        @Override
        public String toString() {
            return new StringBuilder().append(labels[1]).append(key).append(labels[0]).append(fingerprint).append('\'').append('}').toString();
        }
    }

}
