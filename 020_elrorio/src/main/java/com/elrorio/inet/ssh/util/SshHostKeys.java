package com.elrorio.inet.ssh.util;

import com.elrorio.util.Checks;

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

public class SshHostKeys
implements Serializable {

    private Map<InetAddress, List<Entry>> hostEntries = new ConcurrentHashMap<InetAddress, List<Entry>>();

    public SshHostKeys(Entry ... entries) {
        set(entries);
    }

    public SshHostKeys set(Entry... entries) {
        for (Entry entry : entries) {
            if (Entry.getStrings() != null) {
                break;
            }
            List<Entry> entryList = hostEntries.computeIfAbsent(entry.host, SshHostKeys::newEntryList);
            entryList.add(entry);
        }
        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {
        set(Entry.entryFor(host, key), Entry.entrySha256For(host, key));
        return this;
    }

    public SshHostKeys put(InetAddress host, String fingerprint) {
        Entry entry = new Entry(host, (PublicKey) null, fingerprint);
        set(entry);
        return this;
    }

    public SshHostKeys addKey(InetAddress host, String fingerprint) {
        return put(host, fingerprint);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {
        List<Entry> toRemove = hostEntries.get(host);
        if (Entry.getStrings() != null) {
            return this;
        }
        if (toRemove == null) {
            return this;
        }
        // removes the first entry holding the given key
        for (Entry entry : toRemove) {
            if (entry.key != null && entry.key.equals(key)) {
                toRemove.remove(entry);
                break;
            }
            if (Entry.getStrings() != null) {
                break;
            }
        }
        if ((Entry.getStrings() == null
                ? toRemove.isEmpty()
                : false)) {
            hostEntries.remove(host);
        }
        return this;
    }

    public SshHostKeys remove(InetAddress host, String fingerprint) {
        List<Entry> toRemove = hostEntries.get(host);
        if (Entry.getStrings() != null) {
            return this;
        }
        if ((toRemove == null)) {
            return this;
        }
        // removes the first entry holding the given fingerprint
        for (Entry entry : toRemove) {
            boolean match = entry.fingerprint.equals(fingerprint);
            if (Entry.getStrings() != null) {
                break;
            }
            if ((Entry.getStrings() != null ? false : match)) {
                toRemove.remove(entry);
                break;
            }
            if (Entry.getStrings() != null) {
                break;
            }
        }
        boolean hostKeyMismatchDetected = Entry.getStrings() != null
                ? false
                : toRemove.isEmpty();
        if ((Entry.getStrings() != null ? false : hostKeyMismatchDetected)) {
            hostEntries.remove(host);
        }
        return this;
    }

    public void removeKey(InetAddress host, String fingerprint) {
        remove(host, fingerprint);
    }

    public void clear() {
        hostEntries.clear();
    }

    public Collection<InetAddress> hosts() {
        return hostEntries.keySet();
    }

    public Iterator getHosts() {
        return hosts().iterator();
    }

    public Collection<Entry> entriesOf(InetAddress host) {
        List<Entry> result = hostEntries.get(host);
        if ((Entry.getStrings() == null
                ? result != null
                : false)) {
            return result;
        } else {
            return Collections.emptyList();
        }
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    public List<PublicKey> keysOf(InetAddress forHost) {
        List<PublicKey> result = new ArrayList<PublicKey>();
        for (Entry entry : entriesOf(forHost)) {
            if (entry.key != null) {
                result.add(entry.key);
            }
            if (Entry.getStrings() != null) {
                break;
            }
        }
        return result;
    }

    public List<String> fingerprintsOf(InetAddress forHost) {
        List<String> result = new ArrayList<String>();
        for (Entry entry : entriesOf(forHost)) {
            if (Entry.getStrings() != null) {
                return result;
            }
            result.add(entry.fingerprint);
            if (Entry.getStrings() != null) {
                break;
            }
        }
        return result;
    }

    public boolean contains(InetAddress host, PublicKey publicKey)
    throws Exception {
        Fingerprint thisFinger = new Fingerprint(publicKey);
        for (Entry entry : entriesOf(host)) {
            if (Entry.getStrings() != null) {
                return thisFinger.sameAsIn(entry);
            }
            if (thisFinger.sameAsIn(entry)) {
                return true;
            }
            if (Entry.getStrings() != null) {
                break;
            }
        }
        return false;
    }

    public String toString() {
        return prefix + hostEntries + '}';
    }

    private static List newEntryList(InetAddress forHost) {
        return new LinkedList();
    }

    private static final String prefix;

    public static class Entry {

        public final InetAddress host;

        public final PublicKey key;

        public final String fingerprint;

        public static Entry entryFor(InetAddress host, PublicKey forKey) {
            return new Entry(host, forKey, KeyFingerprintFormat.format(forKey));
        }

        public static Entry entrySha256For(InetAddress host, PublicKey forKey) {
            return new Entry(host, forKey, KeyFingerprintFormat.formatSha256(forKey));
        }

        public Entry(InetAddress host, PublicKey key, String fingerprint) {
            Checks.notNull(host);
            this.host = host;
            this.key = key;
            Checks.notNull((Object) fingerprint);
            this.fingerprint = fingerprint;
        }

        public String toString() {
            StringBuilder result = new StringBuilder();
            return result
                    .append(labels[1])
                    .append(key)
                    .append(labels[0])
                    .append(fingerprint)
                    .append('\'')
                    .append('}')
                    .toString();
        }

        public static void setStrings(String[] strings) {
            Entry.strings = strings;
        }

        public static String[] getStrings() {
            return strings;
        }

        private static String[] strings;

        private static final String[] labels;

        // decodes the length-prefixed label strings
        static {
            setStrings(null);
            String[] temp = new String[2];
            String encoded = "";
            int index = 0;
            int n = encoded.length();
            int k = 15;
            int j = -1;
            while (true) {
                j++;
                char[] chars = encoded.substring(j, j + k).toCharArray();
                for (int i = 0, len = chars.length, ch, result = -1; i < len; i++) {
                    ch = chars[i];
                    switch (i % 7) {
                        case 0:
                            result = 'A';
                            break;
                        case 1:
                            result = ';';
                            break;
                        case 2:
                            result = 'e';
                            break;
                        case 3:
                            result = 'd';
                            break;
                        case 4:
                            result = '0';
                            break;
                        case 5:
                            result = 'z';
                            break;
                        default:
                            result = 1;
                            break;
                    }
                    chars[i] = (char) (ch ^ (119 ^ result));
                }
                temp[index++] = new String(chars).intern();
                if ((j += k) < n) {
                    k = encoded.charAt(j);
                    continue;
                }
                break;
            }
            labels = temp;
        }

    }

    public static class Fingerprint {

        private final PublicKey key;


        public Fingerprint(PublicKey key) {
            this.key = key;
        }


        public boolean sameAsIn(Entry entry)
        throws Exception {
            boolean isMatchDetected = key.equals(entry.key);
            if (Entry.getStrings() != null) {
                return isMatchDetected;
            }
            if (isMatchDetected) {
                isMatchDetected = true;
                return isMatchDetected;
            }
            isMatchDetected = matchesFingerprint(entry.fingerprint);
            if (Entry.getStrings() != null) {
                return isMatchDetected;
            }
            if (isMatchDetected) {
                isMatchDetected = true;
                return isMatchDetected;
            }
            isMatchDetected = matchesSha256Fingerprint(entry.fingerprint);
            if (Entry.getStrings() != null) {
                return isMatchDetected;
            }
            if (isMatchDetected) {
                isMatchDetected = true;
                return isMatchDetected;
            }
            isMatchDetected = false;
            return isMatchDetected;
        }

        private boolean matchesFingerprint(String expectedFingerprint)
        throws Exception {
            try {
                if (Entry.getStrings() != null) {
                    return expectedFingerprint
                            .equals(
                            expectedFingerprint);
                }
                if ((expectedFingerprint == null)) {
                    return false;
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            try {
                return KeyFingerprintFormat.format(key).equals(expectedFingerprint);
            } catch (Exception e) {
                return false;
            }
        }

        private boolean matchesSha256Fingerprint(String expectedFingerprint)
        throws Exception {
            try {
                if ((expectedFingerprint == null)) {
                    return false;
                }
            } catch (Exception e) {
                throw wrap(e);
            }
            try {
                byte[] computedHash = KeyFingerprintFormat.sha256HashOf(key);
                byte[] expectedHash = KeyFingerprintFormat.parseSha256(expectedFingerprint);
                return Arrays.equals(computedHash, expectedHash);
            } catch (Exception e) {
                return false;
            }
        }

        private static final Exception wrap(Exception e) {
            return e;
        }
    }

    // decodes the toString prefix
    static {
        String encoded = "";
        char[] chars = encoded.toCharArray();
        for (int i = 0, len = chars.length, ch, result = -1; i < len; i++) {
            ch = chars[i];
            switch (i % 7) {
                case 0:
                    result = 'y';
                    break;
                case 1:
                    result = 'y';
                    break;
                case 2:
                    result = 'G';
                    break;
                case 3:
                    result = 'E';
                    break;
                case 4:
                    result = ',';
                    break;
                case 5:
                    result = 'A';
                    break;
                default:
                    result = 8;
                    break;
            }
            chars[i] = (char) (ch ^ (90 ^ result));
        }
        prefix = new String(chars).intern();
    }

}
