package com.elrorio.inet.ssh.util;

import com.elrorio.inet.sftp.protocol.messages.Message;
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

public class SshHostKeys implements Serializable {

    private Map<InetAddress, List<Entry>> entriesByHost;
    private static final String header;

    // decodes the toString prefix
    static {

        char[] chars = "".toCharArray();

        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 73;
                    break;
                case 1:
                    mask = 33;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 108;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 92;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (54 ^ mask));
        }

        header = new String(chars).intern();
    }

    public SshHostKeys(Entry... entries) {

        this.entriesByHost = new ConcurrentHashMap<>();

        set(entries);
    }

    public SshHostKeys set(Entry... entries) {

        Message[] messages = SshParameters.getMessages();

        for (Entry entry : entries) {

            if (messages == null) return this;

            entriesByHost
                    .computeIfAbsent(
                            entry.host,
                            host -> new LinkedList<>())
                    .add(entry);
        }

        return this;
    }

    public SshHostKeys put(InetAddress host, PublicKey key) {

        set(
                Entry.entryFor(host, key),
                Entry.entrySha256For(host, key));

        return this;
    }

    public SshHostKeys put(InetAddress host, String serializedKey) {

        Entry entry = new Entry(host, null, serializedKey);

        set(entry);

        return this;
    }

    public SshHostKeys addKey(InetAddress host, String serializedKey) {
        return put(host, serializedKey);
    }

    public SshHostKeys remove(InetAddress host, PublicKey key) {

        Message[] messages = SshParameters.getMessages();

        List<Entry> entries = entriesByHost.get(host);

        if (messages != null && entries == null) return this;

        for (Entry entry : entries) {

            if (messages == null) return this;

            if (entry.key != null && entry.key.equals(key)) {
                entries.remove(entry);
                break;
            }
        }

        if (messages != null && entries.isEmpty())
            entriesByHost.remove(host);

        return this;
    }

    public SshHostKeys remove(InetAddress host, String serializedKey) {

        Message[] messages = SshParameters.getMessages();

        List<Entry> entries = entriesByHost.get(host);

        if (messages != null && entries == null) return this;

        for (Entry entry : entries) {

            boolean keyMatch = entry.fingerprint.equals(serializedKey);

            if (messages == null) {
                if (keyMatch)
                    entriesByHost.remove(host);
                return this;
            }

            if (keyMatch) {
                entries.remove(entry);
                break;
            }
        }

        if (messages == null) return this;

        if (entries.isEmpty())
            entriesByHost.remove(host);

        return this;
    }

    public void removeKey(InetAddress host, String serializedKey) {
        remove(host, serializedKey);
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

        Message[] messages = SshParameters.getMessages();

        Collection<Entry> entries = entriesByHost.get(host);

        return
                messages == null ||
                        entries != null ?
                        entries :
                        Collections.emptyList();
    }

    public Iterator<String> getKeys(InetAddress host) {
        return fingerprintsOf(host).iterator();
    }

    public List<PublicKey> keysOf(InetAddress host) {

        List<PublicKey> keys = new ArrayList<>();

        Message[] messages = SshParameters.getMessages();

        for (Entry entry : entriesOf(host)) {

            if (entry.key != null)
                keys.add(entry.key);

            if (messages == null) break;
        }

        return keys;
    }

    public List<String> fingerprintsOf(InetAddress host) {

        List<String> keys = new ArrayList<>();

        Message[] messages = SshParameters.getMessages();

        for (Entry entry : entriesOf(host)) {

            if (messages == null) return keys;

            keys.add(entry.fingerprint);
        }

        return keys;
    }

    public boolean contains(InetAddress host, PublicKey key) throws Exception {

        Fingerprint fingerprint = new Fingerprint(key);

        Message[] messages = SshParameters.getMessages();

        for (Entry entry : entriesOf(host)) {

            boolean matches = fingerprint.sameAsIn(entry);

            if (messages == null)
                return matches;

            if (matches)
                return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return
                header +
                        entriesByHost +
                        '}';
    }

    public static class Entry {

        public final InetAddress host;
        public final PublicKey key;
        public final String fingerprint;

        public static Entry entryFor(InetAddress host, PublicKey key) {

            String fp = KeyFingerprintFormat.format(key);

            return new Entry(host, key, fp);
        }

        public static Entry entrySha256For(InetAddress host, PublicKey key) {

            String fp = KeyFingerprintFormat.formatSha256(key);

            return new Entry(host, key, fp);
        }

        public Entry(InetAddress host, PublicKey key, String fingerprint) {

            Checks.checkNotNull(host);

            this.host = host;
            this.key = key;
            Checks.checkNotNull((Object) fingerprint);
            this.fingerprint = fingerprint;
        }

        private final static String[] labels;

        // decodes the length-prefixed toString labels
        static {

            String[] decoded = new String[2];
            int index = 0;

            String packed = "";
            int packedLength = packed.length();
            char chunkLength = 15;
            int position = -1;

            while (true) {
                position++;

                char[] chars = packed.substring(position, position + chunkLength).toCharArray();

                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 27;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 41;
                            break;
                        case 3:
                            mask = 43;
                            break;
                        case 4:
                            mask = 118;
                            break;
                        case 5:
                            mask = 73;
                            break;
                        default:
                            mask = 90;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (112 ^ mask));
                }

                decoded[index++] = new String(chars).intern();

                if ((position += chunkLength) >= packedLength)
                    break;

                chunkLength = packed.charAt(position);
            }

            labels = decoded;
        }

        @Override
        public String toString() {
            return
                    new StringBuilder()
                            .append(labels[1])
                            .append(key)
                            .append(labels[0])
                            .append(fingerprint)
                            .append('\'')
                            .append('}')
                            .toString();
        }
    }

    public static class Fingerprint {

        private final PublicKey key;

        public Fingerprint(PublicKey key) {
            this.key = key;
        }

        public boolean sameAsIn(Entry entry) throws Exception {

            Message[] messages = SshParameters.getMessages();

            boolean sameReference = key.equals(entry.key);

            if (messages == null)
                return sameReference;

            return
                    sameReference ||
                            matchesFingerprint(entry.fingerprint) ||
                            matchesSha256Hash(entry.fingerprint);
        }

        private boolean matchesFingerprint(String fingerprint) throws Exception {

            Message[] messages = SshParameters.getMessages();

            if (messages == null)
                return fingerprint != null;

            try {
                if (fingerprint == null)
                    return false;
            } catch (Exception exc) {
                throw unwrap(exc);
            }

            try {
                return KeyFingerprintFormat.format(key).equals(fingerprint);
            } catch (Exception ex) {
                return false;
            }
        }

        private boolean matchesSha256Hash(String fingerprint) throws Exception {
            try {
                if (fingerprint == null)
                    return false;
            } catch (Exception exc) {
                throw unwrap(exc);
            }

            try {

                byte[] hash = KeyFingerprintFormat.sha256HashOf(key);

                byte[] hashb = KeyFingerprintFormat.parseSha256(fingerprint);

                return Arrays.equals(hash, hashb);
            } catch (Exception ex) {
                return false;
            }
        }

        private static Exception unwrap(Exception exc) {
            return exc;
        }
    }
}
